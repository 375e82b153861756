// Stand-in for NeoForge's AttachmentType: data attached to an entity, chunk or level, with its default,
// its save codec and whether a player keeps it through death.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.mojang.serialization.MapCodec;

public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> defaultValueSupplier;
    private final MapCodec<T> codec;
    private final Predicate<? super T> shouldSerialize;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.codec = builder.codec;
        this.shouldSerialize = builder.shouldSerialize;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(holder -> defaultValueSupplier.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValueConstructor) {
        return new Builder<>(defaultValueConstructor);
    }

    public T createDefault(IAttachmentHolder holder) {
        return defaultValueSupplier.apply(holder);
    }

    /** The save codec, or null when the data is not saved. */
    public MapCodec<T> codec() {
        return codec;
    }

    public boolean isSerializable() {
        return codec != null;
    }

    public boolean shouldSerialize(T value) {
        return codec != null && shouldSerialize.test(value);
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public static class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValueSupplier;
        private MapCodec<T> codec;
        private Predicate<? super T> shouldSerialize = value -> true;
        private boolean copyOnDeath;

        private Builder(Function<IAttachmentHolder, T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            return serialize(codec, value -> true);
        }

        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldSerialize) {
            this.codec = codec;
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (codec == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer");
            }
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
