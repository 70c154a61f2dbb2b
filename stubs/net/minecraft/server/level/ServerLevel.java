// Stand-in for Minecraft's ServerLevel: a level on the server, with its players and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage storage = new DimensionDataStorage();

    public ServerLevel(ResourceKey<Level> dimension, DimensionType type) { super(dimension, type); }
    public List<ServerPlayer> m_6907_() { return players; }
    public DimensionDataStorage m_8895_() { return storage; }
}
