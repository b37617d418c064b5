/*
 * Common shape of an undoable edit: a name, a list of block changes and a memory cost estimated at
 * 40 bytes per change. applyToWorld sends biome operations to their own apply path and writes
 * block changes for every other operation. Simple is the plain block-change implementation, which
 * of creates.
 */
package com.syletro.godmode.core.edit;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface EditOperation {

    String name();

    List<BlockChange> changes();

    default long memoryCost() {
        return (long) this.changes().size() * BlockChange.MEMORY_PER_CHANGE;
    }

    static int applyToWorld(EditOperation operation, ServerLevel level, boolean reversed) {
        // BiomeOperation returns no block changes, so sending it through apply would change
        // nothing; it needs this separate dispatch.
        return operation instanceof BiomeOperation biomeOp ? biomeOp.applyBiomes(level, reversed) : apply(level, operation.changes(), reversed);
    }

    static EditOperation of(String name, List<BlockChange> changes) {
        return new EditOperation.Simple(name, List.copyOf(changes));
    }

    static int apply(LevelAccessor level, List<BlockChange> changes, boolean reversed) {
        int applied = 0;
        int size = changes.size();

        for(int i = 0; i < size; ++i) {
            // Reversed runs go back to front writing before states, so when a position repeats,
            // its earliest before state is the one left in place.
            BlockChange change = reversed ? changes.get(size - 1 - i) : changes.get(i);
            BlockState state = reversed ? change.before() : change.after();
            // UPDATE_ALL updates neighbours and sends the change to clients. Every write is counted.
            level.setBlock(change.pos(), state, Block.UPDATE_ALL);
            ++applied;
        }

        return applied;
    }

    public record Simple(String name, List<BlockChange> changes) implements EditOperation {

        public Simple {
            // The compact constructor copies the list, so even a record built directly keeps its
            // own fixed list.
            changes = List.copyOf(changes);
        }

    }
}
