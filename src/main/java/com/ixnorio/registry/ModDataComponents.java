/*
 * Registers the item data component types in the "cultivar" namespace. Each type gets a persistent
 * Codec, used when stacks are saved, and a stream codec, used when stacks are synced over the
 * network. The two codecs of one component must encode the same value, or saved and synced stacks
 * would disagree. Integer and long components use variable-length stream codecs, so small values
 * take fewer bytes on the wire. The holders resolve once the component registry is populated, and
 * other code attaches or reads values on item stacks through them.
 */
package com.ixnorio.registry;

import com.ixnorio.component.CardData;
import com.ixnorio.component.PollenLoad;
import com.ixnorio.data.GeneticsCodecs;
import com.ixnorio.genetics.Genome;
import com.ixnorio.market.Grade;
import com.ixnorio.mastery.Certificate;
import com.ixnorio.menu.SeedBankLine;
import com.ixnorio.processing.RationData;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Each field is a DeferredHolder whose value exists only after the data component registry has
 * been filled, so reading a component type during class loading fails.
 */
public final class ModDataComponents {

    /**
     * Component ids take this namespace as their prefix, for example "cultivar:genome" and
     * "cultivar:notebook_page".
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
        DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "cultivar");

    /** A full genome. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Genome>> GENOME =
        COMPONENTS.registerComponentType("genome", b -> b
            .persistent(GeneticsCodecs.GENOME)
            .networkSynchronized(GeneticsCodecs.GENOME_STREAM));

    /** The species an item belongs to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> SPECIES =
        COMPONENTS.registerComponentType("species", b -> b
            .persistent(Identifier.CODEC)
            .networkSynchronized(Identifier.STREAM_CODEC));

    /** Lineage id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> LINEAGE =
        COMPONENTS.registerComponentType("lineage", b -> b
            .persistent(Codec.LONG)
            .networkSynchronized(ByteBufCodecs.VAR_LONG));

    /** Collected pollen. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PollenLoad>> POLLEN =
        COMPONENTS.registerComponentType("pollen", b -> b
            .persistent(PollenLoad.CODEC)
            .networkSynchronized(PollenLoad.STREAM_CODEC));

    /** Position of the other graft segment. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockPos>> GRAFT_ROOT =
        COMPONENTS.registerComponentType("graft_root", b -> b
            .persistent(BlockPos.CODEC)
            .networkSynchronized(BlockPos.STREAM_CODEC));

    /** Card data. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CardData>> CARD =
        COMPONENTS.registerComponentType("card", b -> b
            .persistent(CardData.CODEC)
            .networkSynchronized(CardData.STREAM_CODEC));

    /** Trial number. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TRIAL_NUMBER =
        COMPONENTS.registerComponentType("trial_number", b -> b
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Pedigree line id. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> PEDIGREE_LINE =
        COMPONENTS.registerComponentType("pedigree_line", b -> b
            .persistent(Codec.LONG)
            .networkSynchronized(ByteBufCodecs.VAR_LONG));

    /** A strain's registered name. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> STRAIN =
        COMPONENTS.registerComponentType("strain", b -> b
            .persistent(Identifier.CODEC)
            .networkSynchronized(Identifier.STREAM_CODEC));

    /**
     * A seed bank's lines are stored on the item as a list. The saved codec puts no cap on its
     * length, but the stream codec accepts at most 1024 entries. A stack whose list is longer can
     * be saved yet cannot be encoded for the network, so lists must stay at or below 1024 lines.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<SeedBankLine>>> SEED_BANK_LINES =
        COMPONENTS.registerComponentType("seed_bank_lines", b -> b
            .persistent(SeedBankLine.CODEC.listOf())
            .networkSynchronized(SeedBankLine.STREAM_CODEC.apply(ByteBufCodecs.list(1024))));

    /** Produce grade. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Grade>> GRADE =
        COMPONENTS.registerComponentType("grade", b -> b
            .persistent(Grade.CODEC)
            .networkSynchronized(Grade.STREAM_CODEC));

    /** Ration mix data. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RationData>> RATION =
        COMPONENTS.registerComponentType("ration", b -> b
            .persistent(RationData.CODEC)
            .networkSynchronized(RationData.STREAM_CODEC));

    /** Mastery certificate. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Certificate>> CERTIFICATE =
        COMPONENTS.registerComponentType("certificate", b -> b
            .persistent(Certificate.CODEC)
            .networkSynchronized(Certificate.STREAM_CODEC));

    /** The notebook's opened page. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> NOTEBOOK_PAGE =
        COMPONENTS.registerComponentType("notebook_page", b -> b
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * A holder for static registrations only, so it is never instantiated.
     */
    private ModDataComponents() {
    }
}
