/*
 * Client side of the zipline. It keeps the latest cable snapshot for one dimension, draws the
 * cables and their end fittings, sends grab and riding controls to the server, and renders the
 * trolley. init must run first to hook every listener. accept replaces the cable list and
 * dimension from a network snapshot and logout clears them; grab and render act only when that
 * dimension matches the current level. anchor, dart and the trolley renderer build boxes from rod
 * and quad, while rope writes its own strips, all in the camera-relative world coordinates that
 * render sets up.
 */
package dev.greenfield.zipline;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ClientHooks {
    /**
     * Render type for every steel part: anchors, darts, the first-anchor preview and the trolley.
     */
    private static final RenderType STEEL = RenderType.m_110458_(new ResourceLocation("minecraft", "textures/block/iron_block.png"));
    /**
     * Replaced as a whole by accept and emptied by logout; grab and render only read it, and only
     * when dimension matches the current level.
     */
    private static List<Cable> cables = List.of();
    private static ResourceLocation dimension;
    /**
     * Input state from the previous tick, which tick uses to send controls only on a change, on a
     * fresh jump press or as a keep-alive.
     */
    private static boolean wasJump, lastBoost;
    private static int lastTravel, inputTicks;
    /**
     * Incremented once for each rope that render draws.
     */
    static long ropeRenderPasses;

    static int cableCount() { return cables.size(); }

    /**
     * Must run once on the client before any zipline event; renderers goes on the mod bus and the
     * other listeners on the Forge bus.
     */
    public static void init() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientHooks::renderers);
        MinecraftForge.EVENT_BUS.addListener(ClientHooks::render);
        MinecraftForge.EVENT_BUS.addListener(ClientHooks::tick);
        MinecraftForge.EVENT_BUS.addListener(ClientHooks::logout);
        MinecraftForge.EVENT_BUS.addListener(ClientHooks::hand);
        MinecraftForge.EVENT_BUS.addListener(ClientHooks::grab);
    }

    /**
     * Turns a main-hand use-item press into a grab request when a cable point lies close and in
     * clear view of the eyes. The press counts only with no screen open, a player and level
     * present, and the player not already riding.
     */
    private static void grab(InputEvent.InteractionKeyMappingTriggered e) {
        Minecraft mc = Minecraft.m_91087_();
        if (!e.isUseItem() || e.getHand() != InteractionHand.MAIN_HAND || mc.f_91080_ != null
                || mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91074_.m_20159_() || mc.f_91074_.m_6144_()) return;
        ItemStack held = mc.f_91074_.m_21205_();
        // Grabbing works with an empty hand or an idle ropegun, but not while a first anchor is pending.
        if ((!held.m_41619_() && !held.m_150930_(GreenfieldZipline.ROPEGUN.get())) || (held.m_41782_() && held.m_41783_().m_128441_("FirstAnchor"))) return;
        // Cables from a snapshot of another dimension would sit at the wrong positions, so none
        // are tried.
        if (dimension == null || !dimension.equals(mc.f_91073_.m_46472_().m_135782_())) return;
        for (Cable c : cables) {
            Vec3 point = c.point(c.closestProgress(mc.f_91074_.m_146892_()));
            // 12.25 is 3.5 squared, so the nearest cable point must lie within 3.5 blocks of the
            // eyes, and the block ray from the eyes to that point must hit nothing.
            if (point.m_82557_(mc.f_91074_.m_146892_()) <= 12.25
                    && mc.f_91073_.m_45547_(new ClipContext(mc.f_91074_.m_146892_(), point, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_)).m_6662_() == HitResult.Type.MISS) {
                // The first qualifying cable wins; cancelling the event stops the normal item use
                // and the hand swing for this press.
                ZiplineNetwork.grab();
                e.setCanceled(true); e.setSwingHand(false);
                return;
            }
        }
    }

    /**
     * Cancels hand rendering while the player's vehicle is a Trolley and the camera-type check
     * passes; the trolley renderer skips itself under the same check.
     */
    private static void hand(RenderHandEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20202_() instanceof Trolley && mc.f_91066_.m_92176_().m_90612_())
            e.setCanceled(true);
    }

    /**
     * Receives each snapshot from ZiplineNetwork; the list is kept as given and is what render and
     * grab iterate.
     */
    public static void accept(ZiplineNetwork.Snapshot s) { dimension = s.dimension(); cables = s.cables(); }

    /**
     * Clears the snapshot so cables from the server just left are neither drawn nor grabbed, and
     * resets jump edge detection.
     */
    private static void logout(ClientPlayerNetworkEvent.LoggingOut e) { cables = List.of(); dimension = null; wasJump = false; inputTicks = 0; }

    private static void tick(TickEvent.ClientTickEvent e) {
        // Runs once per client tick, at its end phase.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is sent while off a trolley. Clearing inputTicks makes the first tick after
        // mounting send at once, since 0 % 10 is 0.
        if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof Trolley)) { wasJump = false; inputTicks = 0; return; }
        boolean jump = mc.f_91080_ == null && mc.f_91066_.f_92089_.m_90857_();
        // Forward minus back gives +1, −1 or 0, so holding both keys cancels out; with a screen
        // open, all input reads as released.
        int travel = mc.f_91080_ == null ? (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0) : 0;
        // Boost counts only while moving along the cable.
        boolean boost = mc.f_91080_ == null && travel != 0 && mc.f_91066_.f_92091_.m_90857_();
        // Send on change, on a fresh jump press, and every 10 ticks as a keep-alive.
        if (travel != lastTravel || boost != lastBoost || (jump && !wasJump) || (inputTicks++ % 10 == 0)) {
            // Because || stops at the first true test, inputTicks advances only on ticks with no
            // other trigger, so a keep-alive follows ten such quiet ticks. Jump is sent as true
            // only on the tick the key goes down.
            ZiplineNetwork.controls(travel, jump && !wasJump, boost); lastTravel = travel; lastBoost = boost;
        }
        wasJump = jump;
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(GreenfieldZipline.TROLLEY.get(), TrolleyRenderer::new);
    }

    private static void render(RenderLevelStageEvent e) {
        // Draws only in the after-entities stage, and only for the dimension of the last snapshot.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.m_91087_(); if (mc.f_91073_ == null || dimension == null || !dimension.equals(mc.f_91073_.m_46472_().m_135782_())) return;
        PoseStack pose = e.getPoseStack(); Vec3 cam = e.getCamera().m_90583_();
        // Shifting by minus the camera position lets rope, anchor and dart use world coordinates;
        // the matching pop at the end of render must stay paired with this push.
        pose.m_85836_(); pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer ropes = buffers.m_6299_(RenderType.m_110475_());
        for (Cable c : cables) {
            // Cables whose midpoint is more than 192 blocks from the camera are skipped; comparing
            // squared distances avoids a square root.
            if (c.point(.5).m_82557_(cam) > 192 * 192) continue;
            rope(pose, ropes, c); ropeRenderPasses++;
        }
        // The rope batch is ended before the steel buffer is fetched, so the two render types
        // never interleave.
        buffers.m_109912_(RenderType.m_110475_());
        VertexConsumer fittings = buffers.m_6299_(STEEL);
        for (Cable c : cables) {
            if (c.point(.5).m_82557_(cam) > 192 * 192) continue;
            // Each cable gets an anchor at end a and a dart at end b, each aimed using the centre
            // of its support block.
            anchor(pose, fittings, c.a(), c.supportA().m_252807_());
            dart(pose, fittings, c.b(), c.supportB().m_252807_());
        }
        // While a held ropegun has a pending first anchor from this dimension, that anchor is
        // previewed before the second point is chosen; the dimension is compared as a string.
        if (mc.f_91074_ != null && mc.f_91074_.m_21205_().m_150930_(GreenfieldZipline.ROPEGUN.get())) {
            CompoundTag tag = mc.f_91074_.m_21205_().m_41783_();
            if (tag != null && tag.m_128441_("FirstAnchor")) {
                CompoundTag n = tag.m_128469_("FirstAnchor");
                if (n.m_128461_("Dimension").equals(mc.f_91073_.m_46472_().m_135782_().toString())) {
                    Vec3 a = new Vec3(n.m_128459_("X"), n.m_128459_("Y"), n.m_128459_("Z"));
                    anchor(pose, fittings, a, BlockPos.m_122022_(n.m_128454_("Support")).m_252807_());
                }
            }
        }
        buffers.m_109912_(STEEL); pose.m_85849_();
    }

    private static void rope(PoseStack pose, VertexConsumer v, Cable cable) {
        // Uses the same 64 steps as closestProgress, so the drawn rope matches the curve used for
        // grabbing.
        for (int i = 0; i < 64; i++) {
            Vec3 a = cable.point(i / 64.0), b = cable.point((i + 1) / 64.0);
            Vec3 f = b.m_82546_(a).m_82541_();
            // u and r give a square cross-section of half-width .04 around direction f. When f is
            // near vertical, the x axis replaces up as the cross-product helper, because a cross
            // with up would shrink toward zero.
            Vec3 u = f.m_82537_(Math.abs(f.f_82480_) > .9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_().m_82490_(.04);
            Vec3 r = f.m_82537_(u).m_82541_().m_82490_(.04);
            Vec3[] c = {u.m_82549_(r), u.m_82490_(-1).m_82549_(r), u.m_82490_(-1).m_82546_(r), u.m_82546_(r)};
            // Light is sampled once per segment, at its start point.
            int light = light(a);
            for (int side = 0; side < 4; side++) {
                Vec3 p0 = a.m_82549_(c[side]), p1 = a.m_82549_(c[(side + 1) % 4]), p2 = b.m_82549_(c[side]), p3 = b.m_82549_(c[(side + 1) % 4]);
                // Faces where (i + side) % 3 is 0 are lighter, so the lighter band shifts by one
                // face each segment. For example, segment 0 gets .92 on side 0 and .72 on side 1.
                float shade = ((i + side) % 3 == 0 ? .92F : .72F);
                // The repeated first and last vertices keep each side a separate strip.
                for (Vec3 p : new Vec3[]{p0, p0, p1, p2, p3, p3}) v.m_252986_(pose.m_85850_().m_252922_(), (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                    .m_85950_(shade * 0.4745098F, shade * 0.44313726F, shade * 0.3372549F, 1).m_85969_(light).m_5752_();
            }
        }
    }

    /**
     * Writes one line segment as two vertices, each carrying the normalized a-to-b direction as
     * its normal.
     */
    static void line(PoseStack p, VertexConsumer v, Vec3 a, Vec3 b, float r, float g, float blue) {
        Vec3 d = b.m_82546_(a).m_82541_(); PoseStack.Pose m = p.m_85850_();
        v.m_252986_(m.m_252922_(), (float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_).m_85950_(r, g, blue, 1).m_252939_(m.m_252943_(), (float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_).m_5752_();
        v.m_252986_(m.m_252922_(), (float) b.f_82479_, (float) b.f_82480_, (float) b.f_82481_).m_85950_(r, g, blue, 1).m_252939_(m.m_252943_(), (float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_).m_5752_();
    }

    /**
     * Draws a rod .4 long from point a back toward the centre of the support block, plus a short
     * vertical collar of radius .07 around a.
     */
    private static void anchor(PoseStack p, VertexConsumer v, Vec3 a, Vec3 block) {
        Vec3 d = a.m_82546_(block).m_82541_(); int light = light(a);
        rod(p, v, a, a.m_82546_(d.m_82490_(.4)), .045, .65F, light);
        rod(p, v, a.m_82520_(0, -.07, 0), a.m_82520_(0, .07, 0), .07, .72F, light);
    }

    private static void dart(PoseStack p, VertexConsumer v, Vec3 tail, Vec3 block) {
        // The dart points out along whichever horizontal axis dominates from block to tail, with
        // ties going to x. For example, an offset of (0.3, 0.2, −0.5) gives (0, 0, −1).
        Vec3 out = tail.m_82546_(block); out = Math.abs(out.f_82479_) >= Math.abs(out.f_82481_) ? new Vec3(Math.signum(out.f_82479_), 0, 0) : new Vec3(0, 0, Math.signum(out.f_82481_));
        // wall lies .4 in toward the block and tip a further .1 beyond it, so the shaft runs from
        // tip out to tail.
        Vec3 wall = tail.m_82546_(out.m_82490_(.4)), tip = wall.m_82546_(out.m_82490_(.1)); int light = light(tail);
        rod(p, v, tip, tail, .02, .72F, light);
        Vec3 up = new Vec3(0, 1, 0), left = out.m_82537_(up);
        // Three fins spaced 120 degrees apart around the out axis, each with a second bent piece,
        // placed using up and left.
        for (int i = 0; i < 3; i++) {
            double angle = i * Math.PI * 2 / 3;
            Vec3 radial = up.m_82490_(Math.cos(angle)).m_82549_(left.m_82490_(Math.sin(angle)));
            Vec3 root = wall.m_82549_(out.m_82490_(.025)), end = wall.m_82549_(out.m_82490_(.13)).m_82549_(radial.m_82490_(.105));
            rod(p, v, root, end, .015, .8F, light);
            rod(p, v, end, wall.m_82549_(out.m_82490_(.18)).m_82549_(radial.m_82490_(.055)), .012, .68F, light);
        }
        Vec3 back = tail.m_82546_(out.m_82490_(.035));
        // Eight short rods join points on a circle of radius .045 just behind the tail to form a
        // ring.
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4, b = (i + 1) * Math.PI / 4;
            Vec3 p0 = back.m_82549_(up.m_82490_(Math.cos(a) * .045)).m_82549_(left.m_82490_(Math.sin(a) * .045)), p1 = back.m_82549_(up.m_82490_(Math.cos(b) * .045)).m_82549_(left.m_82490_(Math.sin(b) * .045));
            rod(p, v, p0, p1, .009, .6F, light);
        }
    }

    private static int light(Vec3 p) {
        // Without a loaded level, a fixed light value is used instead of sampling the block at p.
        ClientLevel l = Minecraft.m_91087_().f_91073_; return l == null ? 0xF000F0 : LevelRenderer.m_109541_(l, BlockPos.m_274446_(p));
    }

    /**
     * Draws a square prism of half-width radius from a to b: four side quads and two end caps, all
     * with one shade and one light value.
     */
    private static void rod(PoseStack p, VertexConsumer v, Vec3 a, Vec3 b, double radius, float shade, int light) {
        // A direction with squared length under .1, as when a and b coincide, gives no usable
        // basis, so nothing is drawn.
        Vec3 f = b.m_82546_(a).m_82541_(); if (f.m_82556_() < .1) return;
        Vec3 u = f.m_82537_(Math.abs(f.f_82480_) > .9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_().m_82490_(radius), r = f.m_82537_(u).m_82541_().m_82490_(radius);
        Vec3[] c = {u.m_82549_(r), u.m_82490_(-1).m_82549_(r), u.m_82490_(-1).m_82546_(r), u.m_82546_(r)};
        for (int i = 0; i < 4; i++) {
            Vec3 c0 = c[i], c1 = c[(i + 1) % 4]; Vec3 normal = c0.m_82549_(c1).m_82541_();
            // Each side normal points through the midpoint of its two corners, outward from the
            // axis.
            quad(p, v, a.m_82549_(c0), a.m_82549_(c1), b.m_82549_(c1), b.m_82549_(c0), normal, shade, light);
        }
        // The two caps list their corners in opposite orders so each faces away from the rod, with
        // normal −f at a and f at b.
        quad(p, v, a.m_82549_(c[3]), a.m_82549_(c[2]), a.m_82549_(c[1]), a.m_82549_(c[0]), f.m_82490_(-1), shade, light);
        quad(p, v, b.m_82549_(c[0]), b.m_82549_(c[1]), b.m_82549_(c[2]), b.m_82549_(c[3]), f, shade, light);
    }

    private static void quad(PoseStack p, VertexConsumer v, Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 n, float shade, int light) {
        // Corners get texture coordinates around the unit square in the order a, b, c, d, a grey
        // colour from shade, the default overlay, the given light and normal n.
        Vec3[] q = {a, b, c, d}; float[][] uv = {{0,0},{1,0},{1,1},{0,1}};
        for (int i = 0; i < 4; i++) v.m_252986_(p.m_85850_().m_252922_(), (float) q[i].f_82479_, (float) q[i].f_82480_, (float) q[i].f_82481_)
            .m_85950_(shade, shade, shade, 1).m_7421_(uv[i][0], uv[i][1]).m_86008_(OverlayTexture.f_118083_).m_85969_(light)
            .m_252939_(p.m_85850_().m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_).m_5752_();
    }

    /**
     * Draws the trolley entity as three steel rods: a wheel axle at Trolley.HANG_DISTANCE above
     * its origin, a hanger reaching down .55, and a handlebar .5 wide.
     */
    public static class TrolleyRenderer extends EntityRenderer<Trolley> {
        public TrolleyRenderer(EntityRendererProvider.Context c) { super(c); }
        @Override
        public ResourceLocation m_5478_(Trolley t) {
            return new ResourceLocation("minecraft", "textures/block/iron_block.png");
        }
        @Override
        public void m_7392_(Trolley t, float yaw, float partial, PoseStack p, MultiBufferSource b, int light) {
            // Skips drawing the rider's own trolley under the same camera check used by hand;
            // otherwise draws the rods and then calls the base renderer.
            Minecraft mc = Minecraft.m_91087_(); if (mc.f_91066_.m_92176_().m_90612_() && mc.m_91288_() != null && mc.m_91288_().m_20202_() == t) return;
            VertexConsumer v = b.m_6299_(STEEL); double wheel = Trolley.HANG_DISTANCE, grip = wheel - 0.55;
            rod(p, v, new Vec3(-.10, wheel, 0), new Vec3(.10, wheel, 0), .09, .60F, light);
            rod(p, v, new Vec3(0, wheel, 0), new Vec3(0, grip, 0), .025, .40F, light);
            rod(p, v, new Vec3(-.25, grip, 0), new Vec3(.25, grip, 0), .035, .50F, light);
            super.m_7392_(t, yaw, partial, p, b, light);
        }
    }
}
