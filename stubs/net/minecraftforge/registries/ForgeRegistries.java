// Stand-in for Forge's ForgeRegistries: the registries the mod fills.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = registry();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = registry();

    /**
     * A plain map; unlike Forge's registries, it never freezes.
     */
    private static <V> IForgeRegistry<V> registry() {
        Map<ResourceLocation, V> entries = new LinkedHashMap<>();
        return () -> entries;
    }
}
