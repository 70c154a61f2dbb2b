// Stand-in for Minecraft's Vec3: an immutable vector of doubles.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }
    public static Vec3 m_82528_(Vec3i v) { return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public Vec3 m_82546_(Vec3 v) { return m_82520_(-v.f_82479_, -v.f_82480_, -v.f_82481_); }
    public Vec3 m_82490_(double s) { return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s); }
    public double m_82526_(Vec3 v) { return f_82479_ * v.f_82479_ + f_82480_ * v.f_82480_ + f_82481_ * v.f_82481_; }
    public Vec3 m_82537_(Vec3 v) {
        return new Vec3(f_82480_ * v.f_82481_ - f_82481_ * v.f_82480_, f_82481_ * v.f_82479_ - f_82479_ * v.f_82481_, f_82479_ * v.f_82480_ - f_82480_ * v.f_82479_);
    }
    public double m_82556_() { return m_82526_(this); }
    public Vec3 m_82541_() {
        double l = Math.sqrt(m_82556_());
        return l < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / l, f_82480_ / l, f_82481_ / l);
    }
    public double m_82557_(Vec3 v) { return m_82546_(v).m_82556_(); }
    public double m_82554_(Vec3 v) { return Math.sqrt(m_82557_(v)); }
    public Vec3 m_165921_(Vec3 to, double t) {
        return new Vec3(f_82479_ + t * (to.f_82479_ - f_82479_), f_82480_ + t * (to.f_82480_ - f_82480_), f_82481_ + t * (to.f_82481_ - f_82481_));
    }
    /**
     * Compares with ==, so 0.0 equals -0.0 and NaN never equals itself; Minecraft's Vec3 compares
     * with Double.compare, where the reverse holds.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_; }
    @Override public int hashCode() { return Double.hashCode(f_82479_) ^ Double.hashCode(f_82480_) * 31 ^ Double.hashCode(f_82481_) * 961; }
    /**
     * Rounds to two decimals; Minecraft's Vec3 prints the full doubles.
     */
    @Override public String toString() { return String.format("(%.2f, %.2f, %.2f)", f_82479_, f_82480_, f_82481_); }
}
