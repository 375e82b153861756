// Stand-in for Minecraft's EntityType: a registered kind of entity with its factory, size and flags; makes new entities.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.jspecify.annotations.Nullable;

/**
 * Keeps a factory, size and flags like Minecraft's EntityType, but holds no loot table, and the
 * player type keeps the builder's default tracking range and update interval, where Minecraft sets
 * a wider range and a shorter interval for players.
 */
public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(6).updateInterval(20));
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).noSave().noSummon());

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final @Nullable ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> builder, @Nullable ResourceKey<EntityType<?>> key) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.width = builder.width;
        this.height = builder.height;
        this.serialize = builder.serialize;
        this.summon = builder.summon;
        this.fireImmune = builder.fireImmune;
        this.clientTrackingRange = builder.clientTrackingRange;
        this.updateInterval = builder.updateInterval;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /** A new entity of this type in the given level, or null where this type cannot be made. */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored and the factory is called directly; Minecraft first gives
        // null when the type is not enabled by the level's feature flags.
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean canSerialize() {
        return serialize;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public String getDescriptionId() {
        Identifier id = key != null ? key.identifier() : getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    @SuppressWarnings("unchecked")
    @Override
    public @Nullable T tryCast(Entity entity) {
        return entity.getType() == this ? (T) entity : null;
    }

    @Override
    public Class<? extends Entity> getBaseClass() {
        return Entity.class;
    }

    @Override
    public String toString() {
        return "EntityType[" + (key != null ? key.identifier() : "?") + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        public Builder<T> noSummon() {
            this.summon = false;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /**
         * Does nothing in this stub; in Minecraft it leaves the type without a default loot table.
         */
        public Builder<T> noLootTable() {
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            this.updateInterval = ticks;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
