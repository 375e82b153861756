/*
 * Holds six deferred registers for worldgen and loot content in the cultivar namespace, each with
 * one holder. Four of them store codecs rather than finished objects. Data files that give
 * cultivar:site, cultivar:canopy, cultivar:config_gated_features or cultivar:add_item_chance as a
 * type are decoded through the codec registered under that id.
 */
package com.ixnorio.registry;

import com.ixnorio.world.dimension.CanopyChunkGenerator;
import com.ixnorio.world.gen.AddItemChanceModifier;
import com.ixnorio.world.gen.ConfigGatedFeaturesModifier;
import com.ixnorio.world.gen.CropPatchFeature;
import com.ixnorio.world.gen.CultivarSiteStructure;
import com.ixnorio.world.gen.SitePiece;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Worldgen registry holders: the site structure type and its piece type,
 * the crop-patch feature, the Canopy chunk generator, and the biome and
 * loot modifier codecs. */
public final class ModWorldgen {
    /**
     * Each register fills its holders only once attached to the mod event bus. Each must be
     * declared above the holders that use it, since static fields initialize in source order.
     */
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "cultivar");
    /**
     * Registering the piece type gives saved structure pieces an id, so they can be matched back
     * to SitePiece when loaded.
     */
    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "cultivar");
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "cultivar");
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, "cultivar");
    public static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "cultivar");

    /**
     * The outer lambda is the register's supplier. The inner lambda implements StructureType,
     * whose single method returns the codec that reads site structure JSON.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<CultivarSiteStructure>> SITE =
            STRUCTURE_TYPES.register("site", () -> () -> CultivarSiteStructure.CODEC);

    /**
     * The cast binds SitePiece::new to the contextless loader, so the constructor receives only
     * the saved piece data and not the serialization context.
     */
    public static final DeferredHolder<StructurePieceType, StructurePieceType> SITE_PIECE =
            STRUCTURE_PIECES.register("site_piece", () -> (StructurePieceType.ContextlessType) SitePiece::new);

    /**
     * The feature is given its config codec, which decodes configured-feature JSON that names
     * cultivar:crop_patch.
     */
    public static final DeferredHolder<Feature<?>, CropPatchFeature> CROP_PATCH =
            FEATURES.register("crop_patch", () -> new CropPatchFeature(CropPatchFeature.Config.CODEC));

    /** Chunk generator for the Canopy dimension. */
    public static final DeferredHolder<MapCodec<? extends ChunkGenerator>, MapCodec<CanopyChunkGenerator>> CANOPY_GENERATOR =
            CHUNK_GENERATORS.register("canopy", () -> CanopyChunkGenerator.CODEC);

    /** Config-gated placed-feature additions. */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>, MapCodec<ConfigGatedFeaturesModifier>> CONFIG_GATED_FEATURES =
            BIOME_MODIFIERS.register("config_gated_features", () -> ConfigGatedFeaturesModifier.CODEC);

    /** Loot modifier that adds an item by chance. */
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "cultivar");
    /**
     * This holder must stay below LOOT_MODIFIERS, which, unlike the other registers, is declared
     * among the holders rather than at the top.
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<AddItemChanceModifier>> ADD_ITEM_CHANCE =
            LOOT_MODIFIERS.register("add_item_chance", () -> AddItemChanceModifier.CODEC);

    private ModWorldgen() {
    }
}
