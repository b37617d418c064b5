// Stand-in for Minecraft's Rotation (not the real class): quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum Rotation implements StringRepresentable {
    NONE("none"), CLOCKWISE_90("clockwise_90"), CLOCKWISE_180("180"), COUNTERCLOCKWISE_90("counterclockwise_90");

    public static final StreamCodec<ByteBuf, Rotation> STREAM_CODEC = ByteBufCodecs.idMapper(i -> values()[Math.floorMod(i, 4)], Enum::ordinal);

    private final String id;

    Rotation(String id) { this.id = id; }

    /** Turns a horizontal direction by this rotation (seen from above, clockwise = north to east); up/down stay. */
    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return direction;
        for (int i = 0; i < ordinal(); i++) direction = direction.getClockWise();
        return direction;
    }

    @Override public String getSerializedName() { return id; }
}
