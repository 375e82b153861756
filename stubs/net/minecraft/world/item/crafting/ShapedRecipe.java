// Stand-in for Minecraft's ShapedRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/** A crafting recipe with a fixed layout. */
public class ShapedRecipe implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::group),
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
            ShapedRecipePattern.MAP_CODEC.forGetter(r -> r.pattern),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
            Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(ShapedRecipe::showNotification))
            .apply(i, ShapedRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ShapedRecipe decode(RegistryFriendlyByteBuf buf) {
            String group = ByteBufCodecs.STRING_UTF8.decode(buf);
            // An index outside the enum throws here. Vanilla's category stream codec falls back to
            // the first category instead.
            CraftingBookCategory category = CraftingBookCategory.values()[ByteBufCodecs.VAR_INT.decode(buf)];
            ShapedRecipePattern pattern = ShapedRecipePattern.STREAM_CODEC.decode(buf);
            ItemStackTemplate result = ItemStackTemplate.STREAM_CODEC.decode(buf);
            boolean notify = ByteBufCodecs.BOOL.decode(buf);
            return new ShapedRecipe(group, category, pattern, result, notify);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ShapedRecipe recipe) {
            ByteBufCodecs.STRING_UTF8.encode(buf, recipe.group);
            ByteBufCodecs.VAR_INT.encode(buf, recipe.category.ordinal());
            ShapedRecipePattern.STREAM_CODEC.encode(buf, recipe.pattern);
            ItemStackTemplate.STREAM_CODEC.encode(buf, recipe.result);
            ByteBufCodecs.BOOL.encode(buf, recipe.showNotification);
        }
    };


    private final String group;
    private final CraftingBookCategory category;
    private final ShapedRecipePattern pattern;
    private final ItemStackTemplate result;
    private final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                        ItemStackTemplate result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStackTemplate result) {
        this(group, category, pattern, result, true);
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public boolean showNotification() {
        return showNotification;
    }

    public ShapedRecipePattern pattern() {
        return pattern;
    }

    public ItemStackTemplate result() {
        return result;
    }

    public int getWidth() {
        return pattern.width();
    }

    public int getHeight() {
        return pattern.height();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.create();
    }

    @Override
    public PlacementInfo placementInfo() {
        // Empty cells are dropped here, so the grid positions are lost. Vanilla builds this with
        // createFromOptionals over the cells, keeping the positions, and caches the result.
        return PlacementInfo.create(pattern.ingredients().stream().flatMap(Optional::stream).toList());
    }

    @Override
    public List<RecipeDisplay> display() {
        List<SlotDisplay> slots = pattern.ingredients().stream()
                .map(cell -> cell.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE))
                .toList();
        return List.of(new ShapedCraftingRecipeDisplay(pattern.width(), pattern.height(), slots,
                new SlotDisplay.ItemStackSlotDisplay(result.create()), SlotDisplay.Empty.INSTANCE));
    }
}
