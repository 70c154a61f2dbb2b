/*
 * Builds the Forge config spec for trolley speed, battery cost and solar recharge, defining each
 * value with a default and an allowed range. Trolley caps powered speed with MOTOR_SPEED.
 */
package dev.greenfield.zipline;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ZiplineConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue RECHARGE_TICKS;
    public static final ForgeConfigSpec.DoubleValue MOTOR_SPEED;
    public static final ForgeConfigSpec.DoubleValue DISTANCE_COST;
    public static final ForgeConfigSpec.DoubleValue CLIMB_COST;
    public static final ForgeConfigSpec.DoubleValue SOLAR_MULTIPLIER;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        RECHARGE_TICKS = b
            .comment("Base clear-daylight recharge ticks before solarChargingMultiplier. 12000 with multiplier 5 = a 2-minute full recharge.")
            .defineInRange("fullSolarRechargeTicks", 12000, 200, 2_400_000);
        SOLAR_MULTIPLIER = b
            .comment("Solar charging speed multiplier. Default 5 speeds existing configurations up fivefold without changing travel range or battery capacity.")
            .defineInRange("solarChargingMultiplier", 5.0D, 0.1D, 100.0D);
        // Trolley adds 0.02 per tick up to this cap, so reaching the default 0.35 from rest takes
        // 18 ticks.
        MOTOR_SPEED = b.comment("Powered trolley top speed, in blocks per tick.")
            .defineInRange("motorSpeed", 0.35D, 0.05D, 0.65D);
        DISTANCE_COST = b.comment("Battery units per block of powered travel. Capacity is 1000 units. Downhill travel is free.")
            .defineInRange("powerPerBlock", 2.5D, 0.1D, 100.0D);
        CLIMB_COST = b.comment("Additional battery units per block of height gained while driving uphill.")
            .defineInRange("powerPerHeightBlock", 5.0D, 0.0D, 100.0D);

        // build() comes after every define call, because SPEC holds only the values defined up to
        // that point.
        SPEC = b.build();
    }
}
