// Stand-in for Minecraft's Entity: position, box from its type's size, motion, riding, fall
// distance and UUID. Ticking and saving are driven by the host.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.f_82478_, motion = Vec3.f_82478_;
    private List<Entity> passengers = List.of();
    private Entity vehicle;
    private UUID uuid = UUID.randomUUID();
    private float yRot, xRot;
    private boolean removed;
    public float f_19789_;
    public boolean f_19864_;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; m_8097_(); }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    public abstract Packet<ClientGamePacketListener> m_5654_();

    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public void m_146884_(Vec3 pos) { position = pos; }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    public AABB m_20191_() {
        double w = type.width / 2.0;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + type.height, m_20189_() + w);
    }
    public Vec3 m_146892_() { return position.m_82520_(0, type.height * 0.85, 0); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public void setXRot(float pitch) { xRot = pitch; }
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = -Math.toRadians(yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    /**
     * The body is empty here, so the flag is not stored, while the game keeps it and skips
     * gravity.
     */
    public void m_20242_(boolean noGravity) {}
    public boolean m_5833_() { return false; }
    public boolean m_6144_() { return false; }
    /**
     * This and the next method answer true here, while the game's base Entity answers false for
     * both.
     */
    public boolean m_6087_() { return true; }
    public boolean m_6094_() { return true; }
    public double m_6048_() { return type.height * 0.75; }
    /**
     * The body is empty here, while the game's tick runs the entity's base update.
     */
    public void m_8119_() {}
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_146884_(new Vec3(x, y, z)); yRot = yaw; xRot = pitch;
    }

    public List<Entity> m_20197_() { return passengers; }
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean m_20363_(Entity e) { return passengers.contains(e); }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }

    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle.removed || !force && !vehicle.m_7310_(this)) return false;
        m_8127_();
        this.vehicle = vehicle;
        List<Entity> list = new ArrayList<>(vehicle.passengers);
        list.add(this);
        vehicle.passengers = List.copyOf(list);
        return true;
    }

    public void m_8127_() {
        if (vehicle == null) return;
        List<Entity> list = new ArrayList<>(vehicle.passengers);
        list.remove(this);
        vehicle.passengers = List.copyOf(list);
        vehicle = null;
    }

    /** Places a passenger, as the game does after each tick of its vehicle. */
    public void positionRider(Entity passenger) {
        if (m_20363_(passenger)) m_19956_(passenger, (e, x, y, z) -> e.m_146884_(new Vec3(x, y, z)));
    }
    /**
     * The passenger's own riding offset, which the game adds to the height, is left out here.
     */
    protected void m_19956_(Entity passenger, MoveFunction move) { move.m_20372_(passenger, m_20185_(), m_20186_() + m_6048_(), m_20189_()); }

    public void m_146870_() {
        removed = true;
        m_8127_();
        passengers.forEach(Entity::m_8127_);
        level.entities.remove(this);
    }
    public boolean isRemoved() { return removed; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // X, Y and Z are saved as separate doubles here, while the game writes a Pos list and also
        // motion, rotation and other fields.
        tag.m_128347_("X", m_20185_()); tag.m_128347_("Y", m_20186_()); tag.m_128347_("Z", m_20189_());
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        m_146884_(new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z")));
        uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }

    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }
}
