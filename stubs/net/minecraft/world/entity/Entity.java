// Stand-in for Minecraft's Entity: position, motion with block collision, synced data, ticking, removal, saving, portal cooldown and teleport.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jspecify.annotations.Nullable;

public abstract class Entity extends AttachmentHolder {
    private static final Codec<List<Double>> TRIPLE = Codec.DOUBLE.listOf();
    private static final Codec<List<Float>> PAIR = Codec.FLOAT.listOf();

    private final EntityType<?> type;
    private Level level;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public boolean noPhysics;
    /** Position and yaw at the start of the tick, for the client's interpolation. */
    public double xo, yo, zo;
    public float yRotO;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private @Nullable RemovalReason removalReason;
    private int portalCooldown;
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        // A new DamageSources on every call in this stub; Minecraft hands out the level's shared
        // one.
        return new DamageSources();
    }

    // ------------------------------------------------------------------ ticking

    /** One game tick. The level bumps tickCount before calling this. */
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Only the portal cooldown runs down here; Minecraft's base tick also handles fire, fluids
        // and portal travel.
        if (portalCooldown > 0) portalCooldown--;
    }

    // ------------------------------------------------------------------ identity

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component getName() {
        // Always the type id as literal text here; Minecraft gives the custom name if set, else
        // the type's translated name.
        return Component.literal(EntityType.getKey(type).toString());
    }

    public Component getDisplayName() {
        return getName();
    }

    // ------------------------------------------------------------------ position and rotation

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public int getBlockX() {
        return Mth.floor(position.x);
    }

    public int getBlockY() {
        return Mth.floor(position.y);
    }

    public int getBlockZ() {
        return Mth.floor(position.z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public void setPos(double x, double y, double z) {
        // Only stores the position; Minecraft also moves the bounding box and cached block
        // position and updates chunk tracking.
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        xo = getX(); yo = getY(); zo = getZ(); yRotO = yRot;
    }

    public float getYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : yRotO + partialTick * Mth.wrapDegrees(yRot - yRotO);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The horizontal direction the entity faces, from its yaw. */
    public Direction getDirection() {
        return Direction.from2DDataValue(Mth.floor(getYRot() / 90.0 + 0.5) & 3);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public double getEyeY() {
        return getY() + getBbHeight() * 0.85;
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public AABB getBoundingBox() {
        double r = getBbWidth() / 2.0;
        return new AABB(getX() - r, getY(), getZ() - r, getX() + r, getY() + getBbHeight(), getZ() + r);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ------------------------------------------------------------------ motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) {
            setDeltaMovement(getDeltaMovement().add(0.0, -gravity, 0.0));
        }
    }

    /**
     * Moves by the given offset. Without physics the entity goes straight there; otherwise its box
     * is stopped by block collision boxes, Y first, then X, then Z, and a blocked fall lands it.
     */
    public void move(MoverType type, Vec3 movement) {
        // The MoverType is ignored in this stub.
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        double r = getBbWidth() / 2.0, h = getBbHeight();
        double[] box = {getX() - r, getY(), getZ() - r, getX() + r, getY() + h, getZ() + r};
        // The axis order is fixed at Y, X, Z and there is no step-up; Minecraft clips Y first,
        // then the larger horizontal axis, and lets entities with a step height climb low ledges.
        List<double[]> solids = solidBoxes(box, movement);
        double dy = clip(solids, box, movement.y, 1);
        shift(box, 0, dy, 0);
        double dx = clip(solids, box, movement.x, 0);
        shift(box, dx, 0, 0);
        double dz = clip(solids, box, movement.z, 2);
        shift(box, 0, 0, dz);
        setPos((box[0] + box[3]) / 2.0, box[1], (box[2] + box[5]) / 2.0);
        boolean blockedY = dy != movement.y;
        onGround = blockedY && movement.y < 0;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(dx != movement.x ? 0 : motion.x, blockedY ? 0 : motion.y, dz != movement.z ? 0 : motion.z);
    }

    private static void shift(double[] box, double dx, double dy, double dz) {
        box[0] += dx; box[3] += dx;
        box[1] += dy; box[4] += dy;
        box[2] += dz; box[5] += dz;
    }

    /** The collision boxes of the blocks in the swept area. */
    private List<double[]> solidBoxes(double[] box, Vec3 movement) {
        List<double[]> out = new ArrayList<>();
        int x0 = Mth.floor(Math.min(box[0], box[0] + movement.x)) - 1, x1 = Mth.floor(Math.max(box[3], box[3] + movement.x)) + 1;
        int y0 = Mth.floor(Math.min(box[1], box[1] + movement.y)) - 1, y1 = Mth.floor(Math.max(box[4], box[4] + movement.y)) + 1;
        int z0 = Mth.floor(Math.min(box[2], box[2] + movement.z)) - 1, z1 = Mth.floor(Math.max(box[5], box[5] + movement.z)) + 1;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(level, pos);
                    if (!shape.isEmpty()) {
                        // Only the shape's outer box is kept, so a stair or fence collides as one
                        // box; Minecraft tests every box of the shape.
                        AABB b = shape.bounds();
                        out.add(new double[] {x + b.minX, y + b.minY, z + b.minZ, x + b.maxX, y + b.maxY, z + b.maxZ});
                    }
                }
            }
        }
        return out;
    }

    /** How far the box may move along one axis (0 = x, 1 = y, 2 = z) before touching a solid. */
    private static double clip(List<double[]> solids, double[] box, double move, int axis) {
        if (move == 0) return 0;
        int a = (axis + 1) % 3, b = (axis + 2) % 3;
        for (double[] s : solids) {
            if (s[a + 3] <= box[a] + 1e-7 || s[a] >= box[a + 3] - 1e-7) continue;
            if (s[b + 3] <= box[b] + 1e-7 || s[b] >= box[b + 3] - 1e-7) continue;
            if (move > 0 && s[axis] >= box[axis + 3] - 1e-7) {
                move = Math.min(move, s[axis] - box[axis + 3]);
            } else if (move < 0 && s[axis + 3] <= box[axis] + 1e-7) {
                move = Math.max(move, s[axis + 3] - box[axis]);
            }
        }
        return move;
    }

    // ------------------------------------------------------------------ interaction

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public PushReaction getPistonPushReaction() {
        return PushReaction.NORMAL;
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    /** Sends a chat line to this entity; only players keep them. */
    public void sendSystemMessage(Component message) {
    }

    // ------------------------------------------------------------------ removal

    public void discard() {
        setRemoved(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        setRemoved(RemovalReason.KILLED);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
        // Unmounts for every reason here; Minecraft leaves the vehicle only for reasons that
        // destroy the entity.
        stopRiding();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public @Nullable RemovalReason getRemovalReason() {
        return removalReason;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean shouldBeSaved() {
        // Any removal stops saving here; in Minecraft an entity unloaded into its chunk is still
        // saved.
        return !isRemoved() && !isPassenger() && type.canSerialize();
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    // ------------------------------------------------------------------ riding

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // ------------------------------------------------------------------ portals and teleport

    public boolean isOnPortalCooldown() {
        return portalCooldown > 0;
    }

    public void setPortalCooldown(int ticks) {
        this.portalCooldown = ticks;
    }

    public void setPortalCooldown() {
        // Fixed 300 ticks for every entity here; Minecraft asks the entity for its delay, and
        // players get a shorter one.
        setPortalCooldown(300);
    }

    /**
     * Moves the entity to the transition's level and position. Changing level moves this same object:
     * the entity takes the new level and is added to it; the old level drops it because its level
     * is no longer the old one.
     */
    public @Nullable Entity teleport(TeleportTransition transition) {
        ServerLevel to = transition.newLevel();
        setPos(transition.position());
        setDeltaMovement(transition.deltaMovement());
        setYRot(transition.yRot());
        setXRot(transition.xRot());
        // Minecraft instead builds a new entity of the same type in the target level, copies this
        // one into it and removes this one, so for non-player entities the returned entity is
        // another object.
        if (to != level) {
            setLevel(to);
            to.addFreshEntity(this);
        }
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    // ------------------------------------------------------------------ saving

    /** Writes the entity's state (without its type id). */
    public void saveWithoutId(ValueOutput output) {
        // Only these fields are written; Minecraft's entity also saves fall distance, fire, air,
        // custom name and tags, among others.
        output.store("Pos", TRIPLE, List.of(getX(), getY(), getZ()));
        output.store("Motion", TRIPLE, List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        output.store("Rotation", PAIR, List.of(yRot, xRot));
        output.store("UUID", UUIDUtil.CODEC, uuid);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("NoGravity", noGravity);
        output.putInt("PortalCooldown", portalCooldown);
        serializeAttachments(output);
        addAdditionalSaveData(output);
    }

    /** Writes the entity's type id and state. */
    public boolean save(ValueOutput output) {
        if (!shouldBeSaved()) return false;
        output.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(output);
        return true;
    }

    public void load(ValueInput input) {
        input.read("Pos", TRIPLE).filter(l -> l.size() == 3).ifPresent(l -> setPos(l.get(0), l.get(1), l.get(2)));
        input.read("Motion", TRIPLE).filter(l -> l.size() == 3).ifPresent(l -> setDeltaMovement(l.get(0), l.get(1), l.get(2)));
        input.read("Rotation", PAIR).filter(l -> l.size() == 2).ifPresent(l -> {
            setYRot(l.get(0));
            setXRot(l.get(1));
        });
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        onGround = input.getBooleanOr("OnGround", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        portalCooldown = input.getIntOr("PortalCooldown", 0);
        deserializeAttachments(input);
        readAdditionalSaveData(input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + EntityType.getKey(type) + ", " + getX() + ", " + getY() + ", " + getZ() + "]";
    }
}
