// Stand-in for Minecraft's BuiltInRegistries: the static registries, each a MappedRegistry, plus the registry of registries.
// Vanilla entries (Items.PAPER, Blocks.FARMLAND ...) register themselves when their holder class loads.
package net.minecraft.core.registries;

import java.util.function.Consumer;

import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.Fluid;

/**
 * Only the registries declared below exist here, while the game also has many others, such as
 * those for mob effects, potions and attributes.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));

    // In the game's order: NeoForge fires RegisterEvent for the registries in this order (components and blocks
    // before items, block entity types after blocks, the rest after).
    public static final Registry<GameEvent> GAME_EVENT = simple(Registries.GAME_EVENT);
    public static final Registry<SoundEvent> SOUND_EVENT = simple(Registries.SOUND_EVENT);
    public static final Registry<Fluid> FLUID = defaulted(Registries.FLUID, "empty");
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = simple(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Block> BLOCK = defaulted(Registries.BLOCK, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = defaulted(Registries.ENTITY_TYPE, "pig");
    public static final Registry<Item> ITEM = defaulted(Registries.ITEM, "air");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = simple(Registries.PARTICLE_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = simple(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = simple(Registries.MENU);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = simple(Registries.RECIPE_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = simple(Registries.RECIPE_SERIALIZER);
    public static final Registry<Feature<?>> FEATURE = simple(Registries.FEATURE);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = simple(Registries.STRUCTURE_PIECE);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = simple(Registries.STRUCTURE_TYPE);
    public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = simple(Registries.CHUNK_GENERATOR);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = simple(Registries.TRIGGER_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = simple(Registries.CREATIVE_MODE_TAB);
    public static final Registry<Consumer<GameTestHelper>> TEST_FUNCTION = simple(Registries.TEST_FUNCTION);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> simple(ResourceKey<? extends Registry<T>> key) {
        return internalRegister(new MappedRegistry<>(key));
    }

    private static <T> Registry<T> defaulted(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        return internalRegister(new MappedRegistry<>(key, Identifier.withDefaultNamespace(defaultPath)));
    }

    /** Adds a registry to REGISTRY (NeoForgeRegistries and modded static registries come through here too). */
    public static <R extends Registry<?>> R internalRegister(R registry) {
        REGISTRY.register(ResourceKey.create(REGISTRY.key(), registry.key().identifier()), registry);
        return registry;
    }

    /** The static registry with this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRY.getValue(key.identifier());
    }
}
