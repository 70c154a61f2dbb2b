// Stand-in for Forge's DistExecutor: runs code on the physical side the host chose.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** The side this process is; the host sets it before loading mods. */
    public static Dist dist = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) { if (side == dist) toRun.get().run(); }
}
