// Stand-in for Forge's NetworkEvent: the context a message handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }
        /** The host has one thread, so the work runs at once on the receiving side. */
        public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) {}
    }
}
