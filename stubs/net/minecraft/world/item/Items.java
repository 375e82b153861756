// Stand-in for Minecraft's Items: only the vanilla items this mod names, registered under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new Item.Properties());
    public static final Item BLACK_DYE = register("black_dye", new Item.Properties());
    public static final Item BLUE_ICE = register("blue_ice", new Item.Properties());
    public static final Item BONE_MEAL = register("bone_meal", new Item.Properties(), BoneMealItem::new);
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties().food(new net.minecraft.world.food.FoodProperties(5, 6.0F, false)));
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    public static final Item CALCITE = register("calcite", new Item.Properties());
    public static final Item CAMPFIRE = register("campfire", new Item.Properties());
    public static final Item CHARCOAL = register("charcoal", new Item.Properties());
    public static final Item CHEST = register("chest", new Item.Properties());
    public static final Item CLAY_BALL = register("clay_ball", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item COCOA_BEANS = register("cocoa_beans", new Item.Properties());
    public static final Item COMPARATOR = register("comparator", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    /**
     * Only the crafting table is a BlockItem here; in Minecraft the block items listed, such as
     * chest, dirt, furnace or glass, are BlockItems that place their block.
     */
    public static final Item CRAFTING_TABLE = register("crafting_table", new Item.Properties(), p -> new BlockItem(net.minecraft.world.level.block.Blocks.CRAFTING_TABLE, p));
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item DIORITE = register("diorite", new Item.Properties());
    public static final Item DIRT = register("dirt", new Item.Properties());
    public static final Item DISPENSER = register("dispenser", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item FERN = register("fern", new Item.Properties());
    public static final Item FURNACE = register("furnace", new Item.Properties());
    public static final Item GLASS = register("glass", new Item.Properties());
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item GLASS_PANE = register("glass_pane", new Item.Properties());
    public static final Item GLOWSTONE = register("glowstone", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item.Properties());
    public static final Item GRAVEL = register("gravel", new Item.Properties());
    public static final Item GREEN_DYE = register("green_dye", new Item.Properties());
    public static final Item GRINDSTONE = register("grindstone", new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", new Item.Properties());
    public static final Item HOPPER = register("hopper", new Item.Properties());
    public static final Item ICE = register("ice", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item ITEM_FRAME = register("item_frame", new Item.Properties());
    public static final Item KELP = register("kelp", new Item.Properties());
    public static final Item MELON_SEEDS = register("melon_seeds", new Item.Properties());
    public static final Item PACKED_ICE = register("packed_ice", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item PISTON = register("piston", new Item.Properties());
    public static final Item POTATO = register("potato", new Item.Properties().food(new net.minecraft.world.food.FoodProperties(1, 0.6F, false)));
    public static final Item PUMPKIN_PIE = register("pumpkin_pie", new Item.Properties().food(new net.minecraft.world.food.FoodProperties(8, 4.8F, false)));
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds", new Item.Properties());
    public static final Item QUARTZ = register("quartz", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item SAND = register("sand", new Item.Properties());
    public static final Item SHORT_GRASS = register("short_grass", new Item.Properties());
    public static final Item SMOOTH_STONE = register("smooth_stone", new Item.Properties());
    /**
     * Minecraft stacks snowballs to 16; this stub leaves them at the default 64.
     */
    public static final Item SNOWBALL = register("snowball", new Item.Properties());
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item SUGAR = register("sugar", new Item.Properties());
    public static final Item TALL_GRASS = register("tall_grass", new Item.Properties());
    public static final Item VINE = register("vine", new Item.Properties());
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item.Properties());

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, properties, Item::new);
    }

    private static Item register(String name, Item.Properties properties, java.util.function.Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
