// Stand-in for Minecraft's BlockModelGenerators: the block-model helpers a model provider calls, writing blockstates to
// blockStateOutput, models to modelOutput and client items to itemModelOutput.
package net.minecraft.client.data.models;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.client.data.models.blockstates.ConditionBuilder;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.blockstates.PropertyDispatch;
import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.client.data.models.model.ModelLocationUtils;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.client.data.models.model.TextureMapping;
import net.minecraft.client.data.models.model.TexturedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Client items go to itemModelOutput as a bare model id in this stub, where Minecraft's
 * BlockModelGenerators passes an unbaked item model to its ItemModelOutput.
 */
public class BlockModelGenerators {
    public static final PropertyDispatch<MultiVariant.Mutator> ROTATION_HORIZONTAL_FACING =
            PropertyDispatch.modify(BlockStateProperties.HORIZONTAL_FACING)
                    .select(Direction.NORTH, v -> v).select(Direction.EAST, MultiVariant.Mutator.yRot(90))
                    .select(Direction.SOUTH, MultiVariant.Mutator.yRot(180)).select(Direction.WEST, MultiVariant.Mutator.yRot(270));

    public final Consumer<BlockModelDefinitionGenerator> blockStateOutput;
    public final BiConsumer<Item, Identifier> itemModelOutput;
    public final BiConsumer<Identifier, ModelInstance> modelOutput;

    public BlockModelGenerators(Consumer<BlockModelDefinitionGenerator> blockStateOutput, BiConsumer<Item, Identifier> itemModelOutput,
                                BiConsumer<Identifier, ModelInstance> modelOutput) {
        this.blockStateOutput = blockStateOutput;
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
    }

    public enum PlantType {
        TINTED(ModelTemplates.TINTED_CROSS), NOT_TINTED(ModelTemplates.CROSS);

        private final ModelTemplate cross;

        PlantType(ModelTemplate cross) { this.cross = cross; }

        public ModelTemplate getCross() { return cross; }
    }

    public static MultiVariant plainVariant(Identifier model) { return new MultiVariant(List.of(new MultiVariant.Variant(model, 0, 0))); }

    public static MultiVariantGenerator createSimpleBlock(Block block, MultiVariant model) { return MultiVariantGenerator.dispatch(block, model); }

    public static PropertyDispatch<MultiVariant> createBooleanModelDispatch(BooleanProperty property, MultiVariant onTrue, MultiVariant onFalse) {
        return PropertyDispatch.initial(property).select(true, onTrue).select(false, onFalse);
    }

    public static ConditionBuilder condition() { return new ConditionBuilder(); }

    public void createTrivialCube(Block block) { createTrivialBlock(block, TexturedModel.CUBE); }

    public void createTrivialBlock(Block block, TexturedModel.Provider model) {
        blockStateOutput.accept(createSimpleBlock(block, plainVariant(model.create(block, modelOutput))));
    }

    /** Axis y uses the upright column; z and x the horizontal one turned down (and round). */
    public void createAxisAlignedPillarBlock(Block block, TexturedModel.Provider model) {
        // In this stub the Z and X axes use a second CUBE_COLUMN_HORIZONTAL model. Minecraft's
        // createAxisAlignedPillarBlock turns the one upright model for all three axes, and only
        // createRotatedPillarWithHorizontalVariant adds a horizontal model.
        MultiVariant vertical = plainVariant(model.create(block, modelOutput));
        MultiVariant horizontal = plainVariant(ModelTemplates.CUBE_COLUMN_HORIZONTAL.create(block, model.get(block).mapping(), modelOutput));
        blockStateOutput.accept(MultiVariantGenerator.dispatch(block).with(PropertyDispatch.initial(BlockStateProperties.AXIS)
                .select(Direction.Axis.Y, vertical)
                .select(Direction.Axis.Z, horizontal.with(MultiVariant.Mutator.xRot(90)))
                .select(Direction.Axis.X, horizontal.with(MultiVariant.Mutator.xRot(90).then(MultiVariant.Mutator.yRot(90))))));
    }

    public void createCrossBlock(Block block, PlantType type) {
        blockStateOutput.accept(createSimpleBlock(block, plainVariant(type.getCross().create(block, TextureMapping.cross(block), modelOutput))));
    }

    /** The block's item as a flat item showing the block's texture. */
    public void registerSimpleFlatItemModel(Block block) {
        Item item = block.asItem();
        if (item != Items.AIR) {
            itemModelOutput.accept(item, ModelTemplates.FLAT_ITEM.create(ModelLocationUtils.getModelLocation(item), TextureMapping.layer0(block), modelOutput));
        }
    }
}
