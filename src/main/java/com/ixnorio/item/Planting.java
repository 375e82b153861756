package com.ixnorio.item;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.Catalog;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.genetics.Genome;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.Hint;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModDataComponents;
import com.ixnorio.registry.ModTags;
import com.ixnorio.util.Rng;
import com.ixnorio.world.PedigreeData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared planting logic. A stack without a genome gets a natural one with a parentless pedigree
 * line; a stack with a genome keeps it.
 */
public final class Planting {

    private Planting() {}

    /**
     * Plants a crop block on a plantable soil block per the player's right-click, consuming one
     * item from the stack. PASS when the clicked face isn't the top, or the spot isn't plantable
     * or already occupied.
     *
     * @param wild passed on to the planted crop
     */
    public static InteractionResult plant(UseOnContext context, CropSpecies species, boolean wild) {
        Level level = context.getLevel();
        BlockPos soilPos = context.getClickedPos();
        // Only a click on the top face plants; this is checked before any block lookup.
        if (context.getClickedFace() != Direction.UP) return InteractionResult.PASS;

        BlockState soilState = level.getBlockState(soilPos);
        BlockPos cropPos = soilPos.above();
        if (!soilState.is(ModTags.Blocks.PLANTABLE_SOIL) || !level.getBlockState(cropPos).isAir()) {
            return InteractionResult.PASS;
        }
        // Blocks, pedigree records and the stack change only on the server; the client just
        // returns SUCCESS.
        if (level instanceof ServerLevel serverLevel) {
            ItemStack stack = context.getItemInHand();
            // Vanilla farmland becomes managed soil with the same moisture value; other plantable
            // soil stays as it is.
            if (soilState.getBlock() instanceof FarmlandBlock) {
                int moisture = soilState.getValue(FarmlandBlock.MOISTURE);
                serverLevel.setBlock(soilPos,
                        ModBlocks.MANAGED_SOIL.get().defaultBlockState().setValue(FarmlandBlock.MOISTURE, moisture), 3);
            }
            Genome genome = stack.get(ModDataComponents.GENOME.get());
            long lineage = stack.getOrDefault(ModDataComponents.LINEAGE.get(), 0L);
            // A stack with no genome gets a natural genome and a new parentless pedigree record,
            // as in assignNaturalGenome, but nothing is written to the stack. A stack with a
            // genome and no lineage plants with lineage 0.
            if (genome == null) {
                genome = Catalog.get(serverLevel).naturalGenome(species.key(), Rng.of(serverLevel.getRandom()));
                lineage = PedigreeData.get(serverLevel.getServer()).create(species.key(), 0L, 0L,
                        PedigreeData.Kind.NATURAL, serverLevel.getGameTime(), genome.toHex());
            }
            serverLevel.setBlock(cropPos, ModBlocks.crop(species).defaultBlockState(), 3);
            // plant runs only if the new block has a crop block entity; otherwise the block is
            // placed with no genome set.
            if (serverLevel.getBlockEntity(cropPos) instanceof CropBlockEntity crop) {
                crop.plant(genome, lineage, wild);
            }
            if (context.getPlayer() instanceof ServerPlayer planter) {
                Guide.hint(planter, Hint.PLANTED);
            }
            // Rotation: planting a different species whose nitrogen-fixer status differs from the
            // soil's last crop; the memory lives in the soil block entity
            if (context.getPlayer() instanceof ServerPlayer player
                    && serverLevel.getBlockEntity(soilPos) instanceof ManagedSoilBlockEntity soil) {
                // The rotation check reads the soil's memory of its previous crop; nothing here
                // writes it.
                if (soil.lastSpecies() != null && !soil.lastSpecies().equals(species.key())) {
                    boolean fixer = Catalog.get(serverLevel).nitrogenFixer(species.key()).isPresent();
                    // The trigger fires only when the new species and the last one differ in
                    // nitrogen-fixer status, not just in species.
                    if (fixer != soil.lastWasFixer()) {
                        com.ixnorio.advancement.CultivarTrigger.fire(player, "rotation");
                    }
                }
            }
            serverLevel.playSound(null, cropPos, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1f, 1f);
            // One item is used up only after a successful server-side plant.
            stack.consume(1, context.getPlayer());
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Gives a stack without a genome a natural one, recorded as a parentless pedigree line.
     */
    public static void assignNaturalGenome(ItemStack stack, CropSpecies species, ServerLevel level) {
        // An existing genome is never replaced, so calling this again creates no new pedigree
        // record.
        if (stack.has(ModDataComponents.GENOME.get())) return;
        Genome genome = Catalog.get(level).naturalGenome(species.key(), Rng.of(level.getRandom()));
        long lineage = PedigreeData.get(level.getServer()).create(species.key(), 0L, 0L,
                PedigreeData.Kind.NATURAL, level.getGameTime(), genome.toHex());
        stack.set(ModDataComponents.GENOME.get(), genome);
        stack.set(ModDataComponents.LINEAGE.get(), lineage);
    }

    public static boolean isMature(BlockState state) {
        // Stage 6 is the only stage counted as mature.
        return state.getBlock() instanceof CultivarCropBlock
                && CultivarCropBlock.stage(state) == CultivarCropBlock.MAX_STAGE;
    }
}
