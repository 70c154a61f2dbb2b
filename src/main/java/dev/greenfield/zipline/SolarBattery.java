/*
 * Keeps the ropegun's solar charge as a double under SolarCharge in the stack tag, clamped to 0
 * through 1000. It computes recharge from sky exposure and travel cost from distance and climb,
 * using rates from ZiplineConfig. Both charge and set clamp the value and turn non-finite values
 * into 0. find returns the first ropegun in the main hand, then the off hand, then the inventory,
 * or the empty stack.
 */
package dev.greenfield.zipline;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class SolarBattery {
    public static final double CAPACITY = 1000.0D;
    private static final String KEY = "SolarCharge";

    private SolarBattery() {}

    // A stack without a stored charge counts as full.
    public static double charge(ItemStack stack) {
        if (stack.m_41619_()) return 0.0D;
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(KEY)) return CAPACITY;
        double value = stack.m_41783_().m_128459_(KEY);
        // NaN or infinite stored values read as empty, and others are clamped; for example, 1200
        // reads as 1000.
        return Double.isFinite(value) ? Math.max(0.0D, Math.min(CAPACITY, value)) : 0.0D;
    }

    public static void set(ItemStack stack, double charge) {
        stack.m_41784_().m_128347_(KEY, Math.max(0.0D, Math.min(CAPACITY, Double.isFinite(charge) ? charge : 0.0D)));
    }

    public static int percent(ItemStack stack) {
        // For example, 333.4 gives round(33.34) = 33.
        return (int) Math.round(charge(stack) * 100.0D / CAPACITY);
    }

    public static ItemStack find(Player p) {
        if (p.m_21205_().m_150930_(GreenfieldZipline.ROPEGUN.get())) return p.m_21205_();
        if (p.m_21206_().m_150930_(GreenfieldZipline.ROPEGUN.get())) return p.m_21206_();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack stack = p.m_150109_().m_8020_(i);
            if (stack.m_150930_(GreenfieldZipline.ROPEGUN.get())) return stack;
        }
        return ItemStack.f_41583_;
    }

    // Daytime sky exposure factor, reduced by rain and thunder.
    public static double sunlight(ServerLevel level, BlockPos skyPosition) {
        // Day time taken modulo 24000, with the first 12000 ticks counting as daylight.
        long angle = Math.floorMod(level.m_46468_(), 24_000L);
        // Returns zero when either dimension-type check fails, at night, when the heightmap column
        // rises above the sample position, or when that position cannot see the sky.
        if (!level.m_6042_().f_223549_() || level.m_6042_().f_63856_() || angle >= 12_000L
                || level.m_6924_(Heightmap.Types.MOTION_BLOCKING, skyPosition.m_123341_(), skyPosition.m_123343_())
                > skyPosition.m_123342_()
                || !level.m_45527_(skyPosition)) return 0.0D;
        // Thunder is tested before rain and leaves 10%; otherwise rain leaves 25%.
        if (level.m_46470_()) return 0.10D;
        return level.m_46471_() ? 0.25D : 1.0D;
    }

    public static void recharge(ItemStack stack, ServerLevel level, Player p, boolean held, int elapsedTicks) {
        if (!held || stack.m_41619_()) return;
        // Samples the block just above the eye.
        double sunlight = sunlight(level, BlockPos.m_274446_(p.m_146892_()).m_7494_());
        if (sunlight <= 0.0D || charge(stack) >= CAPACITY) return;
        // For example, with a multiplier of 1, 20 ticks in full sun and RECHARGE_TICKS of 2000,
        // the refill is 1000 * 20 * 1 * 1 / 2000 = 10 charge.
        double refill = CAPACITY * elapsedTicks * sunlight * ZiplineConfig.SOLAR_MULTIPLIER.get()
                / ZiplineConfig.RECHARGE_TICKS.get();
        set(stack, charge(stack) + refill);
    }

    public static double cost(Vec3 before, Vec3 after, boolean powered) {
        // Unpowered travel costs nothing. Powered travel pays per block of straight distance plus
        // per block of height gained, and descents add no climb cost.
        return powered
                ? before.m_82554_(after) * ZiplineConfig.DISTANCE_COST.get()
                + Math.max(0.0D, after.f_82480_ - before.f_82480_) * ZiplineConfig.CLIMB_COST.get()
                : 0.0D;
    }
}
