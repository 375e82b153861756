// Stand-in for Jade's StreamServerDataProvider: server data sent through a StreamCodec under the provider's uid.
package snownee.jade.api;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

public interface StreamServerDataProvider<T extends Accessor, D> extends IServerDataProvider<T> {
    @Nullable D streamData(T accessor);

    StreamCodec<RegistryFriendlyByteBuf, D> streamCodec();

    @Override
    default void appendServerData(CompoundTag data, T accessor) {
        D value = streamData(accessor);
        if (value != null) {
            data.put(getUid().toString(), accessor.encodeAsNbt(streamCodec(), value));
        }
    }

    default Optional<D> decodeFromData(T accessor) {
        Tag tag = accessor.getServerData().get(getUid().toString());
        return tag == null ? Optional.empty() : accessor.decodeFromNbt(streamCodec(), tag);
    }
}
