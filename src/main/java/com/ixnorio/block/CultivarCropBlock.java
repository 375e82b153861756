/*
 * Implements the growing crop block. Each position owns a CropBlockEntity, and the visible growth
 * state (stage, vigour, density, blight, bag) is kept as block-state properties. vigorFor and
 * densityFor turn gene values into the three-level VIGOR and DENSITY indices, while stage drives
 * the hitbox height and the particles. Breaking the block hands harvesting to HarvestLogic,
 * bonemeal is passed to the entity's boostGrowth, and a sneaking empty-hand use takes the
 * isolation bag back. The crop survives only on CROP_SOIL-tagged blocks and becomes air when the
 * block below stops qualifying.
 */
package com.ixnorio.block;

import com.ixnorio.blockentity.CropBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModItems;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.registry.ModTags;
import com.ixnorio.world.HarvestLogic;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Crop block shared by all species. The species is a property of the block
 * instance (and therefore of the seed packet — {@link #getCloneItemStack}
 * hands back this species' packet); stage, vigour, density, blight and bag
 * are properties of the state.
 */
public class CultivarCropBlock extends Block implements EntityBlock, BonemealableBlock {
    /**
     * FLOWERING is the stage at which an unbagged, unblighted crop shows pollen.
     */
    public static final int MAX_STAGE = 6;
    public static final int FLOWERING = 4;

    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, MAX_STAGE);
    /**
     * These indices run 0, 1, 2, with 1 as the middle band used by default.
     */
    public static final IntegerProperty VIGOR = IntegerProperty.create("vigor", 0, 2);
    public static final IntegerProperty DENSITY = IntegerProperty.create("density", 0, 2);
    public static final BooleanProperty BLIGHTED = BooleanProperty.create("blighted");
    public static final BooleanProperty BAGGED = BooleanProperty.create("bagged");

    /**
     * Writing stores the species id. Reading upper-cases the stored string and resolves it with
     * valueOf, so a string that names no constant throws during decoding.
     */
    private static final Codec<CropSpecies> SPECIES_CODEC = Codec.STRING
            .xmap(s -> CropSpecies.valueOf(s.toUpperCase(Locale.ROOT)), CropSpecies::id);

    public static final MapCodec<CultivarCropBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            SPECIES_CODEC.fieldOf("species").forGetter(b -> b.species),
            propertiesCodec()
    ).apply(i, CultivarCropBlock::new));

    /**
     * Holds one precomputed hitbox per stage, indexed directly by the stage value.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[MAX_STAGE + 1];

    static {
        for (int stage = 0; stage <= MAX_STAGE; stage++) {
            // Height starts at 3 pixels and grows 2.2 per stage: stage 0 is 3, stage 4 is 11.8,
            // and stage 6 is 16.2, clamped to a full 16. The box is inset one pixel on each side.
            SHAPES[stage] = Block.box(1, 0, 1, 15, Math.min(16, 3 + stage * 2.2), 15);
        }
    }

    @Nullable
    private final CropSpecies species;

    /**
     * @param species may be null, in which case the block has no seed packet
     *                to pick
     */
    public CultivarCropBlock(@Nullable CropSpecies species, BlockBehaviour.Properties properties) {
        super(properties);
        this.species = species;
        // A new crop defaults to stage 0, middle vigour and density, not blighted and not bagged.
        registerDefaultState(stateDefinition.any()
                .setValue(STAGE, 0)
                .setValue(VIGOR, 1)
                .setValue(DENSITY, 1)
                .setValue(BLIGHTED, false)
                .setValue(BAGGED, false));
    }

    @Override
    protected MapCodec<? extends CultivarCropBlock> codec() {
        return CODEC;
    }

    @Nullable
    public CropSpecies species() {
        return species;
    }

    public static int stage(BlockState state) {
        // Returns 0 for states lacking STAGE, so callers can pass any block state without an
        // exception.
        return state.hasProperty(STAGE) ? state.getValue(STAGE) : 0;
    }

    /** Genes → state: fast growth is vigorous growth, and slow is frail. */
    public static int vigorFor(float growthRate) {
        // Example: rate 1.3 gives 2, 1.0 gives 1, and 0.84 gives 0; exactly 0.85 still counts as
        // the middle band.
        return growthRate >= 1.3f ? 2 : growthRate < 0.85f ? 0 : 1;
    }

    /** Genes → state: heavy yield is dense growth, and light yield sparse. */
    public static int densityFor(float yield) {
        // Example: yield 1.35 gives 2, exactly 0.75 gives 1, and 0.7 gives 0.
        return yield >= 1.35f ? 2 : yield < 0.75f ? 0 : 1;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE, VIGOR, DENSITY, BLIGHTED, BAGGED);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // stage() is either the STAGE value, which lies within 0..MAX_STAGE, or 0, so it always
        // indexes into SHAPES.
        return SHAPES[stage(state)];
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Survival depends only on the block below being in the CROP_SOIL tag.
        return level.getBlockState(pos.below()).is(ModTags.Blocks.CROP_SOIL);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        // Only a change below is checked. When the soil stops qualifying, the crop is replaced
        // with air, and every other direction falls through to the default handling.
        if (direction == Direction.DOWN && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, direction, neighbourPos, neighbourState, random);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CropBlockEntity(pos, state);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The loot-table drops are copied into an ArrayList so the harvest output and the bag can
        // be appended.
        List<ItemStack> drops = new ArrayList<>(super.getDrops(state, params));
        BlockEntity be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        Entity breaker = params.getOptionalParameter(LootContextParams.THIS_ENTITY);
        // Harvest output needs the crop entity. The breaker is forwarded only when it is a server
        // player; any other breaker, or none, gives null.
        if (be instanceof CropBlockEntity crop) {
            HarvestLogic.Result result = HarvestLogic.harvest(params.getLevel(), crop, state,
                    breaker instanceof ServerPlayer p ? p : null);
            drops.addAll(result.all());
        }
        // A bagged crop always returns its isolation bag, whether or not a crop entity was
        // present.
        if (state.getValue(BAGGED)) {
            drops.add(new ItemStack(ModItems.ISOLATION_BAG.get()));
        }
        return drops;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a sneaking player on a bagged crop takes the bag; everything else passes so other
        // interactions can run.
        if (!state.getValue(BAGGED) || !player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            level.setBlock(pos, state.setValue(BAGGED, false), 3);
            // The bag goes into the inventory, or is dropped at the crop when it does not fit.
            if (!player.getInventory().add(new ItemStack(ModItems.ISOLATION_BAG.get()))) {
                Block.popResource(level, pos, new ItemStack(ModItems.ISOLATION_BAG.get()));
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return species != null ? new ItemStack(ModItems.seedPacket(species)) : ItemStack.EMPTY;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Blighted crops show spores on about one call in three, anywhere over the block.
        // Otherwise, a flowering, unbagged crop shows pollen on about one call in four, near the
        // centre.
        if (state.getValue(BLIGHTED)) {
            if (random.nextInt(3) == 0) {
                level.addParticle(ModParticles.SPORE_SPECK.get(),
                        pos.getX() + random.nextDouble(), pos.getY() + 0.3 + random.nextDouble() * 0.6,
                        pos.getZ() + random.nextDouble(), 0, 0.01, 0);
            }
        } else if (stage(state) == FLOWERING && !state.getValue(BAGGED) && random.nextInt(4) == 0) {
            level.addParticle(ModParticles.POLLEN_MOTE.get(),
                    pos.getX() + 0.2 + random.nextDouble() * 0.6, pos.getY() + 0.6 + random.nextDouble() * 0.4,
                    pos.getZ() + 0.2 + random.nextDouble() * 0.6, 0, 0.005, 0);
        }
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Bonemeal is refused on fully grown or blighted crops.
        return stage(state) < MAX_STAGE && !state.getValue(BLIGHTED);
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Every application that passes the target check succeeds, with no random roll.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // Growth is pushed through the entity's boostGrowth with 800 rather than by setting STAGE
        // here. If no crop entity is present, nothing happens.
        if (level.getBlockEntity(pos) instanceof CropBlockEntity crop) {
            crop.boostGrowth(level, 800f);
        }
    }
}
