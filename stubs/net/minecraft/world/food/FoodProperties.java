// Stand-in for Minecraft's FoodProperties: only the members this mod calls.
package net.minecraft.world.food;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** How much a food feeds: nutrition points, saturation, and whether it can be eaten when full. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    public static final Codec<FoodProperties> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("nutrition").forGetter(FoodProperties::nutrition),
            Codec.FLOAT.fieldOf("saturation").forGetter(FoodProperties::saturation),
            Codec.BOOL.optionalFieldOf("can_always_eat", false).forGetter(FoodProperties::canAlwaysEat))
            .apply(i, FoodProperties::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, FoodProperties> DIRECT_STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FoodProperties::nutrition,
            ByteBufCodecs.FLOAT, FoodProperties::saturation,
            ByteBufCodecs.BOOL, FoodProperties::canAlwaysEat,
            FoodProperties::new);

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        /**
         * Nothing in this stub's builder ever sets canAlwaysEat, so build always gives false; the
         * game's builder has alwaysEdible() to turn it on.
         */
        private boolean canAlwaysEat;

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder saturationModifier(float modifier) {
            this.saturationModifier = modifier;
            return this;
        }

        /** Saturation is nutrition × modifier × 2, as in the game. */
        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat);
        }
    }
}
