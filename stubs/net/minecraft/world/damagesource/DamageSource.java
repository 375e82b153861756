// Stand-in for Minecraft's DamageSource: what hurt an entity (a message id, and the entity behind it if any).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    private final @Nullable Entity causingEntity;
    private final @Nullable Entity directEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(String msgId, @Nullable Entity entity) {
        this(msgId, entity, entity);
    }

    public DamageSource(String msgId) {
        this(msgId, null, null);
    }

    public @Nullable Entity getEntity() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
