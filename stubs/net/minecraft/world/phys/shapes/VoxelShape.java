// Stand-in for Minecraft's VoxelShape: here either a full block or nothing.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(), EMPTY = new VoxelShape();

    public boolean m_83281_() { return this == EMPTY; }
}
