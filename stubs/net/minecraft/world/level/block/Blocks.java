// Stand-in for Minecraft's Blocks: the vanilla blocks this mod names, registered under minecraft: ids when this class loads.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", Block::new, Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block STONE = register("stone", Block::new, Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    /**
     * A plain Block in this stub, so podzol has no snowy state, unlike Minecraft's.
     */
    public static final Block PODZOL = register("podzol", Block::new, Properties.of().mapColor(MapColor.PODZOL).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    /**
     * A plain Block here, so sand never falls as it does in Minecraft.
     */
    public static final Block SAND = register("sand", Block::new, Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().strength(100.0F).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new, Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", Block::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    /**
     * Being a plain Block, this slab has no type or waterlogged state and fills the whole block,
     * unlike Minecraft's slab.
     */
    public static final Block SPRUCE_SLAB = register("spruce_slab", Block::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    /**
     * These fences are plain Blocks with no connection states, unlike Minecraft's fences.
     */
    public static final Block OAK_FENCE = register("oak_fence", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block SPRUCE_FENCE = register("spruce_fence", Block::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(3.0F).noOcclusion().sound(SoundType.WOOD));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", TrapDoorBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(3.0F).noOcclusion().sound(SoundType.WOOD));
    /**
     * A plain Block, so the ladder has no facing and cannot be climbed as Minecraft's ladder is.
     */
    public static final Block LADDER = register("ladder", Block::new, Properties.of().strength(0.4F).sound(SoundType.LADDER).noOcclusion());
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.COLOR_LIGHT_GREEN).strength(0.5F).sound(SoundType.GRASS));
    /**
     * Cobweb here only lacks collision and does not slow entities inside it, unlike Minecraft's.
     */
    public static final Block COBWEB = register("cobweb", Block::new, Properties.of().mapColor(MapColor.WOOL).noCollision().strength(4.0F));
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY));
    public static final Block TALL_GRASS = register("tall_grass", Block::new, Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY));
    public static final Block DEAD_BUSH = register("dead_bush", Block::new, Properties.of().mapColor(MapColor.WOOD).replaceable().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY));

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
