// Stand-in for Minecraft's NbtIo: the game's binary NBT form of a CompoundTag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public class NbtIo {
    /** A named root compound, as the game sends it: type 10, an empty name, then the entries. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10); out.writeUTF(""); write((Object) tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag) read(10, in);
    }

    static byte id(Object v) {
        return (byte) (v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof Double ? 6 : v instanceof String ? 8 : v instanceof ListTag ? 9 : v instanceof CompoundTag ? 10 : 11);
    }

    private static void write(Object v, DataOutput out) throws IOException {
        if (v instanceof Integer i) out.writeInt(i);
        else if (v instanceof Long l) out.writeLong(l);
        else if (v instanceof Double d) out.writeDouble(d);
        else if (v instanceof String s) out.writeUTF(s);
        else if (v instanceof ListTag list) {
            out.writeByte(list.elementType()); out.writeInt(list.size());
            for (Tag t : list) write(t, out);
        } else if (v instanceof CompoundTag c) {
            for (Map.Entry<String, Object> e : c.values.entrySet()) {
                out.writeByte(id(e.getValue())); out.writeUTF(e.getKey()); write(e.getValue(), out);
            }
            out.writeByte(0);
        } else {
            int[] a = (int[]) v; out.writeInt(a.length);
            for (int i : a) out.writeInt(i);
        }
    }

    /**
     * Reads only int, long, double, string, list, compound and int-array tags; the game's NbtIo
     * also reads byte, short, float, byte-array and long-array tags, which throw here, and it caps
     * nesting depth.
     */
    private static Object read(int type, DataInput in) throws IOException {
        switch (type) {
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 9: {
                int elementType = in.readByte(), size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add((Tag) read(elementType, in));
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int t = in.readByte(); t != 0; t = in.readByte()) c.values.put(in.readUTF(), read(t, in));
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
