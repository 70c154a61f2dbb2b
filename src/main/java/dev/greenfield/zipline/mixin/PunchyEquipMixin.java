/*
 * Hooks another mod's hand-equip check so that, when both stacks hold the same RopegunItem, that
 * item's own re-equip rule decides the answer.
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
@Mixin(targets = "punchy.client.state.HandEquipStateMachine", remap = false)
public abstract class PunchyEquipMixin {
    @Inject(method = "hasItemChanged", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void greenfield$ignoreBatteryTelemetry(ItemStack oldStack, ItemStack newStack, CallbackInfoReturnable<Boolean> result) {
        // A null stack, a non-RopegunItem, or two different items leaves the original method to
        // run unchanged.
        if (oldStack == null || newStack == null || !(oldStack.m_41720_() instanceof RopegunItem item) || newStack.m_41720_() != item) {
            return;
        }

        // Setting the return value cancels the original body; the slot-changed flag is passed as
        // false.
        result.setReturnValue(item.shouldCauseReequipAnimation(oldStack, newStack, false));
    }
}
