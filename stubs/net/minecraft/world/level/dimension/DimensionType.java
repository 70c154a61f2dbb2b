// Stand-in for Minecraft's DimensionType: whether a dimension has sky light and a ceiling.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_, boolean f_63856_) {}
