// Stand-in for Minecraft's BlockState: a solid full block or air.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final BlockState AIR = new BlockState(), SOLID = new BlockState();

    /**
     * Returns the same answer for every face and position, so any SOLID face counts as sturdy and
     * any AIR face does not.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return this == SOLID; }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return this == SOLID ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
}
