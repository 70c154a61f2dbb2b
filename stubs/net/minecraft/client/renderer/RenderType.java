// Stand-in for Minecraft's RenderType: a named kind of geometry.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    private static final RenderType LEASH = new RenderType("leash");

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull " + texture); }
    public static RenderType m_110475_() { return LEASH; }
}
