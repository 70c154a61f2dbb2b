// Stand-in for Forge's IForgeRegistry: entries by id, in registration order.
package net.minecraftforge.registries;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    Map<ResourceLocation, V> entries();

    default void register(ResourceLocation key, V value) { entries().put(key, value); }
    default V getValue(ResourceLocation key) { return entries().get(key); }
}
