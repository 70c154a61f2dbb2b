/*
 * Mod entry point: declares the ropegun item and the trolley entity type in deferred registers.
 * Its constructor wires up the common config, those registers, the creative-tab listener,
 * ZiplineNetwork, ServerEvents and, on the client only, ClientHooks. The RegistryObjects resolve
 * only after the registers have run on the mod bus, so their get() calls are made later, inside
 * event handlers.
 */
package dev.greenfield.zipline;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(GreenfieldZipline.ID)
public class GreenfieldZipline {
    public static final String ID = "greenfield_zipline";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final RegistryObject<Item> ROPEGUN = ITEMS.register("ropegun", () -> new RopegunItem(new Item.Properties().m_41487_(1)));
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    public static final RegistryObject<EntityType<Trolley>> TROLLEY = ENTITIES.register("trolley", () ->
            EntityType.Builder.<Trolley>m_20704_(Trolley::new, MobCategory.MISC).m_20699_(.6F, 1.8F).m_20702_(12).m_20717_(1).m_20712_(ID + ":trolley"));

    public GreenfieldZipline() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ZiplineConfig.SPEC);
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Deferred registers must be attached to the mod bus in the constructor, before the
        // registration events fire.
        ITEMS.register(bus); ENTITIES.register(bus); bus.addListener(this::creative);
        ZiplineNetwork.init(); MinecraftForge.EVENT_BUS.register(ServerEvents.class);
        // DistExecutor keeps ClientHooks and its client-only classes from loading on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::init);
    }

    private void creative(BuildCreativeModeTabContentsEvent e) {
        // Adds the ropegun to one vanilla creative tab only.
        if (e.getTabKey() == CreativeModeTabs.f_256869_) e.m_246326_(ROPEGUN.get());
    }
}
