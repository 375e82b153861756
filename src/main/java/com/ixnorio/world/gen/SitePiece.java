/*
 * Builds one generated site inside its bounding box, which runs from FILL_DEPTH blocks below the
 * origin up to at least CLEAR_HEIGHT blocks above it. Generation calls postProcess once for each
 * chunk the box overlaps. Each call reseeds the same placement random, clears and underfills the
 * footprint, then hands off to the builder method for the site kind. Every builder writes through
 * set or chest, which work in local coordinates (x and z from the box's minimum corner, y from
 * ground level) and skip positions outside the current chunk. The kind is the only extra state,
 * and it is written to and read back from the piece's tag.
 */
package com.ixnorio.world.gen;

import com.ixnorio.block.AmendmentHopperBlock;
import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.TrialMarkerBlockEntity;
import com.ixnorio.data.CropSpecies;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModWorldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * One abandoned site, built block by block into each chunk it overlaps. The
 * layout depends on the site kind and on a random source seeded from the
 * piece's position, so every chunk builds its part of the same layout.
 */
public class SitePiece extends StructurePiece {

    /**
     * Layers ly 1 to CLEAR_HEIGHT are emptied above the whole footprint, and the box reaches at
     * least this high so those writes fall inside it.
     */
    private static final int CLEAR_HEIGHT = 6;
    /**
     * The box extends this far below the origin so that ground-level support can be filled into
     * gaps under the footprint.
     */
    private static final int FILL_DEPTH = 6;

    /**
     * Picks the builder in postProcess, the footprint size, the support block and the chest loot
     * table.
     */
    private final SiteKind kind;

    /**
     * For example, an origin of (100, 64, 200) with a 9 by 9 kind of height 4 gives a box of x 100
     * to 108, y 58 to 70 (64 + max(4, 6)) and z 200 to 208.
     */
    public SitePiece(SiteKind kind, BlockPos origin) {
        super(ModWorldgen.SITE_PIECE.get(), 0,
                new BoundingBox(origin.getX(), origin.getY() - FILL_DEPTH,
                        origin.getZ(),
                        origin.getX() + kind.width() - 1,
                        origin.getY() + Math.max(kind.height(), CLEAR_HEIGHT),
                        origin.getZ() + kind.depth() - 1));
        this.kind = kind;
    }

    public SitePiece(CompoundTag tag) {
        super(ModWorldgen.SITE_PIECE.get(), tag);
        // A tag with no "kind" entry falls back to the abandoned trial field id.
        this.kind = SiteKind.byId(tag.getStringOr("kind",
                SiteKind.ABANDONED_TRIAL_FIELD.id()));
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx,
                                         CompoundTag tag) {
        tag.putString("kind", kind.id());
    }

    private int groundY() {
        // This undoes the constructor's FILL_DEPTH offset, so it returns the origin's y, and local
        // ly 0 is the site's floor layer.
        return this.boundingBox.minY() + FILL_DEPTH;
    }

    /** Set a block by local build coordinates; silently skipped outside this chunk. */
    private void set(WorldGenLevel level, BoundingBox chunkBox, int lx, int ly, int lz,
                     BlockState state) {
        BlockPos pos = new BlockPos(this.boundingBox.minX() + lx, groundY() + ly,
                this.boundingBox.minZ() + lz);
        if (chunkBox.isInside(pos)) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }

    private BlockPos world(int lx, int ly, int lz) {
        return new BlockPos(this.boundingBox.minX() + lx, groundY() + ly,
                this.boundingBox.minZ() + lz);
    }

    /**
     * Runs once for each overlapped chunk, each time with a different chunkBox, so every builder
     * must make the same random draws in the same order whatever the chunk is.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos,
                            BlockPos piecePos) {
        // This random is seeded from the box corner instead of using the supplied random, so every
        // chunk replays the same rolls. Because set draws first and only skips the write, a block
        // rolled for a neighbouring chunk still uses up its draw.
        RandomSource placement = RandomSource.create(Mth.getSeed(
                this.boundingBox.minX(), this.boundingBox.minY(),
                this.boundingBox.minZ()));
        // Clearing runs before the builder so the builder's blocks at ly 1 to 6 are not wiped
        // afterwards.
        prepareFootprint(level, chunkBox);
        switch (kind) {
            case ABANDONED_TRIAL_FIELD -> trialField(level, chunkBox, placement);
            case RUINED_GREENHOUSE -> ruinedGreenhouse(level, chunkBox, placement);
            case OLD_SEED_STORE -> seedStore(level, chunkBox, placement);
            case COMPOST_YARD -> compostYard(level, chunkBox, placement);
            case BLIGHT_SCAR -> blightScar(level, chunkBox, placement);
            case CANOPY_PLATFORM -> canopyPlatform(level, chunkBox, placement);
            case WILD_STAND -> wildStand(level, chunkBox, placement);
            case CANOPY_BREACH -> canopyBreach(level, chunkBox, placement);
        }
    }

    /**
     * Clear the air above the footprint and fill replaceable gaps below it with
     * support blocks, stopping at the first solid block.
     */
    private void prepareFootprint(WorldGenLevel level, BoundingBox chunkBox) {
        // Only the canopy platform and the wild stand get canopy bark as support; the canopy
        // breach, like the other kinds, gets dirt.
        BlockState base = isCanopySite()
                ? ModBlocks.CANOPY_BARK.get().defaultBlockState()
                : Blocks.DIRT.defaultBlockState();
        for (int lx = 0; lx < kind.width(); lx++) {
            for (int lz = 0; lz < kind.depth(); lz++) {
                // Floor layer ly 0 is left alone here, so kinds that never call floor keep natural
                // terrain there except where they place blocks.
                for (int ly = 1; ly <= CLEAR_HEIGHT; ly++) {
                    set(level, chunkBox, lx, ly, lz, Blocks.AIR.defaultBlockState());
                }
                // Each column fills downward from just under the floor and stops at the first
                // block that cannot be replaced, or at the edge of the chunk, so support only
                // plugs gaps and never overwrites solid ground.
                for (int ly = -1; ly >= -FILL_DEPTH; ly--) {
                    BlockPos pos = world(lx, ly, lz);
                    if (!chunkBox.isInside(pos)
                            || !level.getBlockState(pos).canBeReplaced()) {
                        break;
                    }
                    level.setBlock(pos, base, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    private boolean isCanopySite() {
        return kind == SiteKind.CANOPY_PLATFORM || kind == SiteKind.WILD_STAND;
    }

    /**
     * Each builder calls this last, so any draws the chest makes cannot shift the rolls for other
     * blocks. Its loot comes from the kind's loot table.
     */
    private void chest(WorldGenLevel level, BoundingBox chunkBox, RandomSource random,
                       int lx, int ly, int lz) {
        BlockPos pos = world(lx, ly, lz);
        if (chunkBox.isInside(pos)) {
            createChest(level, chunkBox, random, pos, kind.lootTable(), null);
        }
    }

    /**
     * Builds a crop block of the given species with its STAGE property set, for example the 3 to 6
     * range used by the trial field.
     */
    private static BlockState crop(CropSpecies species, int stage) {
        return ModBlocks.crop(species).defaultBlockState()
                .setValue(CultivarCropBlock.STAGE, stage);
    }

    private static CropSpecies randomSpecies(RandomSource random) {
        // Each species is picked with equal chance from the full VALUES array.
        return CropSpecies.VALUES[random.nextInt(CropSpecies.VALUES.length)];
    }

    /**
     * Covers the whole footprint at ly 0 and replaces any terrain there.
     */
    private void floor(WorldGenLevel level, BoundingBox chunkBox, BlockState state) {
        for (int lx = 0; lx < kind.width(); lx++) {
            for (int lz = 0; lz < kind.depth(); lz++) {
                set(level, chunkBox, lx, 0, lz, state);
            }
        }
    }

    // ------------------------------------------------------------------ kinds

    private void trialField(WorldGenLevel level, BoundingBox box, RandomSource random) {
        floor(level, box, Blocks.COARSE_DIRT.defaultBlockState());
        // Every other row is a plot of one species, numbered by a marker at its west end.
        int plot = 1;
        // Plots sit on odd rows between the edge rows. For depth 9 that is lz 1, 3, 5 and 7,
        // numbered plots 1 to 4.
        for (int lz = 1; lz < kind.depth() - 1; lz += 2) {
            CropSpecies species = randomSpecies(random);
            for (int lx = 1; lx < kind.width() - 1; lx++) {
                set(level, box, lx, 0, lz,
                        ModBlocks.MANAGED_SOIL.get().defaultBlockState());
                // About 70% of the soil cells get a crop at stage 3 to 6 (3 + nextInt(4)).
                if (random.nextFloat() < 0.7F) {
                    set(level, box, lx, 1, lz, crop(species, 3 + random.nextInt(4)));
                }
            }
            set(level, box, 0, 1, lz, ModBlocks.TRIAL_MARKER.get().defaultBlockState());
            // The marker's block entity is read back straight after placement, and the plot number
            // is written only when the marker lies in this chunk.
            if (level.getBlockEntity(world(0, 1, lz))
                    instanceof TrialMarkerBlockEntity marker
                    && box.isInside(world(0, 1, lz))) {
                marker.set("Plot", plot);
            }
            // The counter moves on in every chunk, even when this chunk holds no marker, so plot
            // numbers agree across chunks.
            plot++;
        }
        // Both fence rolls are drawn for every column, including columns outside this chunk, which
        // keeps the random sequence the same everywhere.
        for (int i = 0; i < kind.width(); i++) {
            if (random.nextFloat() < 0.6F) {
                set(level, box, i, 1, 0, Blocks.OAK_FENCE.defaultBlockState());
            }
            if (random.nextFloat() < 0.6F) {
                set(level, box, i, 1, kind.depth() - 1,
                        Blocks.OAK_FENCE.defaultBlockState());
            }
        }
        // Placed after the fences, so the chest takes this corner even if a fence rolled there.
        chest(level, box, random, kind.width() - 1, 1, kind.depth() - 1);
    }

    private void ruinedGreenhouse(WorldGenLevel level, BoundingBox box, RandomSource random) {
        floor(level, box, Blocks.STONE_BRICKS.defaultBlockState());
        int maxX = kind.width() - 1;
        int maxZ = kind.depth() - 1;
        // Salvaged managed-soil beds with feral volunteers.
        for (int lx = 1; lx < maxX; lx++) {
            for (int lz = 1; lz < maxZ; lz++) {
                set(level, box, lx, 0, lz,
                        ModBlocks.MANAGED_SOIL.get().defaultBlockState());
                // About 35% of bed cells get a volunteer at a stage from 1 to MAX_STAGE, since
                // nextInt(MAX_STAGE) gives 0 to MAX_STAGE minus 1.
                if (random.nextFloat() < 0.35F) {
                    set(level, box, lx, 1, lz,
                            crop(randomSpecies(random), 1 + random.nextInt(CultivarCropBlock.MAX_STAGE)));
                }
            }
        }
        // Walls: each pane survives with a 70% chance, leaving gaps.
        BlockState wall = ModBlocks.GREENHOUSE_PANE.get().defaultBlockState();
        // Each of the four wall sides gets its own roll at every step of the loop, over layers ly
        // 1 to 4.
        for (int ly = 1; ly <= 4; ly++) {
            for (int lx = 0; lx <= maxX; lx++) {
                if (random.nextFloat() > 0.3F) {
                    set(level, box, lx, ly, 0, wall);
                }
                if (random.nextFloat() > 0.3F) {
                    set(level, box, lx, ly, maxZ, wall);
                }
                if (random.nextFloat() > 0.3F) {
                    set(level, box, 0, ly, lx, wall);
                }
                if (random.nextFloat() > 0.3F) {
                    set(level, box, maxX, ly, lx, wall);
                }
            }
        }
        // Partial roof: a little under half of the panes survive.
        for (int lx = 0; lx <= maxX; lx++) {
            for (int lz = 0; lz <= maxZ; lz++) {
                // A draw above 0.55 keeps about 45% of the roof panes.
                if (random.nextFloat() > 0.55F) {
                    set(level, box, lx, 5, lz, wall);
                }
            }
        }
        // A short irrigation line along the first bed row.
        set(level, box, maxX / 2, 1, 1, ModBlocks.IRRIGATION_LINE.get().defaultBlockState());
        set(level, box, maxX / 2 + 1, 1, 1, ModBlocks.IRRIGATION_LINE.get().defaultBlockState());
        // Goes inside the bed area, so the chest replaces whatever crop rolled at that cell.
        chest(level, box, random, 1, 1, maxZ - 1);
    }

    private void seedStore(WorldGenLevel level, BoundingBox box, RandomSource random) {
        floor(level, box, Blocks.COBBLESTONE.defaultBlockState());
        int maxX = kind.width() - 1;
        int maxZ = kind.depth() - 1;
        // Solid spruce walls on all four sides, with slabs on top at ly 5.
        for (int ly = 1; ly <= 4; ly++) {
            for (int t = 0; t <= maxX; t++) {
                set(level, box, t, ly, 0, Blocks.SPRUCE_PLANKS.defaultBlockState());
                set(level, box, t, ly, maxZ, Blocks.SPRUCE_PLANKS.defaultBlockState());
                set(level, box, 0, ly, t, Blocks.SPRUCE_PLANKS.defaultBlockState());
                set(level, box, maxX, ly, t, Blocks.SPRUCE_PLANKS.defaultBlockState());
            }
        }
        // A slab roof at ly 5 covers the whole footprint.
        for (int lx = 0; lx <= maxX; lx++) {
            for (int lz = 0; lz <= maxZ; lz++) {
                set(level, box, lx, 5, lz, Blocks.SPRUCE_SLAB.defaultBlockState());
            }
        }
        set(level, box, maxX / 2, 1, 0, Blocks.AIR.defaultBlockState());
        set(level, box, maxX / 2, 2, 0, Blocks.AIR.defaultBlockState());
        // Drawer banks along the back wall.
        for (int lx = 1; lx < maxX; lx++) {
            set(level, box, lx, 1, maxZ - 1,
                    ModBlocks.SEED_VAULT_DRAWER.get().defaultBlockState());
            // About half of the drawers get a second drawer stacked on top. The doorway was cut
            // into the front wall at maxX / 2 after the walls went up.
            if (random.nextBoolean()) {
                set(level, box, lx, 2, maxZ - 1,
                        ModBlocks.SEED_VAULT_DRAWER.get().defaultBlockState());
            }
        }
        set(level, box, 1, 1, 1, Blocks.COBWEB.defaultBlockState());
        // Sits in the front corner opposite the cobweb.
        chest(level, box, random, maxX - 1, 1, 1);
    }

    private void compostYard(WorldGenLevel level, BoundingBox box, RandomSource random) {
        // Bins go at x 2, 4 and 6 on row z 2, leaving one block between them.
        floor(level, box, Blocks.COARSE_DIRT.defaultBlockState());
        // Three compost bins in a row.
        for (int i = 0; i < 3; i++) {
            set(level, box, 2 + i * 2, 1, 2,
                    ModBlocks.COMPOST_BIN.get().defaultBlockState());
        }
        // Scattered hay and podzol patches, then a part-filled lime hopper.
        for (int lx = 1; lx < kind.width() - 1; lx++) {
            // Scatter starts at lz 4, past the bin row.
            for (int lz = 4; lz < kind.depth() - 1; lz++) {
                // The second roll is drawn only when the first fails, giving hay about 30% of the
                // time and podzol about 10.5% (0.7 × 0.15).
                if (random.nextFloat() < 0.3F) {
                    set(level, box, lx, 1, lz, Blocks.HAY_BLOCK.defaultBlockState());
                } else if (random.nextFloat() < 0.15F) {
                    set(level, box, lx, 0, lz, Blocks.PODZOL.defaultBlockState());
                }
            }
        }
        set(level, box, 1, 1, kind.depth() - 2,
                ModBlocks.LIME_HOPPER.get().defaultBlockState()
                        .setValue(AmendmentHopperBlock.LEVEL, 2 + random.nextInt(4)));
        // The lime hopper's LEVEL is 2 to 5.
        chest(level, box, random, kind.width() - 2, 1, 1);
    }

    /**
     * Draws a disc of radius width / 2 centred on the footprint. The z distance is tested against
     * the same radius.
     */
    private void blightScar(WorldGenLevel level, BoundingBox box, RandomSource random) {
        int cx = kind.width() / 2;
        int cz = kind.depth() / 2;
        CropSpecies species = randomSpecies(random);
        for (int lx = 0; lx < kind.width(); lx++) {
            for (int lz = 0; lz < kind.depth(); lz++) {
                int dx = lx - cx;
                int dz = lz - cz;
                // For example, width 9 gives cx 4, so a cell counts when dx² + dz² ≤ 16. The
                // corners are skipped and keep natural terrain at ly 0.
                if (dx * dx + dz * dz > cx * cx) {
                    continue;
                }
                set(level, box, lx, 0, lz, ModBlocks.DEPLETED_SOIL.get().defaultBlockState());
                // One roll per cell: under 0.25 gives a blighted crop at stage 4 to 6, 0.25 to 0.4
                // gives a dead bush (15%), and the rest stay bare.
                float roll = random.nextFloat();
                if (roll < 0.25F) {
                    set(level, box, lx, 1, lz, crop(species, 4 + random.nextInt(3))
                            .setValue(CultivarCropBlock.BLIGHTED, true));
                } else if (roll < 0.4F) {
                    set(level, box, lx, 1, lz, Blocks.DEAD_BUSH.defaultBlockState());
                }
            }
        }
        // Goes at the disc centre and replaces any crop or bush rolled there.
        chest(level, box, random, cx, 1, cz);
    }

    private void canopyPlatform(WorldGenLevel level, BoundingBox box, RandomSource random) {
        BlockState bark = ModBlocks.CANOPY_BARK.get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        BlockState leaf = ModBlocks.CANOPY_LEAFMASS.get().defaultBlockState();
        int r = kind.width() / 2;
        // The deck layer ly 3 lies inside the cleared air layers, so the disc floats above the
        // floor.
        int deck = 3;
        // Deck disc with a sparse fence ring.
        for (int lx = 0; lx < kind.width(); lx++) {
            for (int lz = 0; lz < kind.depth(); lz++) {
                int dx = lx - r;
                int dz = lz - r;
                int d2 = dx * dx + dz * dz;
                if (d2 <= r * r) {
                    set(level, box, lx, deck, lz, leaf);
                    // Fences stand only on the outer ring, on alternate cells. For r 5 the ring is
                    // the cells with d2 from 16 to 25, and they keep only cells where lx + lz is
                    // even.
                    if (d2 >= (r - 1) * (r - 1) && (lx + lz) % 2 == 0) {
                        set(level, box, lx, deck + 1, lz,
                                Blocks.SPRUCE_FENCE.defaultBlockState());
                    }
                }
            }
        }
        // Four bark posts under the deck, each with a vine beside its top.
        int[][] posts = {{r - 3, r - 3}, {r + 3, r - 3},
                {r - 3, r + 3}, {r + 3, r + 3}};
        // Each post fills ly 0 to 2, so its base replaces the terrain at the floor layer.
        for (int[] post : posts) {
            for (int ly = 0; ly < deck; ly++) {
                set(level, box, post[0], ly, post[1], bark);
            }
            set(level, box, post[0], deck - 1, post[1] + 1,
                    ModBlocks.WILD_VINE_BLOCK.get().defaultBlockState());
        }
        set(level, box, r - 1, deck + 1, r, Blocks.LADDER.defaultBlockState());
        // The chest sits on the deck at its centre, next to the ladder's top.
        chest(level, box, random, r, deck + 1, r);
    }

    /**
     * The two species come from separate rolls and may match. Columns west of width / 2 use the
     * first, the rest the second.
     */
    private void wildStand(WorldGenLevel level, BoundingBox box, RandomSource random) {
        BlockState leaf = ModBlocks.CANOPY_LEAFMASS.get().defaultBlockState();
        floor(level, box, leaf);
        // Two wild species stands side by side on the leaf floor.
        CropSpecies first = randomSpecies(random);
        CropSpecies second = randomSpecies(random);
        for (int lx = 1; lx < kind.width() - 1; lx++) {
            for (int lz = 1; lz < kind.depth() - 1; lz++) {
                if (random.nextFloat() < 0.6F) {
                    set(level, box, lx, 1, lz, crop(lx < kind.width() / 2 ? first : second,
                            3 + random.nextInt(4)));
                }
            }
        }
        // Vines go on every second column along the north and south edges.
        for (int t = 0; t < kind.width(); t += 2) {
            set(level, box, t, 1, 0, ModBlocks.WILD_VINE_BLOCK.get().defaultBlockState());
            set(level, box, t, 1, kind.depth() - 1,
                    ModBlocks.WILD_VINE_BLOCK.get().defaultBlockState());
        }
        // The chest sits on the west edge at mid-depth.
        chest(level, box, random, 0, 1, kind.depth() / 2);
    }

    private void canopyBreach(WorldGenLevel level, BoundingBox box, RandomSource random) {
        floor(level, box, Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        BlockState bark = ModBlocks.CANOPY_BARK.get().defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        // The frame ring is centred on (c, c). Its middle cell is left as air from the footprint
        // clearing.
        int c = kind.width() / 2;
        // A ring of portal frame blocks around the centre.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) {
                    set(level, box, c + dx, 1, c + dz,
                            ModBlocks.CANOPY_PORTAL_FRAME.get().defaultBlockState());
                }
            }
        }
        // Bark pillars at the four corners, each topped with leafmass and hung with a vine.
        int[][] pillars = {{1, 1}, {kind.width() - 2, 1},
                {1, kind.depth() - 2}, {kind.width() - 2, kind.depth() - 2}};
        // Bark runs from ly 1 to 4 with leafmass on top at ly 5. The vine at ly 4 sits on the
        // pillar's x side that faces the centre.
        for (int i = 0; i < pillars.length; i++) {
            int[] f = pillars[i];
            for (int ly = 1; ly <= 4; ly++) {
                set(level, box, f[0], ly, f[1], bark);
            }
            set(level, box, f[0], 5, f[1], ModBlocks.CANOPY_LEAFMASS.get().defaultBlockState());
            set(level, box, f[0] + (f[0] < c ? 1 : -1), 4, f[1],
                    ModBlocks.WILD_VINE_BLOCK.get().defaultBlockState());
        }
        // This roll is drawn in every chunk, so all chunks agree on whether the chest exists.
        if (random.nextFloat() < 0.5F) {
            chest(level, box, random, kind.width() - 1, 1, c);
        }
    }
}
