// Stand-in for Minecraft's MobEffects: the vanilla effects this mod gives, registered under minecraft: ids.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    /** The mob effect registry (minecraft:mob_effect). */
    public static final Registry<MobEffect> REGISTRY = BuiltInRegistries.internalRegister(
            new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("mob_effect"))));

    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB));
    public static final Holder<MobEffect> RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5));

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(REGISTRY, Identifier.withDefaultNamespace(name), effect);
    }
}
