// Stand-in for Minecraft's DimensionDataStorage: saved data by name, with the saved tags kept in
// memory in place of files.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    public final Map<String, CompoundTag> files = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> files.containsKey(n) ? loader.apply(files.get(n).m_6426_()) : factory.get());
    }

    /** Writes every dirty entry, as the game does when it saves the level. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) files.put(name, data.m_7176_(new CompoundTag()));
            data.setDirty(false);
        });
    }

    /** Forgets the loaded entries, so the next lookup reads the saved tags back. */
    public void unload() { cache.clear(); }
}
