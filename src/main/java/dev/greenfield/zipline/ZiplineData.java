/*
 * Keeps every cable of a server level in one SavedData object named greenfield_ziplines, keyed by
 * cable id in insertion order. get loads it from storage or creates an empty one, and load and
 * m_7176_ convert the Cables list from and to NBT.
 */
package dev.greenfield.zipline;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ZiplineData extends SavedData {
    public final Map<UUID, Cable> cables = new LinkedHashMap<>();

    public static ZiplineData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            ZiplineData::load,
            ZiplineData::new,
            "greenfield_ziplines"
        );
    }

    public static ZiplineData load(CompoundTag tag) {
        var data = new ZiplineData();
        ListTag list = tag.m_128437_("Cables", 10);
        // Reads at most 256 entries; invalid entries and entries that throw are skipped, so one
        // bad cable does not drop the rest.
        for (int i = 0; i < Math.min(256, list.size()); i++) {
            try {
                Cable c = Cable.load(list.m_128728_(i));
                // If two entries share an id, the later one replaces the earlier.
                if (c.valid()) data.cables.put(c.id(), c);
            } catch (IllegalArgumentException | NullPointerException ignored) {}
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        cables.values().forEach(c -> list.add(c.save()));
        tag.m_128365_("Cables", list);
        return tag;
    }
}
