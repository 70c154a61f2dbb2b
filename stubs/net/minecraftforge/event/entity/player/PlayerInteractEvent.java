// Stand-in for Forge's PlayerInteractEvent: a hand used on something, with the result a
// cancelling handler gives.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private InteractionResult result = InteractionResult.PASS;

    public PlayerInteractEvent(Player player, InteractionHand hand) { super(player); this.hand = hand; }
    public InteractionHand getHand() { return hand; }
    public ItemStack getItemStack() { return getEntity().m_21120_(hand); }
    public InteractionResult getCancellationResult() { return result; }
    public void setCancellationResult(InteractionResult result) { this.result = result; }

    public static class RightClickBlock extends PlayerInteractEvent {
        public final BlockPos pos;

        /**
         * Forge's event also has the face and hit, with getPos in place of this public field.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) { super(player, hand); this.pos = pos; }
    }
}
