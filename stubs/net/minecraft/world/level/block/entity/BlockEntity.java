// Stand-in for Minecraft's BlockEntity (with NeoForge's onLoad and attachments): level, position, state, saving and component hooks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jspecify.annotations.Nullable;

public abstract class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
        if (!type.isValid(state)) throw new IllegalStateException("Invalid block entity " + type + " state at " + pos + ", got " + state);
    }

    public BlockEntityType<?> getType() { return type; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }

    // ---- saving -------------------------------------------------------------------------------
    protected void loadAdditional(ValueInput input) {}
    protected void saveAdditional(ValueOutput output) {}

    /** Loads the entity's own data and its components. */
    public final void loadWithComponents(ValueInput input) {
        // Attachments are not read here, nor written by saveWithoutMetadata, unlike NeoForge's
        // BlockEntity.
        loadAdditional(input);
        components = input.read("components", DataComponentMap.CODEC).orElse(DataComponentMap.EMPTY);
    }

    /** Saves the entity's own data and its components (no id or position). */
    public final void saveWithoutMetadata(ValueOutput output) {
        saveAdditional(output);
        if (!components.isEmpty()) output.store("components", DataComponentMap.CODEC, components);
    }

    public final void saveWithFullMetadata(ValueOutput output) {
        saveWithoutMetadata(output);
        output.putString("id", String.valueOf(BlockEntityType.getKey(type)));
        output.putInt("x", worldPosition.getX());
        output.putInt("y", worldPosition.getY());
        output.putInt("z", worldPosition.getZ());
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(registries);
        saveWithoutMetadata(output);
        return output.buildResult();
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(registries);
        saveWithFullMetadata(output);
        return output.buildResult();
    }

    // ---- client sync --------------------------------------------------------------------------
    /** The data sent to clients with the chunk or on a block update (none by default). */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    /** The packet sent on a block update (none by default). */
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() { return null; }

    /** NeoForge: the client applies the update tag (by default, a load). */
    public void handleUpdateTag(ValueInput input) { loadWithComponents(input); }

    // ---- lifecycle ----------------------------------------------------------------------------
    public void setChanged() {
        // Only marks the chunk changed; the game also updates the comparator output of neighbours.
        if (level != null) level.blockEntityChanged(worldPosition);
    }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    /** NeoForge: called once the entity is in a loaded level (after placement or chunk load). */
    public void onLoad() {}

    /** Before the block goes: a container drops its contents, as the game does. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this instanceof Container container && level != null) Containers.dropContents(level, pos, container);
    }

    // ---- components ---------------------------------------------------------------------------
    protected void collectImplicitComponents(DataComponentMap.Builder components) {}
    protected void applyImplicitComponents(DataComponentGetter components) {}

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        builder.addAll(components);
        collectImplicitComponents(builder);
        return builder.build();
    }

    public final void applyComponentsFromItemStack(ItemStack stack) {
        // Only the implicit components are applied; the game also keeps the stack's other
        // components in this entity.
        applyImplicitComponents(stack);
    }

    public DataComponentMap components() { return components; }
}
