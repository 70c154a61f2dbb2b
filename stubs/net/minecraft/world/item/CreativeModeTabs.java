// Stand-in for Minecraft's CreativeModeTabs: the keys of the vanilla tabs that hold items.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    /** Every tab the host posts BuildCreativeModeTabContentsEvent for. */
    public static final List<ResourceKey<CreativeModeTab>> TABS = List.of(key("building_blocks"), key("colored_blocks"), key("natural_blocks"),
            key("functional_blocks"), key("redstone_blocks"), f_256869_, key("combat"), key("food_and_drinks"), key("ingredients"), key("spawn_eggs"));

    private static ResourceKey<CreativeModeTab> key(String name) { return ResourceKey.create("creative_mode_tab", new ResourceLocation(name)); }
}
