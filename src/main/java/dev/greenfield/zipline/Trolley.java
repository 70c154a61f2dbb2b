/*
 * Moves a single player along a cable stored in ZiplineData, tracking position as a progress
 * fraction from 0 to 1 between the cable's ends. setup or setupAt must place it on a cable before
 * the first server tick, because a null or unknown cable id makes the tick detach the rider.
 * Clients only interpolate toward positions received through m_6453_. On the server, each tick
 * reads the latest input from input and chooses motor or coasting speed. It then charges the
 * rider's ropegun battery for powered travel and either moves or holds the trolley.
 */
package dev.greenfield.zipline;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class Trolley extends Entity {
    /**
     * Subtracted from the second component of every cable point before that point becomes the
     * trolley's position, both in setupAt and in the tick.
     */
    public static final double HANG_DISTANCE = 2.4D;
    private UUID cableId;
    /**
     * Kept within 0 to 1 by clamping in setupAt and the tick; setup(cable, true) starts at 0.
     */
    private double progress;
    private double speed = 0.12D;
    /**
     * Normalised to 1 or -1 by setupAt and multiplied by travel to give the sign of each step.
     */
    private int direction = 1;
    private int travel;
    /**
     * Starts at 0 and is not saved, so the first movement after spawn or load always resets speed
     * to 0.
     */
    private int lastMovementSign;
    private boolean boost;
    /**
     * Stamped by input; travel and boost lapse once more than 30 ticks pass without a newer stamp.
     */
    private long lastInput;
    private Vec3 target;
    private int lerpSteps;

    public Trolley(EntityType<? extends Trolley> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public void setup(Cable cable, boolean fromStart) {
        setupAt(cable, fromStart ? 0.0D : 1.0D, fromStart ? 1 : -1);
    }

    public void setupAt(Cable cable, double startProgress, int heading) {
        cableId = cable.id();
        direction = heading < 0 ? -1 : 1;
        // Out-of-range starts are clamped, so 1.3 becomes 1.0 before the position is taken from
        // the cable point.
        progress = Math.max(0.0D, Math.min(1.0D, startProgress));
        m_146884_(cable.point(progress).m_82520_(0.0D, -HANG_DISTANCE, 0.0D));
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The cable id is optional in the tag; if it is absent and cableId stays null, the tick
        // detaches the rider.
        if (tag.m_128403_("Cable")) cableId = tag.m_128342_("Cable");
        progress = tag.m_128459_("Progress");
        direction = tag.m_128451_("Direction");
        speed = tag.m_128459_("Speed");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (cableId != null) tag.m_128362_("Cable", cableId);
        tag.m_128347_("Progress", progress);
        tag.m_128405_("Direction", direction);
        tag.m_128347_("Speed", speed);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public double m_6048_() {
        return 0.0D;
    }

    @Override
    protected void m_19956_(Entity passenger, MoveFunction move) {
        if (m_20363_(passenger)) {
            move.m_20372_(passenger, m_20185_(), m_20186_(), m_20189_());
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        // Seats at most one passenger, and only a player.
        return m_20197_().isEmpty() && passenger instanceof Player;
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        target = new Vec3(x, y, z);
        // At least one step, so the client's 1.0 / lerpSteps never divides by zero.
        lerpSteps = Math.max(1, steps);
        m_146922_(yaw);
    }

    public void input(int requestedTravel, boolean jump) {
        input(requestedTravel, jump, false);
    }

    public void input(int requestedTravel, boolean jump, boolean requestedBoost) {
        // Any larger request counts as full travel, so 5 becomes 1 and -3 becomes -1.
        travel = Math.max(-1, Math.min(1, requestedTravel));
        boost = requestedBoost;
        lastInput = m_9236_().m_46467_();
        if (jump) detach(true);
    }

    private void hold(String reason) {
        // Zeroing speed means the next move starts again from rest.
        speed = 0.0D;
        m_20256_(Vec3.f_82478_);
        status(reason);
    }

    private void status(String state) {
        // Status messages are only sent every 10 ticks.
        if (m_9236_().m_46467_() % 10L != 0L) return;
        for (Entity seated : m_20197_()) {
            if (seated instanceof Player player) {
                ItemStack gun = SolarBattery.find(player);
                RopegunItem.message(player, (gun.m_41619_() ? "No ropegun" : "Battery " + SolarBattery.percent(gun) + "%") + " | " + state + " | W/S: move  Sprint: boost  release: hold");
            }
        }
    }

    public void detach(boolean jump) {
        for (Entity rider : m_20197_()) {
            // Each rider is dismounted with f_19789_ zeroed and 20 ticks of ServerEvents
            // protection.
            rider.f_19789_ = 0.0F;
            ServerEvents.protect(rider, 20);
            rider.m_8127_();
            if (jump) {
                // A jump gives the rider the trolley's current motion plus 0.3 on the second
                // component.
                rider.m_20256_(m_20184_().m_82520_(0.0D, 0.3D, 0.0D));
                rider.f_19864_ = true;
            }
        }
        m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            if (lerpSteps > 0 && target != null) {
                // Covers 1/lerpSteps of the remaining gap each tick, so with 3 steps it moves a
                // third, then half, then all of what is left and ends exactly on target.
                m_146884_(m_20182_().m_165921_(target, 1.0D / lerpSteps));
                lerpSteps--;
            }
            return;
        }
        if (m_20197_().isEmpty()) { m_146870_(); return; }
        // Renewing these every tick keeps the 20-tick protection from running out during a ride.
        for (Entity rider : m_20197_()) { rider.f_19789_ = 0.0F; ServerEvents.protect(rider, 20); }
        Cable c = cableId == null ? null : ZiplineData.get((ServerLevel) m_9236_()).cables.get(cableId);
        if (c == null) { detach(false); return; }

        // Inputs older than 30 ticks count as released, so a lost control packet cannot keep the
        // trolley moving.
        if (m_9236_().m_46467_() - lastInput > 30L) { travel = 0; boost = false; }

        // No W/S input holds the trolley in place on the cable.
        if (travel == 0) { hold("BRAKE HOLD"); return; }

        // With direction -1 and travel 1, movement is -1 and progress falls.
        int movement = direction * travel;
        if (lastMovementSign != movement) {
            // The new direction always starts from rest.
            speed = 0.0D;
            lastMovementSign = movement;
        }

        // The -0.001 tolerance lets equal endpoint values take the uphill, powered path.
        boolean uphill = (c.b().f_82480_ - c.a().f_82480_) * movement >= -0.001D;
        boolean powered = uphill || boost;
        double force = CableMath.slope(c.a().f_82480_, c.b().f_82480_, c.length(), progress) * movement;
        double coastSpeed = CableMath.speed(speed, force, false);
        // Under power the trolley accelerates up to the configured motor speed; otherwise it coasts.
        speed = powered ? Math.min(ZiplineConfig.MOTOR_SPEED.get(), speed + 0.02D) : coastSpeed;
        // A downhill boost never ends up slower than coasting would be.
        if (boost && !uphill) speed = Math.max(speed, coastSpeed);

        // At speed 0.35 on a cable of length 50, progress changes by 0.007 per tick; clamping
        // stops it at either end.
        double nextProgress = Math.max(0.0D, Math.min(1.0D, progress + movement * speed / c.length()));
        // At an end, clamping leaves progress unchanged, and that case is caught here.
        if (Math.abs(nextProgress - progress) < 1.0E-9D) { hold("END - reverse or detach"); return; }

        Vec3 nextPoint = c.point(nextProgress).m_82520_(0.0D, -HANG_DISTANCE, 0.0D);
        // Without a player rider an empty stack is used, and it fails every charge check.
        ItemStack gun = m_146895_() instanceof Player rider ? SolarBattery.find(rider) : ItemStack.f_41583_;
        double required = SolarBattery.cost(m_20182_(), nextPoint, powered);

        // A downhill boost without enough charge falls back to coasting.
        if (powered && !uphill && (gun.m_41619_() || SolarBattery.charge(gun) + 1.0E-9D < required)) {
            powered = false;
            speed = coastSpeed;
            // The step is recomputed from coasting speed, and no charge is required for it.
            nextProgress = Math.max(0.0D, Math.min(1.0D, progress + movement * speed / c.length()));
            nextPoint = c.point(nextProgress).m_82520_(0.0D, -HANG_DISTANCE, 0.0D);
            required = 0.0D;
        }

        // The box sweeps the current bounds along the step and grows by 0.04, so the whole path is
        // tested.
        AABB movementBox = m_20191_().m_82369_(nextPoint.m_82546_(m_20182_())).m_82400_(0.04D);
        if (ServerEvents.loaded(m_9236_(), movementBox) && m_9236_().m_45756_(this, movementBox)) {
            // Powered travel without enough charge holds the trolley and leaves the battery untouched.
            if (powered && (gun.m_41619_() || SolarBattery.charge(gun) + 1.0E-9D < required)) {
                // Only uphill powered travel reaches this hold, because a short downhill boost was
                // already switched to coasting.
                hold("NO POWER - reverse to descend or wait for sunlight");
                return;
            }
            if (powered) SolarBattery.set(gun, SolarBattery.charge(gun) - required);
            m_20256_(nextPoint.m_82546_(m_20182_()));
            m_146884_(nextPoint);
            progress = nextProgress;
            // Yaw follows the cable direction multiplied by movement, so the trolley faces the way
            // it travels.
            Vec3 heading = c.b().m_82546_(c.a()).m_82490_(movement);
            m_146922_((float) Math.toDegrees(Math.atan2(-heading.f_82479_, heading.f_82481_)));
            status(powered ? (boost ? "BOOST" : "MOTOR") : (boost ? "GRAVITY - no boost power" : "GRAVITY - no power used"));
            // Motion is cleared at either end so that no leftover velocity carries past it.
            if (progress <= 0.0D || progress >= 1.0D) m_20256_(Vec3.f_82478_);
        } else {
            hold("BLOCKED - obstacle or unloaded terrain");
        }
    }
}
