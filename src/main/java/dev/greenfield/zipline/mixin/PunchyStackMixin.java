/*
 * Hooks another mod's stack-equality helper so that two stacks of the same RopegunItem count as
 * equal exactly when that item needs no re-equip.
 */
package dev.greenfield.zipline.mixin;

import dev.greenfield.zipline.RopegunItem;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "punchy.util.ItemStackCompat", remap = false)
public abstract class PunchyStackMixin {
    /**
     * At HEAD, so the original comparison runs only when no value is set below.
     */
    @Inject(method = "isSameItemSameComponents", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void greenfield$ignoreBatteryTelemetry(ItemStack oldStack, ItemStack newStack, CallbackInfoReturnable<Boolean> result) {
        if (oldStack == null || newStack == null || !(oldStack.m_41720_() instanceof RopegunItem item) || newStack.m_41720_() != item) {
            return;
        }

        // Negated because equal means no re-equip: a false re-equip answer yields true.
        result.setReturnValue(!item.shouldCauseReequipAnimation(oldStack, newStack, false));
    }
}
