package dev.greenfield.zipline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Host;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void theHostLoadsTheModAndALoginReachesServerEvents() {
        Host host = new Host();
        assertSame(ZiplineConfig.SPEC, ModLoadingContext.get().configs.get(0).spec());
        assertSame(GreenfieldZipline.ROPEGUN.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("greenfield_zipline:ropegun")));
        assertEquals(1, GreenfieldZipline.ROPEGUN.get().getMaxStackSize());
        assertSame(GreenfieldZipline.TROLLEY.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("greenfield_zipline:trolley")));
        Host.TABS.forEach((tab, items) -> assertEquals(tab == CreativeModeTabs.f_256869_ ? 1 : 0, items.size(), tab.toString()));
        assertTrue(Host.RENDERERS.renderers.containsKey(GreenfieldZipline.TROLLEY.get()));
        var channel = Host.channel();
        assertEquals("greenfield_zipline:main 4 [0, 1, 2]", channel.name + " " + channel.version + " " + channel.messages.keySet());
        channel.sent.clear();
        host.login("Steve");
        host.login("Alex");
        assertEquals(List.of("Snapshot -> Steve", "Snapshot -> Alex"), channel.sent);
        host.logout(host.local);
    }
}
