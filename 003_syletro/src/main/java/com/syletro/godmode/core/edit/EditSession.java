/*
 * Per-player undo and redo history, capped at 20 entries and 67108864 bytes (64 MiB) of estimated
 * cost, that evicts the oldest entries first. push records a finished operation. beginGroup and
 * extendOpenGroup or extendOpenBiomeGroup let an ongoing action grow a single entry, which is
 * replaced on top of the stack each time it grows, until sealGroup or push ends the group. Every
 * newly recorded entry clears the redo stack; popUndo and popRedo move operations between the two
 * stacks and adjust undoMemory.
 */
package com.syletro.godmode.core.edit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class EditSession {
    public static final int MAX_HISTORY = 20;
    public static final int MAX_MEMORY_BYTES = 67108864;
    private final ArrayDeque<EditOperation> undoStack = new ArrayDeque<>();
    private final ArrayDeque<EditOperation> redoStack = new ArrayDeque<>();
    /**
     * Running total of memoryCost for entries on the undo stack only; redo entries are not
     * counted.
     */
    private long undoMemory;
    private List<BlockChange> openGroup;
    private EditOperation groupEntry;
    private List<BiomeChange> openBiomeGroup;
    private EditOperation biomeGroupEntry;

    public void push(EditOperation operation) {
        // Block operations with no changes are dropped, while biome operations are accepted even
        // when empty.
        if (!operation.changes().isEmpty() || operation instanceof BiomeOperation) {
            this.sealGroup();
            long cost = operation.memoryCost();
            // An operation costing more than the whole budget is discarded, and then the redo
            // stack is left as it was.
            if (cost <= MAX_MEMORY_BYTES) {
                this.makeRoom(cost);
                this.undoStack.push(operation);
                this.undoMemory += cost;
                this.redoStack.clear();
            }
        }
    }

    public void beginGroup() {
        this.sealGroup();
        // The group entries are null after sealing, so the first extend pushes a new entry instead
        // of replacing the entry from the previous group.
        this.openGroup = new ArrayList<>();
        this.openBiomeGroup = new ArrayList<>();
    }

    public void sealGroup() {
        this.openGroup = null;
        this.groupEntry = null;
        this.openBiomeGroup = null;
        this.biomeGroupEntry = null;
    }

    public boolean extendOpenGroup(String operationName, List<BlockChange> changes) {
        if (this.openGroup == null) {
            this.openGroup = new ArrayList<>();
        }

        this.openGroup.addAll(changes);
        if (this.openGroup.isEmpty()) {
            // Nothing has accumulated yet, so no entry is pushed.
            return true;
        } else {
            // 用合并后的整组替换栈顶上一版本
            if (this.groupEntry != null && this.undoStack.peek() == this.groupEntry) {
                this.undoMemory -= memoryOf(this.undoStack.pop());
            }

            // For example 2000 changes cost 80000 bytes; the limit is passed at 1677722 changes
            // (67108880 bytes).
            long cost = (long) this.openGroup.size() * BlockChange.MEMORY_PER_CHANGE;
            if (cost > MAX_MEMORY_BYTES) {
                // Over the limit, the accumulated changes are dropped and the previous entry has
                // already been popped, so the group is left with no undo entry and false is
                // returned.
                this.openGroup = new ArrayList<>();
                this.groupEntry = null;
                return false;
            } else {
                this.makeRoom(cost);
                // of copies the list, so each pushed entry is a snapshot, and the next extend
                // builds a fresh one.
                this.groupEntry = EditOperation.of(operationName, this.openGroup);
                this.undoStack.push(this.groupEntry);
                this.undoMemory += cost;
                this.redoStack.clear();
                return true;
            }
        }
    }

    public boolean extendOpenBiomeGroup(String operationName, List<BiomeChange> changes) {
        if (this.openBiomeGroup == null) {
            this.openBiomeGroup = new ArrayList<>();
        }

        this.openBiomeGroup.addAll(changes);
        if (this.openBiomeGroup.isEmpty()) {
            return true;
        } else {
            if (this.biomeGroupEntry != null && this.undoStack.peek() == this.biomeGroupEntry) {
                this.undoMemory -= this.undoStack.pop().memoryCost();
            }

            // Same cost check as for block groups, using the biome change cost.
            long cost = (long) this.openBiomeGroup.size() * BiomeChange.MEMORY_PER_CHANGE;
            if (cost > MAX_MEMORY_BYTES) {
                this.openBiomeGroup = new ArrayList<>();
                this.biomeGroupEntry = null;
                return false;
            } else {
                this.makeRoom(cost);
                this.biomeGroupEntry = new BiomeOperation(operationName, this.openBiomeGroup);
                this.undoStack.push(this.biomeGroupEntry);
                this.undoMemory += cost;
                this.redoStack.clear();
                return true;
            }
        }
    }

    private void makeRoom(long cost) {
        // push adds at the head, so removeLast evicts the oldest entries until the new cost fits
        // in the budget.
        while(this.undoMemory + cost > MAX_MEMORY_BYTES && !this.undoStack.isEmpty()) {
            this.undoMemory -= memoryOf(this.undoStack.removeLast());
        }

        // Using >= leaves room, so after the caller pushes there are at most 20 entries.
        while(this.undoStack.size() >= MAX_HISTORY) {
            this.undoMemory -= memoryOf(this.undoStack.removeLast());
        }

    }

    private static long memoryOf(EditOperation operation) {
        return operation.memoryCost();
    }

    public boolean canUndo() {
        return !this.undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !this.redoStack.isEmpty();
    }

    public EditOperation popUndo() {
        // ArrayDeque.pop throws on an empty stack, so callers check canUndo first; the same holds
        // for popRedo and canRedo.
        EditOperation op = this.undoStack.pop();
        this.undoMemory -= memoryOf(op);
        this.redoStack.push(op);
        return op;
    }

    public EditOperation popRedo() {
        EditOperation op = this.redoStack.pop();
        this.undoStack.push(op);
        this.undoMemory += memoryOf(op);
        return op;
    }

    public int historySize() {
        return this.undoStack.size();
    }

    public List<String> historyNames() {
        // Names come out newest first, because new entries are pushed at the head.
        return this.undoStack.stream().map(EditOperation::name).toList();
    }
}
