// Stand-in for Forge's ModConfig: a registered spec and the file name Forge gives it.
package net.minecraftforge.fml.config;

public record ModConfig(Type type, IConfigSpec<?> spec, String fileName) {
    public enum Type { COMMON }
}
