/*
 * Registers one Forge channel that both sides accept only at protocol "4". It carries Snapshot
 * from server to client, and Controls and Grab from client to server. init must run before any
 * message is sent. The server pushes a Snapshot of a level's cables to one player with send, or to
 * every player of a level with sync, and clients pass it to ClientHooks. controls forwards travel,
 * jump and boost into the ridden Trolley's input. grab asks the server to try a grab.
 */
package dev.greenfield.zipline;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ZiplineNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(GreenfieldZipline.ID, "main"),
        () -> "4",
        "4"::equals,
        "4"::equals
    );

    public record Snapshot(ResourceLocation dimension, List<Cable> cables) {}
    public record Controls(int travel, boolean jump, boolean boost) {}
    public record Grab() {}

    public static void init() {
        CHANNEL.registerMessage(0, Snapshot.class, ZiplineNetwork::encode, ZiplineNetwork::decode, ZiplineNetwork::receive, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Travel is clamped again on decode, so a received byte of 5 arrives as 1 and -128 arrives
        // as -1.
        CHANNEL.registerMessage(1, Controls.class, (p,b)->{b.writeByte(p.travel);b.writeBoolean(p.jump);b.writeBoolean(p.boost);}, b->new Controls(Math.max(-1,Math.min(1,b.readByte())),b.readBoolean(),b.readBoolean()), ZiplineNetwork::control, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // The grab runs on the server thread only if a sender exists and its m_21205_ stack is
        // empty or a ropegun without a FirstAnchor tag.
        CHANNEL.registerMessage(2, Grab.class, (p,b)->{}, b->new Grab(), (p,c)->{c.get().enqueueWork(()->{var player=c.get().getSender(); if(player!=null&&(player.m_21205_().m_41619_()||player.m_21205_().m_150930_(GreenfieldZipline.ROPEGUN.get()))&&(!player.m_21205_().m_41782_()||!player.m_21205_().m_41783_().m_128441_("FirstAnchor")))ServerEvents.tryGrab(player);}); c.get().setPacketHandled(true);}, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    static void encode(Snapshot snapshot, FriendlyByteBuf buffer) {
        buffer.m_130085_(snapshot.dimension);
        buffer.m_130130_(snapshot.cables.size());
        // Each cable is written as its Cable.save NBT, so the wire format follows that method.
        for (Cable c : snapshot.cables) buffer.m_130079_(c.save());
    }

    static Snapshot decode(FriendlyByteBuf buffer) {
        ResourceLocation dim = buffer.m_130281_();
        int size = buffer.m_130242_();
        // Counts outside 0 to 256 are rejected before any cable is read; invalid cables are then
        // dropped, so the list can be shorter than size.
        if (size < 0 || size > 256) throw new IllegalArgumentException("Invalid cable count");
        List<Cable> cables = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Cable c = Cable.load(Objects.requireNonNull(buffer.m_130260_()));
            if (c.valid()) cables.add(c);
        }
        return new Snapshot(dim, List.copyOf(cables));
    }

    private static void receive(Snapshot snapshot, Supplier<NetworkEvent.Context> ctx) {
        // Applying the snapshot is deferred to the main thread and runs only on the client
        // distribution.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.accept(snapshot)));
        ctx.get().setPacketHandled(true);
    }

    private static void control(Controls controls, Supplier<NetworkEvent.Context> ctx) {
        // Input is ignored unless the sender is riding a Trolley.
        ctx.get().enqueueWork(() -> { ServerPlayer player = ctx.get().getSender(); if (player != null && player.m_20202_() instanceof Trolley trolley) trolley.input(controls.travel, controls.jump, controls.boost); });
        ctx.get().setPacketHandled(true);
    }

    public static void send(ServerPlayer player) {
        // Players whose connection or channel is still null are skipped.
        if (player.f_8906_ == null || player.f_8906_.f_9742_.channel() == null) return;
        // The cable list is copied, so later changes to ZiplineData do not alter the message.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Snapshot(player.m_9236_().m_46472_().m_135782_(), List.copyOf(ZiplineData.get(player.m_284548_()).cables.values())));
    }

    public static void sync(ServerLevel level) { for (ServerPlayer p : level.m_6907_()) send(p); }
    public static void controls(int travel, boolean jump, boolean boost) { CHANNEL.sendToServer(new Controls(travel, jump, boost)); }
    public static void grab() { CHANNEL.sendToServer(new Grab()); }
}
