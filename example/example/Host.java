// The game's part, played on the stand-in in stubs/: loads the mod as Forge does on a physical
// client that runs its own integrated server, holds an overworld and a nether, and turns what a
// player does into the game's calls. Not part of the mod.
package example;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.greenfield.zipline.GreenfieldZipline;
import dev.greenfield.zipline.Trolley;
import io.netty.channel.embedded.EmbeddedChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Holds one game session: the two server levels, the players by name, and the client's copies of
 * server entities. The static block loads the mod once, when the class is first used. Methods that
 * change the server side call syncClient, so the client's level, local player and copies follow
 * each change. With no local player the client half is skipped.
 */
public class Host {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("dimension", new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create("dimension", new ResourceLocation("the_nether"));
    /** What the mod added to each creative tab, and the renderers it registered. */
    public static final Map<ResourceKey<?>, List<ItemStack>> TABS = new LinkedHashMap<>();
    public static final EntityRenderersEvent.RegisterRenderers RENDERERS = new EntityRenderersEvent.RegisterRenderers();
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    /** Server entities and the client's copies of them. */
    public final Map<Entity, Entity> copies = new LinkedHashMap<>();
    /**
     * The server position last sent to each copy, so tick sends a move only when the server entity
     * moved; syncClient drops an entry together with its copy.
     */
    private final Map<Entity, Vec3> tracked = new java.util.HashMap<>();
    public final Minecraft mc = Minecraft.m_91087_();
    /**
     * The first player to log in, whose view the client shows; null before any login and after
     * that player logs out.
     */
    public ServerPlayer local;
    /** Lines for the host to print, such as a landing. */
    public final List<String> events = new ArrayList<>();
    /** A copy of the main-hand stack the client's hand renderer showed last. */
    private ItemStack shown = ItemStack.f_41583_;

    static {
        // Set before the mod is constructed, so code the mod runs through DistExecutor takes the
        // client branch.
        DistExecutor.dist = Dist.CLIENT;
        ModLoadingContext.get().activeModId = GreenfieldZipline.class.getAnnotation(Mod.class).value();
        // Constructing the mod adds its listeners to the mod bus, and every post below relies on
        // that having happened first.
        new GreenfieldZipline();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registry events come before tab contents and renderers, so those later events can refer
        // to the registered item and entity type.
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        // Every tab gets its own event and an entry in TABS, even an empty list, so a check can
        // see which tabs the mod filled.
        for (var tab : CreativeModeTabs.TABS) {
            var event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            TABS.put(tab, event.entries);
        }
        modBus.post(RENDERERS);
    }

    public Host() {
        levels.put(OVERWORLD, new ServerLevel(OVERWORLD, new DimensionType(true, false)));
        levels.put(NETHER, new ServerLevel(NETHER, new DimensionType(false, true)));
        mc.f_91073_ = null; mc.f_91074_ = null; mc.f_91080_ = null;
        SimpleChannel.clientPlayer = null;
    }

    /**
     * Returns true when the event was cancelled, which callers read as a handler having taken the
     * action.
     */
    public static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }
    public static SimpleChannel channel() { return net.minecraftforge.network.NetworkRegistry.CHANNELS.get(0); }

    /**
     * Fills an inclusive box whose corners may come in any order; (2,64,1) and (0,64,0) set 3 × 1
     * × 2 = 6 positions.
     */
    public void fill(ServerLevel level, BlockPos a, BlockPos b, boolean solid) {
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++)
            for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++)
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++)
                    level.setSolid(new BlockPos(x, y, z), solid);
    }

    /** The first player to log in is the one the local client plays. */
    public ServerPlayer login(String name) {
        // A known name returns at once, without a second login event or resync.
        if (players.containsKey(name)) return players.get(name);
        ServerLevel level = levels.get(OVERWORLD);
        ServerPlayer p = new ServerPlayer(level, name);
        p.m_146884_(spawn(level));
        p.f_8906_ = new ServerGamePacketListenerImpl(new Connection(new EmbeddedChannel()));
        players.put(name, p);
        level.players.add(p);
        // Only the first player gets a client level and local player, and the local player takes
        // the server player's UUID so both sides name the same player.
        if (local == null) {
            local = p;
            SimpleChannel.clientPlayer = p;
            mc.f_91073_ = new ClientLevel(level);
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, name);
            mc.f_91074_.setUUID(p.m_20148_());
        }
        // Posted once the player is in its level and any client exists, so handlers can reach
        // both; syncClient then gives the client its copies.
        post(new PlayerEvent.PlayerLoggedInEvent(p));
        syncClient();
        return p;
    }

    public void logout(ServerPlayer p) {
        // The logout event fires while the player is still in its level and in players.
        post(new PlayerEvent.PlayerLoggedOutEvent(p));
        p.m_8127_();
        p.m_284548_().players.remove(p);
        players.remove(p.name);
        // Logging out the local player tears the client down: the logging-out event first, then
        // the client's player, level and copies.
        if (p == local) {
            post(new ClientPlayerNetworkEvent.LoggingOut());
            local = null; SimpleChannel.clientPlayer = null; mc.f_91073_ = null; mc.f_91074_ = null;
            copies.clear();
        }
    }

    private static Vec3 spawn(ServerLevel level) { return new Vec3(0.5, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5); }

    private void move(ServerPlayer p, ServerLevel to) {
        p.m_8127_();
        p.m_284548_().players.remove(p);
        p.setLevel(to);
        to.players.add(p);
    }

    /**
     * After the move, syncClient sees a different dimension key, rebuilds the client level and
     * drops the old copies.
     */
    public void changeDimension(ServerPlayer p, ResourceKey<Level> dimension) {
        move(p, levels.get(dimension));
        post(new PlayerEvent.PlayerChangedDimensionEvent(p));
        syncClient();
    }

    /**
     * Always returns the player to the overworld spawn with zero motion, whatever level it was in.
     */
    public void respawn(ServerPlayer p) {
        move(p, levels.get(OVERWORLD));
        p.m_146884_(spawn(p.m_284548_()));
        p.m_20256_(Vec3.f_82478_);
        post(new PlayerEvent.PlayerRespawnEvent(p));
        syncClient();
    }

    /** A use-key press, as the game handles it for each hand in turn. */
    public String use(ServerPlayer p) {
        syncClient();
        // Hands are tried in enum order, main hand then off hand, and the first hand that produces
        // a result ends the press.
        for (InteractionHand hand : InteractionHand.values()) {
            if (p == local) {
                var key = new InputEvent.InteractionKeyMappingTriggered(true, hand);
                // A cancelled key event ends the press for both hands; shouldSwingHand decides
                // whether ", no swing" is added.
                if (post(key)) return done(hand + ": use key taken by the mod" + (key.shouldSwingHand() ? "" : ", no swing"));
            }
            Vec3 eye = p.m_146892_();
            // Casts a ray from the eyes along the look direction, 5 blocks long with the
            // instabuild flag on and 4.5 otherwise, stopping at block colliders and ignoring
            // fluids.
            BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(p.m_20154_().m_82490_(p.m_150110_().f_35937_ ? 5 : 4.5)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                var click = new PlayerInteractEvent.RightClickBlock(p, hand, hit.m_82425_());
                // A cancelled block click ends the press with its cancellation result; an
                // uncancelled one falls through to the item's own use.
                if (post(click)) return done(hand + ": block click " + click.getCancellationResult());
            }
            ItemStack stack = p.m_21120_(hand);
            // An empty hand or an item on cooldown passes to the next hand, as does a PASS result
            // below.
            if (stack.m_41619_() || p.m_36335_().isOnCooldown(stack.m_41720_())) continue;
            InteractionResult result = stack.m_41720_().m_7203_(p.m_9236_(), p, hand).result();
            if (result != InteractionResult.PASS) return done(hand + ": item use " + result);
        }
        return done("nothing happened");
    }

    private String done(String result) { syncClient(); return result; }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            for (ServerLevel level : levels.values()) {
                level.gameTime++; level.dayTime++;
                post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
                // Iterates a snapshot, so entities spawned or removed during the tick do not
                // disturb the loop; removed ones are skipped.
                for (Entity e : List.copyOf(level.entities)) {
                    if (e.isRemoved()) continue;
                    e.m_8119_();
                    // Riders are placed after their vehicle's own tick so they follow its new
                    // position.
                    e.m_20197_().forEach(e::positionRider);
                }
                post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
            }
            for (ServerPlayer p : List.copyOf(players.values())) {
                post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                fall(p);
                p.m_36335_().tick();
                // The main hand's item is ticked with the selected slot and true, the off hand's
                // with 40 and false.
                if (!p.m_21205_().m_41619_()) p.m_21205_().m_41720_().m_6883_(p.m_21205_(), p.m_9236_(), p, p.m_150109_().selected, true);
                if (!p.m_21206_().m_41619_()) p.m_21206_().m_41720_().m_6883_(p.m_21206_(), p.m_9236_(), p, 40, false);
                post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            }
            // Resyncs before the client tick so copies exist for entities spawned during the
            // server half.
            syncClient();
            if (local == null) continue;
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            copies.forEach((server, copy) -> {
                // Like the game's entity tracking, a move is sent when the server's entity has moved.
                if (!server.m_20182_().equals(tracked.put(server, server.m_20182_())))
                    copy.m_6453_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.getYRot(), 0, 3, false);
                copy.m_8119_();
            });
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            syncClient();
        }
    }

    /** A player who is not riding falls until a solid block stops it. */
    private void fall(ServerPlayer p) {
        if (p.m_20159_()) return;
        Vec3 m = p.m_20184_(), pos = p.m_20182_();
        // Looks below by this tick's downward motion plus a small margin: at y 64.2 with motion
        // -0.5 it checks 63.699, in block 63.
        BlockPos below = BlockPos.m_274446_(pos.m_82520_(0, Math.min(m.f_82480_, 0) - 1.0E-3, 0));
        // Landing needs motion that is not upward and a solid block under the checked point.
        if (m.f_82480_ <= 0 && p.m_9236_().m_8055_(below) == BlockState.SOLID) {
            if (p.f_19789_ > 0 || m.f_82480_ < 0) events.add(p.name + " landed after a fall of " + String.format("%.1f", p.f_19789_) + " blocks");
            // Snaps the player onto the top of that block, keeping this tick's horizontal step,
            // then clears motion and fall distance.
            p.m_146884_(new Vec3(pos.f_82479_ + m.f_82479_, below.m_123342_() + 1, pos.f_82481_ + m.f_82481_));
            p.m_20256_(Vec3.f_82478_);
            p.f_19789_ = 0;
            return;
        }
        // Below -64 the player stops moving but keeps its motion.
        if (pos.f_82480_ < -64) return;
        p.m_146884_(pos.m_82549_(m));
        if (m.f_82480_ < 0) p.f_19789_ -= (float) m.f_82480_;
        // From rest the vertical motion becomes (0 - 0.08) × 0.98 = -0.0784, then (-0.0784 - 0.08)
        // × 0.98 ≈ -0.1552, while horizontal motion keeps 0.91 of itself each tick.
        p.m_20256_(new Vec3(m.f_82479_ * 0.91, (m.f_82480_ - 0.08) * 0.98, m.f_82481_ * 0.91));
    }

    /** Brings the client up to date: its level, its copies of the server's entities, and the local player. */
    public void syncClient() {
        if (local == null) return;
        ServerLevel level = local.m_284548_();
        // A dimension change replaces the client level and drops every copy; the loop below
        // rebuilds copies for the new level.
        if (mc.f_91073_.m_46472_() != level.m_46472_()) {
            copies.clear();
            mc.f_91073_ = new ClientLevel(level);
            mc.f_91074_.setLevel(mc.f_91073_);
        }
        mc.f_91073_.gameTime = level.gameTime; mc.f_91073_.dayTime = level.dayTime;
        // Drops a copy once its server entity is removed or in another level, discarding the copy
        // and forgetting its last sent position.
        copies.entrySet().removeIf(e -> {
            if (!e.getKey().isRemoved() && e.getKey().m_9236_() == level) return false;
            e.getValue().m_146870_();
            tracked.remove(e.getKey());
            return true;
        });
        // Each server entity without a copy gets one built from its spawn packet in the client
        // level; existing copies are kept.
        for (Entity e : level.entities) copies.computeIfAbsent(e, s -> ((NetworkHooks.SpawnEntity) s.m_5654_()).spawn(mc.f_91073_));
        LocalPlayer lp = mc.f_91074_;
        lp.m_146884_(local.m_20182_()); lp.m_146922_(local.getYRot()); lp.setXRot(local.getXRot());
        lp.m_150109_().selected = local.m_150109_().selected;
        // Copies 41 slot references, so the client inventory holds the same ItemStack objects as
        // the server and sees later edits to them.
        System.arraycopy(local.m_150109_().items, 0, lp.m_150109_().items, 0, 41);
        equip(lp.m_21205_());
        lp.setShiftKeyDown(local.m_6144_());
        lp.m_150110_().f_35937_ = local.m_150110_().f_35937_;
        Entity vehicle = local.m_20202_() == null ? null : copies.get(local.m_20202_());
        // Remounts only when the client's vehicle differs, so a steady ride is not restarted on
        // each sync; a vehicle without a copy maps to null.
        if (lp.m_20202_() != vehicle) {
            lp.m_8127_();
            if (vehicle != null) lp.m_7998_(vehicle, true);
        }
    }

    /** Like the game's hand renderer: a changed main-hand stack asks its item whether to replay the equip animation. */
    private void equip(ItemStack held) {
        // Unchanged when the item is the same and the tags are equal or both absent; stack counts
        // are not compared.
        if (held.m_41720_() == shown.m_41720_() && (held.m_41782_() ? held.m_41783_().equals(shown.m_41783_()) : !shown.m_41782_())) return;
        if (!held.m_41619_()) {
            // A changed non-empty stack asks the item, passing the previous stack first; a change
            // to an empty hand records nothing but still updates shown.
            String line = "equip animation: " + (held.m_41720_().shouldCauseReequipAnimation(shown, held, false) ? "replayed" : "none");
            if (!events.contains(line)) events.add(line);
        }
        // Keeps a copy, so later edits to the shared stack show up as a change.
        shown = held.m_41777_();
    }

    /** Draws a frame: the AFTER_ENTITIES stage, then each trolley through its registered renderer. */
    @SuppressWarnings("unchecked")
    public Map<String, Integer> render(List<String> notes) {
        syncClient();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Clears the previous frame's vertex counts, so the returned map covers this frame only.
        buffers.drawn.clear();
        PoseStack pose = new PoseStack();
        Vec3 cam = mc.f_91074_.m_146892_();
        post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, new Camera(cam)));
        // clear returns false when the stage handlers left pushed poses behind.
        if (!pose.clear()) notes.add("pose stack left unbalanced");
        var provider = (EntityRendererProvider<Trolley>) RENDERERS.renderers.get(GreenfieldZipline.TROLLEY.get());
        EntityRenderer<Trolley> renderer = provider.create(new EntityRendererProvider.Context());
        // Every copy is drawn as a Trolley, so the levels are expected to hold trolleys only.
        for (Entity copy : copies.values()) {
            pose.m_85836_();
            // Each copy is translated relative to the camera inside its own push and pop, keeping
            // the stack balanced.
            pose.m_85837_(copy.m_20185_() - cam.f_82479_, copy.m_20186_() - cam.f_82480_, copy.m_20189_() - cam.f_82481_);
            renderer.m_7392_((Trolley) copy, copy.getYRot(), 1, pose, buffers, 15 << 20);
            pose.m_85849_();
        }
        buffers.endBatch();
        notes.add(post(new RenderHandEvent()) ? "hand: hidden" : "hand: drawn");
        return buffers.drawn;
    }

    /** Saves the level's data and its trolleys, then loads them back. */
    public void saveAndLoad(ServerLevel level) {
        level.m_8895_().save();
        level.m_8895_().unload();
        // Each entity in a snapshot is saved to a tag, discarded, recreated from its type and the
        // tag, and added back. Its riders are collected before the discard and mounted on the new
        // entity.
        for (Entity e : List.copyOf(level.entities)) {
            var tag = e.save();
            List<Entity> riders = e.m_20197_();
            e.m_146870_();
            Entity loaded = e.getType().create(level);
            loaded.load(tag);
            level.m_7967_(loaded);
            riders.forEach(r -> r.m_7998_(loaded, true));
        }
        // The discarded entities lose their copies and the loaded ones get new copies.
        syncClient();
    }
}
