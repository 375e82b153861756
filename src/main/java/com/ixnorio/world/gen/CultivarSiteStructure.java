/*
 * A structure type that places one piece per generation attempt, at the chunk's middle block and
 * at the first occupied height of the worldgen surface heightmap. The single SitePiece it hands to
 * the builder takes its size from the SiteKind. CODEC pairs the standard structure settings with a
 * kind field, so data files choose the variant.
 */
package com.ixnorio.world.gen;

import com.ixnorio.registry.ModWorldgen;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** A Cultivar site: a single-piece structure of the given SiteKind, placed
 *  at the chunk's center on the surface. */
public class CultivarSiteStructure extends Structure {
    public static final MapCodec<CultivarSiteStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(
                    settingsCodec(i),
                    SiteKind.CODEC.fieldOf("kind").forGetter(CultivarSiteStructure::kind)
            ).apply(i, CultivarSiteStructure::new));

    private final SiteKind kind;

    public CultivarSiteStructure(StructureSettings settings, SiteKind kind) {
        super(settings);
        this.kind = kind;
    }

    public SiteKind kind() {
        return kind;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        int groundY = context.chunkGenerator().getFirstOccupiedHeight(
                x, z, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
        // Ground this close to the bottom means the column is empty; with a minimum Y of -64, any
        // groundY of -62 or lower yields no structure.
        if (groundY <= context.heightAccessor().getMinY() + 2) {
            return Optional.empty(); // no ground in this column
        }
        // Centered on the chunk, at ground height.
        BlockPos pos = new BlockPos(
                x - kind.width() / 2, groundY, z - kind.depth() / 2);
        // The piece gets the footprint's minimum corner. Dividing the odd sizes by two centers the
        // site on the middle block: for OLD_SEED_STORE, width 7 and middle x 8 give corner x 8 - 3
        // = 5, spanning x 5 to 11.
        return Optional.of(new GenerationStub(pos, builder -> builder.addPiece(new SitePiece(kind, pos))));
    }

    @Override
    public StructureType<?> type() {
        return ModWorldgen.SITE.get();
    }
}
