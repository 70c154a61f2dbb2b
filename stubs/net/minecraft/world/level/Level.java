// Stand-in for Minecraft's Level: solid full blocks in a set and air elsewhere, loaded chunks,
// time and weather, entities and the sounds played. A client level shares its server level's
// blocks and chunks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockAndTintGetter {
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    /** Solid blocks by BlockPos.asLong, and unloaded chunks by chunkKey. */
    public final Set<Long> solid, unloaded;
    public long gameTime, dayTime;
    public boolean raining, thundering;
    public final List<Entity> entities = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, DimensionType type, Set<Long> solid, Set<Long> unloaded, boolean client) {
        this.dimension = dimension; this.type = type; this.solid = solid; this.unloaded = unloaded; f_46443_ = client;
    }
    protected Level(ResourceKey<Level> dimension, DimensionType type) { this(dimension, type, new HashSet<>(), new HashSet<>(), false); }

    public static long chunkKey(int chunkX, int chunkZ) { return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return type; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public boolean m_46471_() { return raining; }
    public boolean m_46470_() { return thundering; }

    public void setSolid(BlockPos pos, boolean isSolid) { if (isSolid) solid.add(pos.m_121878_()); else solid.remove(pos.m_121878_()); }
    @Override public BlockState m_8055_(BlockPos pos) { return solid.contains(pos.m_121878_()) ? BlockState.SOLID : BlockState.AIR; }
    public boolean m_7232_(int chunkX, int chunkZ) { return !unloaded.contains(chunkKey(chunkX, chunkZ)); }
    /**
     * Height is not checked here, while the game answers false outside the build height.
     */
    public boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    public int m_6924_(Heightmap.Types kind, int x, int z) {
        int top = -64;
        for (long l : solid) {
            BlockPos p = BlockPos.m_122022_(l);
            if (p.m_123341_() == x && p.m_123343_() == z) top = Math.max(top, p.m_123342_() + 1);
        }
        return top;
    }
    @Override public boolean m_45527_(BlockPos pos) { return type.f_223549_() && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_(); }

    public boolean m_45772_(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < box.f_82291_; x++)
            for (int y = (int) Math.floor(box.f_82289_); y < box.f_82292_; y++)
                for (int z = (int) Math.floor(box.f_82290_); z < box.f_82293_; z++)
                    if (solid.contains(new BlockPos(x, y, z).m_121878_())) return false;
        return true;
    }
    /**
     * The entity is ignored here, while the game also tests other entities' collision boxes and
     * the world border.
     */
    public boolean m_45756_(Entity entity, AABB box) { return m_45772_(box); }

    /** Walks the ray block by block and stops at the first solid block it enters. */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 d = c.to.m_82546_(c.from);
        double[] from = {c.from.f_82479_, c.from.f_82480_, c.from.f_82481_}, delta = {d.f_82479_, d.f_82480_, d.f_82481_}, next = new double[3], step = new double[3];
        int[] cell = new int[3], sign = new int[3];
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        Direction face = Direction.UP;
        for (int a = 0; a < 3; a++) {
            cell[a] = (int) Math.floor(from[a]);
            sign[a] = (int) Math.signum(delta[a]);
            step[a] = sign[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / delta[a]);
            next[a] = sign[a] == 0 ? Double.POSITIVE_INFINITY : ((sign[a] > 0 ? cell[a] + 1 : cell[a]) - from[a]) / delta[a];
        }
        double t = 0;
        while (d.m_82556_() > 0 && t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (solid.contains(pos.m_121878_())) return new BlockHitResult(c.from.m_82549_(d.m_82490_(t)), face, pos, false);
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[a];
            next[a] += step[a];
            cell[a] += sign[a];
            face = faces[a][sign[a] > 0 ? 1 : 0];
        }
        // A miss reports the last face crossed here, while the game reports the direction nearest
        // to the reversed ray.
        return new BlockHitResult(c.to, face, BlockPos.m_274446_(c.to), true);
    }

    /**
     * Only a removed entity is refused here, while the game also refuses one whose UUID is already
     * present.
     */
    public boolean m_7967_(Entity entity) { return !entity.isRemoved() && entities.add(entity); }
    /**
     * Only the id and position are recorded here; source, volume and pitch are ignored, while the
     * game plays the sound to nearby players.
     */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.location() + " at " + pos);
    }
}
