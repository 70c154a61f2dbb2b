// Stand-in for Minecraft's Item (with Forge's IForgeItem hook): the base behaviour a mod item overrides.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }
    @Override public Item asItem() { return this; }
    public int getMaxStackSize() { return maxStackSize; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    /**
     * These return fixed values here, while the game shows the bar for damaged stacks and derives
     * its width and colour from durability.
     */
    public boolean m_142522_(ItemStack stack) { return false; }
    public int m_142158_(ItemStack stack) { return 13; }
    public int m_142159_(ItemStack stack) { return 0; }
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {}
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack) || slotChanged;
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties m_41487_(int size) { maxStackSize = size; return this; }
    }
}
