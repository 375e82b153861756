// Stand-in for Minecraft's ConstantValue: a fixed number for a loot roll.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

public record ConstantValue(float value) implements NumberProvider {
    static final Identifier TYPE = Identifier.withDefaultNamespace("constant");
    public static final MapCodec<ConstantValue> MAP_CODEC = Codec.FLOAT.fieldOf("value").xmap(ConstantValue::new, ConstantValue::value);

    public static ConstantValue exactly(float value) {
        return new ConstantValue(value);
    }

    @Override
    public float getFloat(LootContext context) {
        return value;
    }

    @Override
    public Identifier typeId() {
        return TYPE;
    }
}
