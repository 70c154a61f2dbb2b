// Stand-in for Forge's NetworkHooks: the spawn packet that gives a client its copy of an entity.
package net.minecraftforge.network;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity.getType(), entity.m_20148_(), entity.m_20182_(), entity.getYRot());
    }

    public record SpawnEntity(EntityType<?> type, UUID uuid, Vec3 position, float yRot) implements Packet<ClientGamePacketListener> {
        /** What the client does with the packet: makes the entity in its own level. */
        public Entity spawn(Level clientLevel) {
            Entity entity = type.create(clientLevel);
            entity.setUUID(uuid);
            entity.m_146884_(position);
            entity.m_146922_(yRot);
            clientLevel.m_7967_(entity);
            return entity;
        }
    }
}
