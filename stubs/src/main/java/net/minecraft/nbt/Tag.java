// Stand-in for Minecraft's Tag (not the real class): one NBT value, written and read in the binary NBT format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;

    byte getId();

    void write(DataOutput out) throws IOException;

    Tag copy();

    default Optional<Number> asNumber() { return this instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty(); }

    default Optional<Integer> asInt() { return asNumber().map(Number::intValue); }

    default Optional<String> asString() { return this instanceof StringTag(String value) ? Optional.of(value) : Optional.empty(); }

    static Tag read(byte id, DataInput in, NbtAccounter accounter, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        // Counts a flat 8 bytes for every tag of any type, where Minecraft charges a size for each
        // type.
        accounter.accountBytes(8);
        switch (id) {
            case TAG_END: return EndTag.INSTANCE;
            case TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case TAG_INT: return IntTag.valueOf(in.readInt());
            case TAG_LONG: return LongTag.valueOf(in.readLong());
            case TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case TAG_BYTE_ARRAY: {
                byte[] bytes = new byte[in.readInt()];
                accounter.accountBytes(bytes.length);
                in.readFully(bytes);
                return new ByteArrayTag(bytes);
            }
            case TAG_STRING: {
                String value = in.readUTF();
                accounter.accountBytes(2L * value.length());
                return StringTag.valueOf(value);
            }
            case TAG_LIST: {
                // A list with element type TAG_END and a nonzero size yields EndTags here, where
                // Minecraft throws for the missing type.
                byte type = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(type, in, accounter, depth + 1));
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte type; (type = in.readByte()) != TAG_END; ) {
                    String key = in.readUTF();
                    compound.put(key, read(type, in, accounter, depth + 1));
                }
                return compound;
            }
            case TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                accounter.accountBytes(4L * values.length);
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case TAG_LONG_ARRAY: {
                long[] values = new long[in.readInt()];
                accounter.accountBytes(8L * values.length);
                for (int i = 0; i < values.length; i++) values[i] = in.readLong();
                return new LongArrayTag(values);
            }
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
