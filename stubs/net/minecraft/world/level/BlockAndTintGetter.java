// Stand-in for Minecraft's BlockAndTintGetter: blocks plus sky access.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    boolean m_45527_(BlockPos pos);
}
