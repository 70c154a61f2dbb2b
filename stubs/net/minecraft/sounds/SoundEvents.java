// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11745_ = new SoundEvent(new ResourceLocation("block.chain.place"));
    public static final SoundEvent f_11847_ = new SoundEvent(new ResourceLocation("item.crossbow.shoot"));
}
