/*
 * Holds one cable as two end points a and b, the blocks supporting each end, an id and an owner.
 * It maps progress t, from 0 at a to 1 at b, onto the sagging curve. point interpolates x and z in
 * a straight line and takes y from CableMath.height, so closestProgress, valid and the drawing
 * code all use the same curve. save and load use the same keys and must change together.
 */
package dev.greenfield.zipline;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public record Cable(UUID id, UUID owner, Vec3 a, Vec3 b, BlockPos supportA, BlockPos supportB) {
    public double length() { return a.m_82554_(b); }

    public Vec3 point(double t) {
        double y = CableMath.height(a.f_82480_, b.f_82480_, length(), t);
        return new Vec3(a.f_82479_ + (b.f_82479_ - a.f_82479_) * t, y, a.f_82481_ + (b.f_82481_ - a.f_82481_) * t);
    }

    // Approximates the nearest progress along the sagging cable by projecting onto 64 straight segments.
    public double closestProgress(Vec3 position) {
        double best = 0, bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 64; i++) {
            Vec3 p0 = point(i / 64.0), p1 = point((i + 1) / 64.0);
            Vec3 delta = p1.m_82546_(p0);
            // The projection fraction is clamped to 0..1 so the result stays on segment i. For
            // example, i = 10 with fraction 0.5 gives progress 10.5 / 64, about 0.164. The strict
            // < below keeps the earliest segment on ties.
            double fraction = Math.max(0, Math.min(1, position.m_82546_(p0).m_82526_(delta) / delta.m_82556_()));
            double progress = (i + fraction) / 64.0;
            double distance = point(progress).m_82557_(position);
            if (distance < bestDistance) { bestDistance = distance; best = progress; }
        }
        return best;
    }

    public CompoundTag save() {
        CompoundTag n = new CompoundTag();
        n.m_128362_("Id", id); n.m_128362_("Owner", owner);
        n.m_128347_("AX", a.f_82479_); n.m_128347_("AY", a.f_82480_); n.m_128347_("AZ", a.f_82481_);
        n.m_128347_("BX", b.f_82479_); n.m_128347_("BY", b.f_82480_); n.m_128347_("BZ", b.f_82481_);
        n.m_128356_("SupportA", supportA.m_121878_()); n.m_128356_("SupportB", supportB.m_121878_());
        return n;
    }

    public static Cable load(CompoundTag n) {
        return new Cable(n.m_128342_("Id"), n.m_128342_("Owner"), new Vec3(n.m_128459_("AX"), n.m_128459_("AY"), n.m_128459_("AZ")),
                new Vec3(n.m_128459_("BX"), n.m_128459_("BY"), n.m_128459_("BZ")), BlockPos.m_122022_(n.m_128454_("SupportA")), BlockPos.m_122022_(n.m_128454_("SupportB")));
    }

    public boolean valid() {
        // A NaN or infinite coordinate makes the sum non-finite, so one test covers all six
        // coordinates; the length must then lie between 4 and 80.01 inclusive.
        return Double.isFinite(a.f_82479_ + a.f_82480_ + a.f_82481_ + b.f_82479_ + b.f_82480_ + b.f_82481_) && length() >= 4 && length() <= 80.01;
    }
}
