// Stand-in for Minecraft's DataComponentType: a typed key for item (and block entity) data, with its codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    Codec<DataComponentType<?>> CODEC = Codec.lazyInitialized(() -> BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec());
    Codec<DataComponentType<?>> PERSISTENT_CODEC = CODEC.validate(type -> type.isTransient()
            ? DataResult.error(() -> "Encountered transient component " + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type))
            : DataResult.success(type));

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Null for a transient (unsaved) component. */
    Codec<T> codec();

    default Codec<T> codecOrThrow() {
        Codec<T> codec = codec();
        if (codec == null) {
            throw new IllegalStateException(this + " is not a persistent component");
        }
        return codec;
    }

    /** Null for a component that is not sent to clients. */
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default boolean isTransient() {
        return codec() == null;
    }

    boolean ignoreSwapAnimation();

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private boolean ignoreSwapAnimation;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public Builder<T> ignoreSwapAnimation() {
            this.ignoreSwapAnimation = true;
            return this;
        }

        /**
         * If networkSynchronized was never called, this stub's stream codec stays null, while the
         * game's builder derives one from the persistent codec and fails when neither codec is
         * set.
         */
        public DataComponentType<T> build() {
            return new Simple<>(codec, streamCodec, ignoreSwapAnimation);
        }
    }

    final class Simple<T> implements DataComponentType<T> {
        private final Codec<T> codec;
        private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private final boolean ignoreSwapAnimation;

        Simple(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec, boolean ignoreSwapAnimation) {
            this.codec = codec;
            this.streamCodec = streamCodec;
            this.ignoreSwapAnimation = ignoreSwapAnimation;
        }

        @Override
        public Codec<T> codec() {
            return codec;
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
            return streamCodec;
        }

        @Override
        public boolean ignoreSwapAnimation() {
            return ignoreSwapAnimation;
        }

        @Override
        public String toString() {
            var id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id != null ? id.toString() : "[unregistered component]";
        }
    }
}
