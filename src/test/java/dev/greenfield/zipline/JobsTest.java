/*
 * Plays each job of the zipline mod through the example Host, one test per job, using the host,
 * the player steve, his level and the record of sent packets from the scene it extends. A test
 * performs actions such as a use press at a given yaw and pitch, keys held in the client options,
 * ticks, a dimension change or a save. It then asserts on what followed: chat lines, cables on the
 * server and in ClientHooks, the ropegun's tag and charge, sounds, sent packets and the client's
 * copies. Each key a test presses and the camera type job17 changes are put back before that test
 * ends.
 */
package dev.greenfield.zipline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.Options;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** One test a job of shared/jobs.md, played through the example host. */
class JobsTest extends Scene {
    /**
     * The host's client options; a key held through setDown stays held across ticks until
     * released.
     */
    final Options keys = host.mc.f_91066_;

    @Test
    void job1Load() {
        assertSame(ZiplineConfig.SPEC, ModLoadingContext.get().configs.get(0).spec());
        assertSame(GreenfieldZipline.ROPEGUN.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("greenfield_zipline:ropegun")));
        assertEquals(1, GreenfieldZipline.ROPEGUN.get().getMaxStackSize());
        assertSame(GreenfieldZipline.TROLLEY.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("greenfield_zipline:trolley")));
        // Exactly one tab, f_256869_, gets one entry from the mod; every other tab gets none.
        Host.TABS.forEach((tab, items) -> assertEquals(tab == CreativeModeTabs.f_256869_ ? 1 : 0, items.size(), tab.toString()));
        assertTrue(Host.RENDERERS.renderers.containsKey(GreenfieldZipline.TROLLEY.get()));
        var channel = Host.channel();
        // The channel carries protocol version 4 and message ids 0, 1 and 2.
        assertEquals("greenfield_zipline:main 4 [0, 1, 2]", channel.name + " " + channel.version + " " + channel.messages.keySet());
        host.login("Alex");
        // A login sends exactly one packet line, a Snapshot to the new player.
        assertEquals(List.of("Snapshot -> Alex"), sent);
    }

    @Test
    void job2FirstAnchor() {
        // Looking with yaw 90 and pitch -43.6 stores the first anchor at X 1.4 with its support
        // block (0, 69, 0) packed as a long.
        assertEquals("Anchor set. Shoot a second wall. Shift + right-click cancels.", use(steve, 90, -43.6));
        CompoundTag anchor = gun(steve).m_41783_().m_128469_("FirstAnchor");
        assertEquals(1.4, anchor.m_128459_("X"), 1e-9);
        assertEquals(new BlockPos(0, 69, 0).m_121878_(), anchor.m_128454_("Support"));
        assertEquals("minecraft:overworld", anchor.m_128461_("Dimension"));
        assertEquals(List.of("minecraft:block.chain.place at 1 69 0"), level.sounds);
    }

    @Test
    void job3Install() {
        host.login("Alex");
        Cable cable = install();
        assertEquals("Cable installed. Right-click near any section to ride - no aiming needed.", steve.messages.get(1));
        // The far end of the installed cable lies at X 29.6.
        assertEquals(29.6, cable.b().f_82479_, 1e-9);
        assertTrue(ZiplineData.get(level).isDirty());
        // Installing sends a Snapshot to every logged-in player, not only the installer.
        assertTrue(sent.containsAll(List.of("Snapshot -> Steve", "Snapshot -> Alex")));
        assertTrue(steve.m_36335_().isOnCooldown(GreenfieldZipline.ROPEGUN.get()));
        // The cooldown starts and the stored anchor is removed once the cable is installed.
        assertFalse(gun(steve).m_41783_().m_128441_("FirstAnchor"));
        assertEquals(1, ClientHooks.cableCount());
    }

    @Test
    void job4Cancel() {
        use(steve, 90, -43.6);
        steve.setShiftKeyDown(true);
        assertEquals("Starting anchor cancelled.", use(steve, 0, 0));
        assertFalse(gun(steve).m_41783_().m_128441_("FirstAnchor"));
    }

    @Test
    void job5Retrieve() {
        install();
        ServerPlayer alex = alexWithRopegun();
        alex.setShiftKeyDown(true);
        steve.setShiftKeyDown(true);
        // Alex's shift-use on Steve's cable is refused.
        assertEquals("Only the owner can retrieve this cable.", use(alex, 90, -30));
        host.tick(10);
        // The record is cleared so the Snapshot checked next comes from the retrieval.
        sent.clear();
        assertEquals("Cable retrieved.", use(steve, 90, -30));
        assertTrue(sent.contains("Snapshot -> Steve"));
        assertTrue(cables().isEmpty());
        assertEquals(0, ClientHooks.cableCount());
    }

    @Test
    void job6GrabWithTheRopegun() {
        Cable cable = install();
        ServerPlayer alex = rider();
        assertEquals("Attached here. W: farther end | S: reverse | release: hold", alex.messages.get(0));
        Trolley trolley = trolley();
        assertEquals(trolley, alex.m_20202_());
        double t = cable.closestProgress(alex.m_146892_());
        // The trolley hangs 2.4 below the cable point nearest Alex's eyes.
        assertEquals(cable.point(t).f_82480_ - 2.4, trolley.m_20186_(), 1e-9);
        // Forward input for five ticks moves the trolley toward larger X from where it was
        // attached.
        trolley.input(1, false);
        host.tick(5);
        assertTrue(trolley.m_20185_() > cable.point(t).f_82479_);
    }

    @Test
    void job7GrabWithAnEmptyHandOnABlock() {
        install();
        ServerPlayer alex = host.login("Alex");
        assertEquals("Attached here. W: farther end | S: reverse | release: hold", use(alex, 90, -30));
        // result holds the line in Host.use's form: the main hand's block click event was
        // cancelled with SUCCESS.
        assertEquals("MAIN_HAND: block click SUCCESS", result);
        assertTrue(alex.m_20202_() instanceof Trolley);
    }

    @Test
    void job8GrabInTheAir() {
        install();
        host.tick(10);
        assertEquals("Attached here. W: farther end | S: reverse | release: hold", use(steve, 0, 0));
        // Pitch 0 hits no block, so the grab goes through the client's use key, which the mod
        // cancels without a swing and answers with a Grab packet.
        assertEquals("MAIN_HAND: use key taken by the mod, no swing", result);
        assertTrue(sent.contains("Grab -> server"));
        assertTrue(host.mc.f_91074_.m_20202_() instanceof Trolley);
    }

    @Test
    void job9Ride() {
        install();
        host.tick(10);
        use(steve, 0, 0);
        double charge = SolarBattery.charge(gun(steve)), x = steve.m_20185_();
        keys.f_92085_.setDown(true);
        // Forty ticks of W move Steve toward larger X while the charge stays the same.
        host.tick(40);
        assertTrue(steve.m_20185_() > x);
        assertEquals(charge, SolarBattery.charge(gun(steve)));
        assertEquals("Battery 100% | GRAVITY - no power used | W/S: move  Sprint: boost  release: hold", last(steve));
        keys.f_92085_.setDown(false);
        keys.f_92087_.setDown(true);
        host.tick(10);
        // Holding S draws on the battery.
        assertTrue(SolarBattery.charge(gun(steve)) < charge);
        assertTrue(last(steve).contains("MOTOR"));
        keys.f_92087_.setDown(false);
        host.tick(10);
        assertTrue(last(steve).contains("BRAKE HOLD"));
        // The client's vehicle copy sits exactly where the server's trolley is, compared through
        // their string forms.
        assertEquals(trolley().m_20182_().toString(), host.mc.f_91074_.m_20202_().m_20182_().toString());
    }

    @Test
    void job10JumpOff() {
        install();
        host.tick(10);
        use(steve, 0, 0);
        keys.f_92089_.setDown(true);
        // One tick of Space drops Steve off, removes the trolley and gives him upward motion 0.3.
        host.tick(1);
        keys.f_92089_.setDown(false);
        assertNull(steve.m_20202_());
        assertTrue(level.entities.isEmpty());
        assertEquals(0.3, steve.m_20184_().f_82480_, 1e-9);
        steve.m_146884_(new Vec3(3.5, 100, 0.5));
        // The fall distance set 20 ticks after the jump must be cleared on the next tick, while
        // one set a tick later must remain.
        host.tick(19);
        steve.f_19789_ = 5;
        host.tick(1);
        assertEquals(0, steve.f_19789_);
        steve.f_19789_ = 5;
        host.tick(1);
        assertTrue(steve.f_19789_ > 0);
    }

    @Test
    void job10ACableRemovedUnderARiderDropsIt() {
        install();
        host.tick(10);
        use(steve, 0, 0);
        // Emptying the cable map directly drops the rider within one tick.
        cables().clear();
        host.tick(1);
        assertNull(steve.m_20202_());
    }

    @Test
    void job11UseWhileRiding() {
        install();
        host.tick(10);
        use(steve, 0, 0);
        assertEquals("W: go | S: reverse | release: hold | Space: jump off", use(steve, 0, 0));
    }

    @Test
    void job12SolarCharge() {
        // The charge check below also needs the handlers to act when dayTime is set back to 1000.
        host.tick(3000); // a long night first: the handlers must go on running
        SolarBattery.set(gun(steve), 500);
        level.dayTime = 1000;
        host.tick(20);
        // The expected charge is 500 + 1000 × 20 × 5.0 / 12000 ≈ 508.33 after 20 ticks.
        assertEquals(500 + 1000 * 20 * 5.0 / 12000, SolarBattery.charge(gun(steve)), 1e-9);
        ItemStack offHand = gun(steve);
        steve.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        steve.setItemInHand(InteractionHand.OFF_HAND, offHand);
        host.tick(20);
        // The gun keeps charging from the off hand, so twenty more ticks give 500 + 2 × 1000 × 20
        // × 5.0 / 12000 ≈ 516.67.
        assertEquals(500 + 2 * 1000 * 20 * 5.0 / 12000, SolarBattery.charge(offHand), 1e-9);
    }

    @Test
    void job13ChargeDisplay() {
        ItemStack gun = gun(steve);
        RopegunItem item = (RopegunItem) gun.m_41720_();
        SolarBattery.set(gun, 500);
        assertTrue(item.m_142522_(gun));
        // At 500 of 1000 the bar is shown and 7 of 13 wide, and its colour has full red and green
        // bytes.
        assertEquals(7, item.m_142158_(gun));
        assertEquals(0xFFFF00, item.m_142159_(gun) & 0xFFFF00);
        use(steve, 90, -43.6);
        List<Component> lines = new ArrayList<>();
        item.m_7373_(gun, level, lines, TooltipFlag.NORMAL);
        assertTrue(lines.stream().map(Component::getString).toList().containsAll(List.of("Solar battery: 50% (500/1000)", "Starting anchor set")));
        // The host's hand renderer asks the ropegun whenever the held stack changed.
        host.events.clear();
        level.dayTime = 1000;
        host.tick(20);
        // The charge change rewrites the stack's tag, so the hand renderer asks the ropegun and it
        // declines to replay.
        assertEquals(List.of("equip animation: none"), host.events);
        gun.m_41783_().m_128473_("FirstAnchor");
        host.syncClient();
        // The client inventory shares this stack, so removing the anchor tag is seen on the next
        // sync and the ropegun asks for a replay.
        assertEquals(List.of("equip animation: none", "equip animation: replayed"), host.events);
    }

    @Test
    void job14SupportCheck() {
        install();
        // Turning the column at X 30, the far end's side, to air removes the cable's support
        // there.
        fill(30, 64, -3, 30, 75, 3, false);
        // The cable survives 99 more ticks and is gone, also on the client, after the hundredth.
        host.tick(99);
        assertEquals(1, cables().size());
        host.tick(1);
        assertTrue(cables().isEmpty());
        assertEquals(0, ClientHooks.cableCount());
    }

    @Test
    void job15Sync() {
        install();
        host.changeDimension(steve, Host.NETHER);
        assertEquals(0, ClientHooks.cableCount());
        host.respawn(steve);
        // The client's cable count follows the dimension Steve is in: none in the nether, one
        // after respawning in the overworld.
        assertEquals(1, ClientHooks.cableCount());
        host.logout(steve);
        assertEquals(0, ClientHooks.cableCount());
    }

    @Test
    void job16Persist() {
        Cable cable = install();
        host.tick(10);
        use(steve, 0, 0);
        keys.f_92085_.setDown(true);
        host.tick(5);
        keys.f_92085_.setDown(false);
        CompoundTag saved = trolley().save();
        host.saveAndLoad(level);
        assertEquals(cable, cables().get(cable.id()));
        // The trolley's saved tag after reload equals the one saved before it, and Steve rides the
        // reloaded trolley.
        assertEquals(saved, trolley().save());
        assertEquals(trolley(), steve.m_20202_());
    }

    @Test
    void job17Draw() {
        install();
        host.tick(10);
        use(steve, 0, 0);
        List<String> notes = new ArrayList<>();
        var drawn = host.render(notes);
        assertEquals(List.of("hand: hidden"), notes);
        // The cable draws 64 × 4 × 6 = 1536 leash vertices.
        assertEquals(64 * 4 * 6, drawn.get("leash"));
        int fittings = drawn.get("entity_cutout_no_cull minecraft:textures/block/iron_block.png");
        keys.cameraType = CameraType.THIRD_PERSON_BACK;
        // Third person adds 3 × 6 × 4 = 72 vertices of iron-block fittings to the first-person
        // count.
        assertEquals(fittings + 3 * 6 * 4, host.render(notes).get("entity_cutout_no_cull minecraft:textures/block/iron_block.png"));
        keys.cameraType = CameraType.FIRST_PERSON;
    }

    @Test
    void job18Config() {
        SolarBattery.set(gun(steve), 500);
        level.dayTime = 1000;
        ZiplineConfig.SOLAR_MULTIPLIER.set(10.0);
        host.tick(20);
        // The multiplier is set back to 5 before the check; the expected 500 + 1000 × 20 × 10.0 /
        // 12000 ≈ 516.67 shows the 20 ticks charged at 10.
        ZiplineConfig.SOLAR_MULTIPLIER.set(5.0);
        assertEquals(500 + 1000 * 20 * 10.0 / 12000, SolarBattery.charge(gun(steve)), 1e-9);
    }
}
