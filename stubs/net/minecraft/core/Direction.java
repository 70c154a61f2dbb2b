// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

/**
 * Lacks the game's opposites and lookups; Axis is bare.
 */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) { normal = new Vec3i(x, y, z); }
    public Axis m_122434_() { return normal.m_123341_() != 0 ? Axis.X : normal.m_123342_() != 0 ? Axis.Y : Axis.Z; }
    public Vec3i m_122436_() { return normal; }

    public enum Axis { X, Y, Z }
}
