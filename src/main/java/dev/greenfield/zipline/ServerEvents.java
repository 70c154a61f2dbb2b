/*
 * Server-side handlers and helpers for getting onto cables, short fall protection, client sync and
 * removing cables whose walls are gone. tryGrab attaches at the nearest visible point along any
 * cable, while mount starts at the nearer end of a given cable. Both spawn a Trolley, make the
 * player ride it and record a grace deadline in SAFE_UNTIL, which playerTick enforces and then
 * clears. Cable data is pushed to a player on login, dimension change and respawn. Every 100
 * ticks, levelTick drops cables with a missing support, resyncing on change and also every 200
 * ticks.
 */
package dev.greenfield.zipline;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ServerEvents {
    /**
     * Maps a player id to the last game time at which fall distance is still zeroed. Entries leave
     * on expiry or logout.
     */
    private static final Map<UUID, Long> SAFE_UNTIL = new HashMap<>();

    public static void protect(Entity p, int ticks) {
        // The deadline is the current game time plus ticks, and a later call overwrites an earlier
        // deadline.
        SAFE_UNTIL.put(p.m_20148_(), p.m_9236_().m_46467_() + ticks);
    }

    // True only if every chunk overlapped by the box is loaded.
    public static boolean loaded(Level level, AABB box) {
        // Shifting floored block coordinates right by 4 gives chunk coordinates. For example, x
        // from -1.5 to 17.2 floors to -2 and 17, which covers chunks -1 to 1.
        int minX = (int) Math.floor(box.f_82288_) >> 4;
        int maxX = (int) Math.floor(box.f_82291_) >> 4;
        int minZ = (int) Math.floor(box.f_82290_) >> 4;
        int maxZ = (int) Math.floor(box.f_82293_) >> 4;
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (!level.m_7232_(x, z)) return false;
            }
        }
        return true;
    }

    public static Cable nearby(ServerPlayer p) {
        Cable best = null;
        // 12.25 is 3.5 squared and distances are squared, so only an end within 3.5 blocks of the
        // eye counts, and the closest one wins.
        double distance = 12.25D;
        for (Cable cable : ZiplineData.get(p.m_284548_()).cables.values()) {
            double d = Math.min(p.m_146892_().m_82557_(cable.a()), p.m_146892_().m_82557_(cable.b()));
            if (d < distance) {
                best = cable;
                distance = d;
            }
        }
        return best;
    }

    public static void mount(ServerPlayer p, Cable cable) {
        if (p.m_20159_() || p.m_5833_()) return;
        // The ride starts at whichever end is nearer the eye; on a tie it starts from b.
        boolean fromA = p.m_146892_().m_82557_(cable.a()) < p.m_146892_().m_82557_(cable.b());
        Trolley trolley = new Trolley(GreenfieldZipline.TROLLEY.get(), p.m_284548_());
        trolley.setup(cable, fromA);
        // The trolley's box must lie in loaded chunks and be free of collisions before anything is
        // spawned.
        if (!loaded(p.m_9236_(), trolley.m_20191_()) || !p.m_9236_().m_45756_(trolley, trolley.m_20191_())) {
            RopegunItem.message(p, "There isn't room to hang below this anchor. Place it higher or on the outside of the wall.");
            return;
        }
        // If spawning or starting the ride fails, the trolley is discarded so no empty trolley
        // stays in the world.
        if (p.m_284548_().m_7967_(trolley) && p.m_7998_(trolley, true)) {
            // Resets fall distance now, and playerTick keeps it at zero for the next 20 ticks.
            p.f_19789_ = 0.0F;
            protect(p, 20);
            RopegunItem.message(p, "W: toward opposite end | S: reverse | release: hold | Space: jump off");
        } else {
            trolley.m_146870_();
        }
    }

    public static boolean tryGrab(ServerPlayer p) {
        // Returns false at once when the player is already riding, holds Shift, or fails the other
        // state check. Shift-clicks therefore reach the retrieve path in RopegunItem.
        if (p.m_20159_() || p.m_5833_() || p.m_6144_()) return false;
        Cable best = null;
        double bestT = 0.0D;
        double distance = 12.25D;
        for (Cable cable : ZiplineData.get(p.m_284548_()).cables.values()) {
            // For each cable, takes the closest point along the curve to the eye. That point is
            // kept only if it is nearer than the best so far (3.5 blocks at most), in a loaded
            // block and reachable by an unobstructed ray.
            double t = cable.closestProgress(p.m_146892_());
            Vec3 point = cable.point(t);
            double d = point.m_82557_(p.m_146892_());
            if (d >= distance || !p.m_9236_().m_46805_(BlockPos.m_274446_(point))
                    || p.m_9236_().m_45547_(new ClipContext(p.m_146892_(), point,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, p)).m_6662_()
                    != HitResult.Type.MISS) continue;
            best = cable;
            bestT = t;
            distance = d;
        }
        if (best == null) return false;
        Trolley trolley = new Trolley(GreenfieldZipline.TROLLEY.get(), p.m_284548_());
        // On the first half of the cable the trolley heads with +1 and past the midpoint with -1,
        // matching the hint about the farther end.
        trolley.setupAt(best, bestT, bestT <= 0.5D ? 1 : -1);
        // Swept box from the player's current position to the trolley.
        AABB safePlayerPath = p.m_20191_().m_82406_(0.001D).m_82369_(trolley.m_20182_().m_82546_(p.m_20182_()));
        // The swept path must be loaded and clear for the player, and the trolley's own box must
        // be clear as well.
        if (!loaded(p.m_9236_(), safePlayerPath) || !p.m_9236_().m_45756_(trolley, trolley.m_20191_())
                || !p.m_9236_().m_45756_(p, safePlayerPath)) {
            RopegunItem.message(p, "Not enough clear space to hang beneath this section.");
            return false;
        }
        if (p.m_284548_().m_7967_(trolley) && p.m_7998_(trolley, true)) {
            p.f_19789_ = 0.0F;
            protect(p, 20);
            RopegunItem.message(p, "Attached here. W: farther end | S: reverse | release: hold");
            return true;
        }
        trolley.m_146870_();
        return false;
    }

    @SubscribeEvent
    public static void interact(PlayerInteractEvent.RightClickBlock event) {
        // Only empty-handed main-hand clicks on blocks grab here; with the ropegun in hand,
        // RopegunItem handles it. A successful grab cancels the block interaction.
        if (event.getHand() != InteractionHand.MAIN_HAND || !event.getItemStack().m_41619_()
                || !(event.getEntity() instanceof ServerPlayer p)) return;
        if (tryGrab(p)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Pushes cable data to the player each time they enter a level, whether on login,
        // dimension change or respawn.
        if (event.getEntity() instanceof ServerPlayer p) ZiplineNetwork.send(p);
    }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) ZiplineNetwork.send(p);
    }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) ZiplineNetwork.send(p);
    }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the grace entry so the map does not keep players who left.
        if (event.getEntity() instanceof ServerPlayer p) SAFE_UNTIL.remove(p.m_20148_());
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick, in the end phase, on the server only.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Long until = SAFE_UNTIL.get(event.player.m_20148_());
        if (until == null) return;
        // The deadline is inclusive. Protection set at time 1000 for 20 ticks keeps fall distance
        // at zero through tick 1020, and the entry is removed at 1021.
        if (event.player.m_9236_().m_46467_() <= until) event.player.f_19789_ = 0.0F;
        else SAFE_UNTIL.remove(event.player.m_20148_());
    }

    @SubscribeEvent
    public static void levelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Support checks run once every 100 ticks of each server level.
        if (level.m_46467_() % 100L != 0L) return;
        ZiplineData data = ZiplineData.get(level);
        boolean changed = false;
        Iterator<Cable> it = data.cables.values().iterator();
        while (it.hasNext()) {
            Cable cable = it.next();
            if (missing(level, cable.supportA()) || missing(level, cable.supportB())) {
                // Removing through the iterator avoids a concurrent modification while walking the
                // map.
                it.remove();
                changed = true;
            }
        }
        if (changed) {
            data.m_77762_();
            ZiplineNetwork.sync(level);
        }
        // Since 200 is a multiple of 100, this extra sync runs only on a checking tick, possibly
        // right after a change sync.
        if (level.m_46467_() % 200L == 0L) ZiplineNetwork.sync(level);
    }

    // A support counts as missing only when its chunk is loaded and it has no collision shape.
    private static boolean missing(ServerLevel level, BlockPos pos) {
        return level.m_46805_(pos) && level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }
}
