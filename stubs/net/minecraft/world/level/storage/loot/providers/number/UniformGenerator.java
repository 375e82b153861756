// Stand-in for Minecraft's UniformGenerator: a number drawn evenly between two bounds.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public record UniformGenerator(NumberProvider min, NumberProvider max) implements NumberProvider {
    static final Identifier TYPE = Identifier.withDefaultNamespace("uniform");
    public static final MapCodec<UniformGenerator> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("min").forGetter(UniformGenerator::min),
            NumberProvider.CODEC.fieldOf("max").forGetter(UniformGenerator::max)
    ).apply(i, UniformGenerator::new));

    public static UniformGenerator between(float min, float max) {
        return new UniformGenerator(ConstantValue.exactly(min), ConstantValue.exactly(max));
    }

    @Override
    public float getFloat(LootContext context) {
        float lo = min.getFloat(context), hi = max.getFloat(context);
        // When max is below min, this draws a value between the two. Minecraft's Mth.nextFloat
        // returns min whenever min is at least max.
        return lo + context.getRandom().nextFloat() * (hi - lo);
    }

    @Override
    public int getInt(LootContext context) {
        int lo = min.getInt(context), hi = max.getInt(context);
        return hi <= lo ? lo : lo + context.getRandom().nextInt(hi - lo + 1);
    }

    @Override
    public Identifier typeId() {
        return TYPE;
    }
}
