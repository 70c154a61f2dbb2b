/*
 * Shape and speed rules for cables: a parabolic dip below the straight line, the slope of that
 * curve, and a clamped riding speed.
 */
package dev.greenfield.zipline;

public final class CableMath {
    private CableMath() {}

    public static double sag(double length) { return Math.min(0.8, length * 0.008); }

    public static double height(double a, double b, double length, double t) {
        // The dip 4·sag·t(1−t) is zero at both ends and equals sag at t = 0.5; sag is 0.4 for a
        // length of 50.
        return a + (b - a) * t - 4 * sag(length) * t * (1 - t);
    }

    public static double slope(double a, double b, double length, double t) {
        return ((b - a) - 4 * sag(length) * (1 - 2 * t)) / length;
    }

    public static double speed(double current, double slope, boolean braking) {
        double friction = braking ? 0.045 : 0.001;
        return Math.max(braking ? 0.035 : 0.07, Math.min(braking ? 0.18 : 0.65, current - 0.04 * slope - friction));
    }
}
