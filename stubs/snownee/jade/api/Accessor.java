// Stand-in for Jade's Accessor: what the player looks at, and the data the server sent for it.
package snownee.jade.api;

import java.util.Optional;

import io.netty.buffer.Unpooled;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Unlike Jade's generic Accessor, this interface has no hit result or target and keeps only the
 * level, player and server data.
 */
public interface Accessor {
    Level getLevel();

    Player getPlayer();

    CompoundTag getServerData();

    default <D> Tag encodeAsNbt(StreamCodec<RegistryFriendlyByteBuf, D> codec, D value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), getLevel().registryAccess());
        codec.encode(buf, value);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return new ByteArrayTag(bytes);
    }

    default <D> Optional<D> decodeFromNbt(StreamCodec<RegistryFriendlyByteBuf, D> codec, Tag tag) {
        if (!(tag instanceof ByteArrayTag bytes)) {
            return Optional.empty();
        }
        return Optional.of(codec.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes.getAsArray()),
                getLevel().registryAccess())));
    }
}
