/*
 * Checks the zipline rules against the world Scene builds. Most tests stand a player, aim, press
 * use or tick the host, then read the last action-bar message, the dimension's cable map or the
 * ropegun's tag. Others call CableMath, SolarBattery, ZiplineNetwork, ZiplineData and the two
 * mixin handlers directly. Several tests first call install, which places the starting anchor and
 * then shoots the far wall, so a cable exists before any riding or grabbing. Refusal tests chain
 * many uses on one anchor, so each step depends on the anchor and the blocks the earlier steps
 * left behind.
 */
package dev.greenfield.zipline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.greenfield.zipline.mixin.PunchyEquipMixin;
import dev.greenfield.zipline.mixin.PunchyStackMixin;
import example.Host;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The rules the jobs rest on. */
class RulesTest extends Scene {
    /**
     * Lays a cable along x at height 70, from the origin to x equal to length, so length alone
     * decides validity; the random ids let hundreds of them share one map without colliding.
     */
    static Cable cable(double length) {
        return new Cable(UUID.randomUUID(), UUID.randomUUID(), new Vec3(0, 70, 0), new Vec3(length, 70, 0), BlockPos.m_274446_(Vec3.f_82478_), new BlockPos(1, 70, 0));
    }

    /**
     * True while the held ropegun's tag still has a FirstAnchor entry, that is, while a first shot
     * waits for its second.
     */
    boolean anchorPending() { return gun(steve).m_41783_().m_128441_("FirstAnchor"); }

    /**
     * Every refusal here must happen before any anchor is stored, which the final assertion
     * checks.
     */
    @Test
    void firstAnchorRefusals() {
        assertEquals("Use a solid vertical wall face, with room to hang below the cable.", use(steve, 90, 80));
        assertEquals("Place your starting anchor on a wall within 6 blocks first.", use(steve, -90, -4.5));
        assertEquals("Aim at a solid building wall (maximum 80 blocks).", use(steve, 0, -10));
        // The aim that succeeds in install is refused once chunk (1, 0) is marked unloaded, so
        // unloaded terrain reads as no wall.
        level.unloaded.add(Level.chunkKey(1, 0));
        assertEquals("Aim at a solid building wall (maximum 80 blocks).", use(steve, -90, -4.5));
        assertFalse(anchorPending());
    }

    @Test
    void installRefusals() {
        // Stores the starting anchor; the refusals that follow keep it pending until the starting
        // wall is broken.
        use(steve, 90, -43.6);
        assertEquals("The cable must be between 4 and 80 blocks long.", use(steve, 90, -30));
        // 256 cables fill the dimension to its limit, so the shot that succeeds in install is
        // refused.
        for (int i = 0; i < 256; i++) cables().put(UUID.randomUUID(), cable(10));
        assertEquals("This dimension has reached the 256-cable limit. Retrieve an old cable first.", use(steve, -90, -4.5));
        cables().clear();
        // One solid block between the two walls stands in the cable's path.
        fill(15, 68, 0, 15, 68, 0, true);
        assertEquals("A building blocks the cable's path. Choose another wall.", use(steve, -90, -4.5));
        // A slightly steeper pitch, with the same block still in place, gives the hanging-cable
        // refusal instead.
        assertEquals("The hanging cable touches an obstacle or unloaded terrain.", use(steve, -90, -5.56));
        fill(15, 68, 0, 15, 68, 0, false);
        // Use is pressed directly from x 36.5, so the yaw set by the last use stays; the shot
        // reaches the new wall at x 40 only across the unloaded chunk.
        fill(40, 64, -3, 40, 75, 3, true);
        level.unloaded.add(Level.chunkKey(1, 0));
        steve.m_146884_(new Vec3(36.5, 64, 0.5));
        steve.setXRot(-44);
        host.use(steve);
        assertEquals("The cable would cross unloaded terrain. Move closer and try again.", last(steve));
        level.unloaded.clear();
        fill(40, 64, -3, 40, 75, 3, false);
        // None of the refusals above consumed the anchor or created a cable.
        assertTrue(anchorPending() && cables().isEmpty());
        // Clearing (0, 69, 0) in the near wall removes the anchor's wall; unlike the earlier
        // refusals, this one discards the pending anchor.
        fill(0, 69, 0, 0, 69, 0, false);
        assertEquals("The starting wall is missing or unloaded. Place the anchor again.", use(steve, -90, -4.5));
        assertFalse(anchorPending());
        fill(0, 69, 0, 0, 69, 0, true);
        use(steve, 90, -43.6);
        // Rewrites the stored anchor's Dimension so it no longer matches the player's overworld,
        // which also discards the anchor.
        gun(steve).m_41783_().m_128469_("FirstAnchor").m_128359_("Dimension", "minecraft:the_nether");
        assertEquals("Starting anchor was in another dimension. Place it again.", use(steve, -90, -4.5));
        assertFalse(anchorPending());
        use(steve, 90, -43.6);
        // With the far wall gone, the shot reaches a wall at x 83, more than 80 blocks from the
        // near wall at x 0, so the length refusal returns and no cable is made.
        fill(30, 64, -3, 30, 75, 3, false);
        fill(83, 64, -3, 83, 75, 3, true);
        assertEquals("The cable must be between 4 and 80 blocks long.", use(steve, -90, -1.71));
        assertTrue(cables().isEmpty());
    }

    /**
     * Steve installs the cable; Alex sneaks, uses a ropegun on it and gets the retrieval message,
     * though he is not its owner.
     */
    @Test
    void aCreativePlayerRetrievesAnotherOwnersCable() {
        install();
        ServerPlayer alex = alexWithRopegun();
        alex.setShiftKeyDown(true);
        alex.m_150110_().f_35937_ = true;
        assertEquals("Cable retrieved.", use(alex, 90, -30));
    }

    /**
     * A pending anchor that holds only a Dimension, and then a plain item in hand, must each stop
     * the client from sending a grab request. A block by Alex's standing spot then makes the
     * server refuse to hang him.
     */
    @Test
    void grabRefusals() {
        install();
        host.tick(10);
        CompoundTag anchor = new CompoundTag();
        anchor.m_128359_("Dimension", "minecraft:overworld");
        gun(steve).m_41784_().m_128365_("FirstAnchor", anchor);
        use(steve, 0, 0);
        steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item(new Item.Properties())));
        use(steve, 0, 0);
        assertFalse(sent.contains("Grab -> server"));
        // A solid block at (3, 66, 0), by Alex's spot on the step, fills the space beneath the
        // cable.
        fill(3, 66, 0, 3, 66, 0, true);
        ServerPlayer alex = alexWithRopegun();
        alex.m_146884_(new Vec3(3.5, 65, 1.5));
        host.use(alex);
        assertTrue(alex.messages.contains("Not enough clear space to hang beneath this section."));
        assertFalse(alex.m_20159_());
    }

    @Test
    void cableCurveAndValidity() {
        Cable c = cable(50);
        // A 50-block cable sags 0.4 at its middle, so point(0.5) is (25, 69.6, 0).
        assertEquals(new Vec3(25, 70 - 0.4, 0), c.point(0.5));
        // A point one block below progress 0.3 projects back to 0.3 within 0.005, and a point
        // behind the start clamps to 0.
        assertEquals(0.3, c.closestProgress(c.point(0.3).m_82520_(0, -1, 0)), 0.005);
        assertEquals(0.0, c.closestProgress(new Vec3(-9, 70, 0)));
        // Lengths 4 and 80 are both valid, while 3.99, 80.02 and NaN are not.
        assertTrue(cable(4).valid() && cable(80).valid());
        assertFalse(cable(3.99).valid() || cable(80.02).valid() || cable(Double.NaN).valid());
    }

    @Test
    void speedClamps() {
        // A first argument of 0 gives the floor 0.07 and 1 gives the cap 0.65; with the flag true
        // the range narrows to 0.035 to 0.18.
        assertEquals(0.07, CableMath.speed(0, 0, false));
        assertEquals(0.65, CableMath.speed(1, 0, false));
        assertEquals(0.035, CableMath.speed(0, 0, true));
        assertEquals(0.18, CableMath.speed(1, 0, true));
        // With 0.3 and 0.5 nothing clamps, and the result is 0.3 - 0.02 - 0.001 = 0.279.
        assertEquals(0.3 - 0.02 - 0.001, CableMath.speed(0.3, 0.5, false), 1e-12);
    }

    /**
     * The regex escapes the pipe, so index 1 is the text after the first " | "; a message with no
     * separator throws.
     */
    String status(ServerPlayer p) { return last(p).split(" \\| ")[1]; }

    @Test
    void trolleyHoldsAndBatteryCost() {
        install();
        ServerPlayer alex = rider();
        Trolley trolley = trolley();
        ItemStack gun = gun(alex);
        Vec3 before = trolley.m_20182_();
        trolley.input(-1, false);
        host.tick(1);
        Vec3 after = trolley.m_20182_();
        // Cost is 2.5 per block moved plus 5 per block climbed, taken from a full 1000; for
        // example, 0.4 moved with 0.1 climbed leaves 1000 - 1 - 0.5 = 998.5.
        assertEquals(1000 - before.m_82554_(after) * 2.5 - Math.max(0, after.f_82480_ - before.f_82480_) * 5, SolarBattery.charge(gun), 1e-9);
        // A charge of 0.001 cannot pay for a step: the trolley stays put, the charge is untouched
        // and the status asks to reverse or wait.
        SolarBattery.set(gun, 1e-3);
        host.tick(9);
        assertEquals("NO POWER - reverse to descend or wait for sunlight", status(alex));
        assertEquals(after, trolley.m_20182_());
        assertEquals(1e-3, SolarBattery.charge(gun));
        // With a full battery again, 30 ticks of input -1 reach the cable's end.
        SolarBattery.set(gun, 1000);
        trolley.input(-1, false);
        host.tick(30);
        assertEquals("END - reverse or detach", status(alex));
        // A block at (2, 67, 0) sits in the trolley's way when it runs in direction 1.
        fill(2, 67, 0, 2, 67, 0, true);
        trolley.input(1, false);
        host.tick(10);
        assertEquals("BLOCKED - obstacle or unloaded terrain", status(alex));
        // Once the block is cleared, the run uses gravity and spends nothing, then settles into a
        // brake hold ten ticks later.
        fill(2, 67, 0, 2, 67, 0, false);
        trolley.input(1, false);
        host.tick(30);
        assertEquals("GRAVITY - no power used", status(alex));
        host.tick(10);
        assertEquals("BRAKE HOLD", status(alex));
    }

    @Test
    void chargeReadingAndSunlight() {
        ItemStack gun = new ItemStack(GreenfieldZipline.ROPEGUN.get());
        // An unset charge reads as a full 1000, and the empty stack reads 0.
        assertEquals(1000, SolarBattery.charge(gun));
        assertEquals(0, SolarBattery.charge(ItemStack.f_41583_));
        // Each pair is a stored value and its reading: NaN and negatives read 0, anything over
        // 1000 reads 1000, and in-range values pass through.
        double[][] stored = {{Double.NaN, 0}, {1500, 1000}, {-5, 0}, {250, 250}};
        for (double[] s : stored) {
            gun.m_41784_().m_128347_("SolarCharge", s[0]);
            assertEquals(s[1], SolarBattery.charge(gun));
        }
        BlockPos sky = new BlockPos(3, 70, 0);
        // At day time 1000 under a clear sky sunlight is 1.0; rain cuts it to 0.25, and thunder
        // with rain to 0.1.
        level.dayTime = 1000;
        assertEquals(1.0, SolarBattery.sunlight(level, sky));
        level.raining = true;
        assertEquals(0.25, SolarBattery.sunlight(level, sky));
        level.thundering = true;
        assertEquals(0.1, SolarBattery.sunlight(level, sky));
        level.raining = level.thundering = false;
        // A roof at y 90 shades the spot at y 70 to 0 and the nether gives 0; at day time 12000
        // even the open spot above the roof gets 0.
        fill(3, 90, 0, 3, 90, 0, true);
        assertEquals(0.0, SolarBattery.sunlight(level, sky));
        assertEquals(0.0, SolarBattery.sunlight(host.levels.get(Host.NETHER), sky));
        level.dayTime = 12000;
        assertEquals(0.0, SolarBattery.sunlight(level, new BlockPos(3, 95, 0)));
    }

    @Test
    void networkDecodeCapsDropsAndClamps() {
        ResourceLocation dimension = new ResourceLocation("overworld");
        List<Cable> many = new ArrayList<>();
        for (int i = 0; i < 257; i++) many.add(cable(10));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // 257 cables, one over the cap, make decode throw rather than truncate.
        ZiplineNetwork.encode(new ZiplineNetwork.Snapshot(dimension, many), buffer);
        assertThrows(IllegalArgumentException.class, () -> ZiplineNetwork.decode(buffer));
        FriendlyByteBuf two = new FriendlyByteBuf(Unpooled.buffer());
        // The 2-block cable is invalid and is dropped on decode, leaving only the first.
        ZiplineNetwork.encode(new ZiplineNetwork.Snapshot(dimension, List.of(many.get(0), cable(2))), two);
        assertEquals(new ZiplineNetwork.Snapshot(dimension, List.of(many.get(0))), ZiplineNetwork.decode(two));
        // The raw byte -7 decodes to -1, taken from the decoder of the second message registered
        // on the channel.
        FriendlyByteBuf controls = new FriendlyByteBuf(Unpooled.buffer()).writeByte(-7).writeBoolean(true).writeBoolean(false);
        assertEquals(new ZiplineNetwork.Controls(-1, true, false), Host.channel().messages.get(1).decoder().apply(controls));
    }

    @Test
    void dataLoadKeepsTheFirst256ReadableValidCables() {
        ListTag list = new ListTag();
        list.add(cable(2).save());
        CompoundTag unreadable = cable(10).save();
        unreadable.m_128359_("Id", "not a uuid");
        list.add(unreadable);
        CompoundTag noId = cable(10).save();
        noId.m_128473_("Id");
        list.add(noId);
        for (int i = 0; i < 300; i++) list.add(cable(10).save());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Cables", list);
        // 253 is 256 less the three rejected entries at the head of the list: the short cable, the
        // unreadable Id and the missing Id.
        assertEquals(253, ZiplineData.load(tag).cables.size());
    }

    @Test
    void supportCheckKeepsCablesWhoseSupportIsUnloaded() {
        install();
        fill(30, 64, -3, 30, 75, 3, false);
        level.unloaded.add(Level.chunkKey(1, 0));
        host.tick(100);
        assertEquals(1, cables().size());
    }

    @Test
    void punchyMixinsPassAndNegateTheVerdict() throws ReflectiveOperationException {
        // The two stacks differ only in stored charge.
        ItemStack full = new ItemStack(GreenfieldZipline.ROPEGUN.get()), used = new ItemStack(GreenfieldZipline.ROPEGUN.get());
        SolarBattery.set(used, 3);
        Method equip = PunchyEquipMixin.class.getDeclaredMethod("greenfield$ignoreBatteryTelemetry", ItemStack.class, ItemStack.class, CallbackInfoReturnable.class);
        Method same = PunchyStackMixin.class.getDeclaredMethod("greenfield$ignoreBatteryTelemetry", ItemStack.class, ItemStack.class, CallbackInfoReturnable.class);
        // setAccessible lets reflection call the handlers whatever their declared access.
        equip.setAccessible(true);
        same.setAccessible(true);
        CallbackInfoReturnable<Boolean> result = new CallbackInfoReturnable<>("hasItemChanged", true);
        // The equip handler is an instance method, hence the empty anonymous subclass; it turns a
        // preset true into false, so a charge change alone does not count as a changed item.
        equip.invoke(new PunchyEquipMixin() {}, full, used, result);
        assertFalse(result.getReturnValue());
        result = new CallbackInfoReturnable<>("isSameItemSameComponents", true);
        // The stack handler is static, so it is invoked on null; for the same pair it keeps the
        // preset true.
        same.invoke(null, full, used, result);
        assertTrue(result.getReturnValue());
        result = new CallbackInfoReturnable<>("isSameItemSameComponents", true);
        // For a different item, the handler leaves the callback uncancelled.
        same.invoke(null, full, new ItemStack(new Item(new Item.Properties())), result);
        assertFalse(result.isCancelled());
    }
}
