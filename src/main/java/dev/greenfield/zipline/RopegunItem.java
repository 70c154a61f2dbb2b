/*
 * Builds and removes cables that are stored per dimension in ZiplineData, and shows a charge bar
 * and tooltip backed by SolarBattery. A right-click is handled only on the server. It first tries
 * ServerEvents.tryGrab. With Shift held it then retrieves a cable near an end or clears a pending
 * anchor. Otherwise it casts an aim ray of up to 80 blocks at a wall. The first wall hit is saved
 * in the stack's FirstAnchor tag, and the second hit builds a Cable. That cable must pass length,
 * count, loading and clearance checks before it is stored and broadcast with ZiplineNetwork.sync.
 * Every 20 level ticks the inventory hook tops up the solar charge.
 */
package dev.greenfield.zipline;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RopegunItem extends Item {
    public RopegunItem(Properties p) {
        super(p);
    }

    /**
     * Sends plain literal text to the player; ServerEvents also uses it for its feedback.
     */
    public static void message(Player p, String s) {
        p.m_5661_(Component.m_237113_(s), true);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        // The client side stops here, so all cable building and state changes happen on the
        // server, where ZiplineData lives.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        // Players who are not server players, and off-hand use, go no further, so only the main
        // hand builds or rides.
        if (!(p instanceof ServerPlayer sp) || hand != InteractionHand.MAIN_HAND)
            return InteractionResultHolder.m_19098_(stack);
        // While riding, a right-click only repeats the control hint.
        if (p.m_20159_()) {
            message(p, "W: go | S: reverse | release: hold | Space: jump off");
            return InteractionResultHolder.m_19096_(stack);
        }

        ServerLevel serverLevel = sp.m_284548_();
        ZiplineData data = ZiplineData.get(serverLevel);
        // A plain right-click with no pending anchor first tries to attach to a reachable cable
        // section. When that succeeds, nothing below runs, so an anchor is placed only when no
        // grab happened.
        if (!p.m_6144_() && (!stack.m_41782_() || !stack.m_41783_().m_128441_("FirstAnchor")) && ServerEvents.tryGrab(sp))
            return InteractionResultHolder.m_19096_(stack);
        // Only a Shift-click searches for a cable end near the eye; without Shift this stays null.
        Cable nearbyCable = p.m_6144_() ? ServerEvents.nearby(sp) : null;
        if (nearbyCable != null) {
            if (p.m_6144_()) {
                // Only the cable's owner, or a player passing the abilities check, may remove it.
                if (!nearbyCable.owner().equals(p.m_20148_()) && !p.m_150110_().f_35937_) {
                    message(p, "Only the owner can retrieve this cable.");
                } else {
                    // Removing the entry, marking the saved data dirty and then syncing keeps the
                    // saved file and the clients' cable lists in step.
                    data.cables.remove(nearbyCable.id());
                    data.m_77762_();
                    ZiplineNetwork.sync(serverLevel);
                    message(p, "Cable retrieved.");
                }
            } else ServerEvents.mount(sp, nearbyCable);
            return InteractionResultHolder.m_19096_(stack);
        }

        CompoundTag tag = stack.m_41784_();
        // Shift with no cable nearby clears the pending first anchor, and reports it even when
        // none was set.
        if (p.m_6144_()) {
            tag.m_128473_("FirstAnchor");
            message(p, "Starting anchor cancelled.");
            return InteractionResultHolder.m_19096_(stack);
        }

        Vec3 eye = p.m_146892_();
        // The default aim end lies 80 blocks along the look vector, which matches the longest
        // allowed cable.
        Vec3 reach = eye.m_82549_(p.m_20154_().m_82490_(80.0D));
        // Stop the aim ray before the first unloaded chunk.
        for (int i = 1; i <= 80; i++) {
            Vec3 point = eye.m_82549_(p.m_20154_().m_82490_(i));
            if (!serverLevel.m_46805_(BlockPos.m_274446_(point))) {
                // Backs off to the last loaded one-block step. For example, if block 31 along the
                // ray is unloaded, the ray ends at 30 blocks. If step 1 is unloaded, the ray
                // collapses to the eye and can hit nothing.
                reach = eye.m_82549_(p.m_20154_().m_82490_(i - 1));
                break;
            }
        }

        // The ray tests block collision shapes only and ignores fluids, so water does not stop the
        // aim.
        BlockHitResult hit = serverLevel.m_45547_(new ClipContext(
                eye,
                reach,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                p
        ));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            message(p, "Aim at a solid building wall (maximum 80 blocks).");
            return InteractionResultHolder.m_19096_(stack);
        }

        Direction face = hit.m_82434_();
        BlockPos wallBlock = hit.m_82425_();
        // Floors and ceilings are refused because their face axis is Y, and the hit block must
        // pass the state check for the face that was struck.
        if (face.m_122434_() == Direction.Axis.Y || !serverLevel.m_8055_(wallBlock).m_60783_(serverLevel, wallBlock, face)) {
            message(p, "Use a solid vertical wall face, with room to hang below the cable.");
            return InteractionResultHolder.m_19096_(stack);
        }
        if (!serverLevel.m_46805_(wallBlock)) {
            message(p, "That wall is not loaded.");
            return InteractionResultHolder.m_19096_(stack);
        }
        // Offset the anchor slightly out of the wall along the face normal.
        Vec3 anchor = hit.m_82450_().m_82549_(Vec3.m_82528_(face.m_122436_()).m_82490_(0.4D));

        if (!tag.m_128441_("FirstAnchor")) {
            // Only the first anchor has a 6-block limit, measured from the eye to the raw hit
            // point before the 0.4 offset; the second anchor only needs the 80-block ray.
            if (eye.m_82554_(hit.m_82450_()) > 6.0D) {
                message(p, "Place your starting anchor on a wall within 6 blocks first.");
                return InteractionResultHolder.m_19096_(stack);
            }
            // Stores the offset anchor, the packed position of its wall block (checked later for a
            // vanished wall) and the dimension id, because the stack can move between dimensions.
            CompoundTag first = new CompoundTag();
            first.m_128347_("X", anchor.f_82479_);
            first.m_128347_("Y", anchor.f_82480_);
            first.m_128347_("Z", anchor.f_82481_);
            first.m_128356_("Support", wallBlock.m_121878_());
            first.m_128359_("Dimension", serverLevel.m_46472_().m_135782_().toString());
            tag.m_128365_("FirstAnchor", first);
            sound(serverLevel, anchor);
            message(p, "Anchor set. Shoot a second wall. Shift + right-click cancels.");
            return InteractionResultHolder.m_19096_(stack);
        }

        CompoundTag first = tag.m_128469_("FirstAnchor");
        // Dimension ids are compared as strings. A mismatch discards the saved anchor instead of
        // building a cable across dimensions.
        if (!first.m_128461_("Dimension").equals(serverLevel.m_46472_().m_135782_().toString())) {
            tag.m_128473_("FirstAnchor");
            message(p, "Starting anchor was in another dimension. Place it again.");
            return InteractionResultHolder.m_19096_(stack);
        }

        Vec3 firstAnchor = new Vec3(first.m_128459_("X"), first.m_128459_("Y"), first.m_128459_("Z"));
        // Gets a fresh random id, with the shooter as owner. End a is the stored first anchor and
        // end b is the wall just hit, and the support blocks follow the same order.
        Cable cable = new Cable(
                UUID.randomUUID(),
                p.m_20148_(),
                firstAnchor,
                anchor,
                BlockPos.m_122022_(first.m_128454_("Support")),
                wallBlock
        );
        if (!cable.valid()) {
            message(p, "The cable must be between 4 and 80 blocks long.");
            return InteractionResultHolder.m_19096_(stack);
        }
        // At 256 cables already stored in this dimension's ZiplineData, no more are accepted until
        // one is retrieved.
        if (data.cables.size() >= 256) {
            message(p, "This dimension has reached the 256-cable limit. Retrieve an old cable first.");
            return InteractionResultHolder.m_19096_(stack);
        }
        // The first wall must still be loaded and still have a collision shape. If not, the stored
        // anchor is dropped because it no longer hangs on anything.
        if (!serverLevel.m_46805_(cable.supportA())
                || serverLevel.m_8055_(cable.supportA()).m_60812_(serverLevel, cable.supportA()).m_83281_()) {
            tag.m_128473_("FirstAnchor");
            message(p, "The starting wall is missing or unloaded. Place the anchor again.");
            return InteractionResultHolder.m_19096_(stack);
        }
        // Checks 81 evenly spaced points on the straight line, both ends included; for example, i
        // = 40 is the midpoint.
        for (int i = 0; i <= 80; i++) {
            Vec3 checked = firstAnchor.m_165921_(anchor, i / 80.0D);
            if (!serverLevel.m_46805_(BlockPos.m_274446_(checked))) {
                message(p, "The cable would cross unloaded terrain. Move closer and try again.");
                return InteractionResultHolder.m_19096_(stack);
            }
        }
        // This is a straight-line ray between the two anchors, and any result other than a miss
        // rejects the cable. Both anchors sit 0.4 out from their walls, so the ray starts and ends
        // outside the supports.
        BlockHitResult obstruction = serverLevel.m_45547_(new ClipContext(
                firstAnchor,
                anchor,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                p
        ));
        if (obstruction.m_6662_() != HitResult.Type.MISS) {
            message(p, "A building blocks the cable's path. Choose another wall.");
            return InteractionResultHolder.m_19096_(stack);
        }
        // Sample the sagging cable and require a small clear box around each point.
        for (int i = 0; i <= 80; i++) {
            Vec3 sag = cable.point(i / 80.0D);
            // Each of the 81 points on the curve needs a loaded block and a collision-free cube
            // 0.07 wide centred on it.
            if (!serverLevel.m_46805_(BlockPos.m_274446_(sag))
                    || !serverLevel.m_45772_(new AABB(
                    sag.f_82479_ - 0.035D, sag.f_82480_ - 0.035D, sag.f_82481_ - 0.035D,
                    sag.f_82479_ + 0.035D, sag.f_82480_ + 0.035D, sag.f_82481_ + 0.035D
            ))) {
                message(p, "The hanging cable touches an obstacle or unloaded terrain.");
                return InteractionResultHolder.m_19096_(stack);
            }
        }

        // The cable is stored and marked dirty before the pending anchor is cleared and clients
        // are synced.
        data.cables.put(cable.id(), cable);
        data.m_77762_();
        tag.m_128473_("FirstAnchor");
        ZiplineNetwork.sync(serverLevel);
        serverLevel.m_5594_(null, p.m_20183_(), SoundEvents.f_11847_, SoundSource.PLAYERS, 0.9F, 0.8F);
        sound(serverLevel, anchor);
        // Puts a 10-tick cooldown on this item after a successful install.
        p.m_36335_().m_41524_(this, 10);
        message(p, "Cable installed. Right-click near any section to ride - no aiming needed.");
        return InteractionResultHolder.m_19096_(stack);
    }

    private static void sound(ServerLevel level, Vec3 pos) {
        level.m_5594_(null, BlockPos.m_274446_(pos), SoundEvents.f_11745_, SoundSource.BLOCKS, 0.8F, 0.8F);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // A slot change or a different item always replays the animation.
        if (slotChanged || oldStack.m_41720_() != newStack.m_41720_()) return true;
        // Works on copies so removing the key leaves the real stacks untouched. A missing tag
        // counts as empty, so a stack holding only SolarCharge equals one with no tag, while a
        // FirstAnchor change still animates.
        CompoundTag before = oldStack.m_41782_() ? oldStack.m_41783_().m_6426_() : new CompoundTag();
        CompoundTag after = newStack.m_41782_() ? newStack.m_41783_().m_6426_() : new CompoundTag();
        // Charge changes alone should not replay the equip animation.
        before.m_128473_("SolarCharge");
        after.m_128473_("SolarCharge");
        return !before.equals(after);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs on the server once every 20 level ticks and passes 20 as the elapsed time, so each
        // call refills for the whole span. The stack counts as held when it is in the selected
        // slot or is the exact off-hand stack.
        if (level instanceof ServerLevel serverLevel && entity instanceof Player player && serverLevel.m_46467_() % 20L == 0L) {
            SolarBattery.recharge(stack, serverLevel, player, selected || player.m_21206_() == stack, 20);
        }
    }

    /**
     * The bar is always shown.
     */
    @Override public boolean m_142522_(ItemStack stack) { return true; }

    @Override public int m_142158_(ItemStack stack) {
        // Scales charge onto a 0 to 13 bar width; for example, 500 of 1000 gives round(6.5) = 7.
        return (int) Math.round(13.0D * SolarBattery.charge(stack) / SolarBattery.CAPACITY);
    }

    @Override public int m_142159_(ItemStack stack) {
        // Hue runs from 0 when empty to one third when full, with saturation and value fixed at 1.
        return Mth.m_14169_((float) (SolarBattery.charge(stack) / SolarBattery.CAPACITY / 3.0D), 1.0F, 1.0F);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_("Right-click nearby wall: first anchor; shoot another wall: cable"));
        lines.add(Component.m_237113_("Right-click near any section to grab - no aiming needed"));
        lines.add(Component.m_237113_("W: go | S: reverse | release: hold | Space: detach"));
        lines.add(Component.m_237113_("Hold Sprint + W/S for powered assist, including downhill"));
        lines.add(Component.m_237113_("Shift + right-click: retrieve nearby cable / cancel anchor"));
        lines.add(Component.m_237113_("Solar battery: " + SolarBattery.percent(stack) + "% ("
                + (int) Math.round(SolarBattery.charge(stack)) + "/" + (int) SolarBattery.CAPACITY + ")"));
        lines.add(Component.m_237113_("Hold outdoors in daylight to charge. Downhill travel is free."));
        // Shown only while a first anchor is pending.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("FirstAnchor")) lines.add(Component.m_237113_("Starting anchor set"));
    }
}
