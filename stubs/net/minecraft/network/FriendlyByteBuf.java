// Stand-in for Minecraft's FriendlyByteBuf: the game's wire forms (VarInt, UTF-8 strings, NBT) over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf writeByte(int b) { source.writeByte(b); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeBoolean(boolean b) { source.writeBoolean(b); return this; }
    public boolean readBoolean() { return source.readBoolean(); }

    public FriendlyByteBuf m_130130_(int v) {
        for (; (v & -128) != 0; v >>>= 7) source.writeByte(v & 127 | 128);
        source.writeByte(v);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        byte[] bytes = id.toString().getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /**
     * No length limit is applied here, while the game reads an id as a string capped at 32767
     * characters.
     */
    public ResourceLocation m_130281_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return new ResourceLocation(new String(bytes, StandardCharsets.UTF_8));
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            NbtIo.write(tag, new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Null for a leading 0 byte; a tag over 2 MiB is refused, as the game refuses it. */
    public CompoundTag m_130260_() {
        int start = source.readerIndex();
        if (source.readByte() == 0) return null;
        source.readerIndex(start);
        try {
            CompoundTag tag = NbtIo.read(new DataInputStream(new ByteBufInputStream(source)));
            // The size is checked in bytes after the whole tag is parsed, while the game counts an
            // estimated memory size during reading.
            if (source.readerIndex() - start > 2_097_152) throw new IllegalArgumentException("NBT tag too big");
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
