// Stand-in for Minecraft's NumberProvider: a number a loot roll draws (a constant, or uniform between two bounds).
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    Codec<NumberProvider> TYPED_CODEC = Identifier.CODEC.dispatch("type", NumberProvider::typeId, id -> {
        if (id.equals(ConstantValue.TYPE)) return ConstantValue.MAP_CODEC;
        if (id.equals(UniformGenerator.TYPE)) return UniformGenerator.MAP_CODEC;
        throw new IllegalArgumentException("Unknown number provider type " + id);
    });
    /** A bare number is a constant; anything else is a typed provider. */
    Codec<NumberProvider> CODEC = Codec.either(Codec.FLOAT, TYPED_CODEC).xmap(
            either -> either.map(ConstantValue::exactly, p -> p),
            p -> p instanceof ConstantValue c ? Either.left(c.value()) : Either.right(p));

    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }

    Identifier typeId();
}
