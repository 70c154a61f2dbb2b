// Stand-in for Forge's ModLoadingContext: the mod being loaded and the configs it registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public String activeModId = "minecraft";
    /**
     * Configs gather in this list; Forge hands each to the active mod's container.
     */
    public final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        configs.add(new ModConfig(type, spec, activeModId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
