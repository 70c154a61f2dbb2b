// Stand-in for Minecraft's AABB: an axis-aligned box, min corner to max corner.
package net.minecraft.world.phys;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }
    public AABB m_82369_(Vec3 d) {
        return new AABB(f_82288_ + Math.min(0, d.f_82479_), f_82289_ + Math.min(0, d.f_82480_), f_82290_ + Math.min(0, d.f_82481_),
                f_82291_ + Math.max(0, d.f_82479_), f_82292_ + Math.max(0, d.f_82480_), f_82293_ + Math.max(0, d.f_82481_));
    }
    public AABB m_82400_(double d) { return new AABB(f_82288_ - d, f_82289_ - d, f_82290_ - d, f_82291_ + d, f_82292_ + d, f_82293_ + d); }
    public AABB m_82406_(double d) { return m_82400_(-d); }
}
