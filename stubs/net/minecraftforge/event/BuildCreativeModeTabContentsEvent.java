// Stand-in for Forge's BuildCreativeModeTabContentsEvent: posted on the mod bus for each tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tab;
    /**
     * Duplicates stay in this list; Forge keys its entries by item and tag.
     */
    public final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tab) { this.tab = tab; }
    public ResourceKey<CreativeModeTab> getTabKey() { return tab; }
    @Override public void accept(ItemStack stack) { entries.add(stack); }
}
