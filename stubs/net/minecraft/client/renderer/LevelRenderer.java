// Stand-in for Minecraft's LevelRenderer: packed light, full sky light where the sky is seen.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) { return level.m_45527_(pos) ? 15 << 20 : 0; }
}
