// Stand-in for Minecraft's EntityDataSerializers: the serializers this mod's entities define data with.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * These serializers only copy values and hold no stream codec, unlike Minecraft's, which also
 * write each value to the network.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Component> COMPONENT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.copying(ItemStack::copy);

    private EntityDataSerializers() {
    }
}
