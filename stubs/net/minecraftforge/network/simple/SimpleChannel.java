// Stand-in for Forge's SimpleChannel. Every message is encoded into a buffer and decoded again.
// To the client, only messages for the player the local client plays are handled (others have
// no client here and are dropped after encoding); to the server, the sender is that player.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The ServerPlayer that the local client plays; the host sets it. */
    public static ServerPlayer clientPlayer;
    public final ResourceLocation name;
    public final String version;
    public final Predicate<String> clientAccepts, serverAccepts;
    public final Map<Integer, Message<?>> messages = new TreeMap<>();
    /** What was sent, as "Type -> player" or "Type -> server". */
    public final List<String> sent = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name; this.version = version; this.clientAccepts = clientAccepts; this.serverAccepts = serverAccepts;
    }

    public record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                             BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        messages.put(id, new Message<>(type, encoder, decoder, handler, direction));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        sent.add(message.getClass().getSimpleName() + " -> " + target.player().name);
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, target.player() == clientPlayer, null);
    }

    public <M> void sendToServer(M message) {
        sent.add(message.getClass().getSimpleName() + " -> server");
        deliver(message, NetworkDirection.PLAY_TO_SERVER, true, clientPlayer);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, boolean handled, ServerPlayer sender) {
        Message<M> m = (Message<M>) messages.values().stream().filter(x -> x.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass()));
        if (m.direction.isPresent() && m.direction.get() != direction) throw new IllegalStateException("Wrong direction for " + m.type);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder.accept(message, buffer);
        M decoded = m.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        if (handled) m.handler.accept(decoded, () -> context);
    }
}
