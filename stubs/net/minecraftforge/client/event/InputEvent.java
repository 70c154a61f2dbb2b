// Stand-in for Forge's InputEvent: a use or attack key press before the game acts on it.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean useItem;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(boolean useItem, InteractionHand hand) { this.useItem = useItem; this.hand = hand; }
        public boolean isUseItem() { return useItem; }
        public InteractionHand getHand() { return hand; }
        public boolean shouldSwingHand() { return swingHand; }
        public void setSwingHand(boolean swing) { swingHand = swing; }
    }
}
