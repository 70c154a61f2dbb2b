// Stand-in for Minecraft's EntityType: an entity kind's factory, size and id.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    public final float width, height;
    public final String id;

    private EntityType(EntityFactory<T> factory, float width, float height, String id) {
        this.factory = factory; this.width = width; this.height = height; this.id = id;
    }
    public T create(Level level) { return factory.create(this, level); }
    @Override public String toString() { return id; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        /**
         * The category, tracking range and update interval are dropped here, while the game keeps
         * them on the type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float w, float h) { width = w; height = h; return this; }
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height, id); }
    }
}
