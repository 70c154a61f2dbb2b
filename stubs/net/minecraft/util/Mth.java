// Stand-in for Minecraft's Mth: the one helper the mod calls.
package net.minecraft.util;

public class Mth {
    /** Hue, saturation and value in 0..1 to a packed 0xRRGGBB colour. */
    public static int m_14169_(float h, float s, float v) {
        int sector = (int) (h * 6.0F) % 6;
        float f = h * 6.0F - (float) Math.floor(h * 6.0F), p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float[] rgb = switch (sector) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
        int colour = 0;
        for (float c : rgb) colour = colour << 8 | Math.max(0, Math.min(255, (int) (c * 255.0F)));
        return colour;
    }
}
