// Stand-in for Minecraft's ShapelessRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/** A crafting recipe: these ingredients, anywhere in the grid. */
public class ShapelessRecipe implements CraftingRecipe {
    public static final MapCodec<ShapelessRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapelessRecipe::group),
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapelessRecipe::category),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
            Ingredient.CODEC.listOf(1, 9).fieldOf("ingredients").forGetter(r -> r.ingredients))
            .apply(i, ShapelessRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ShapelessRecipe decode(RegistryFriendlyByteBuf buf) {
            String group = ByteBufCodecs.STRING_UTF8.decode(buf);
            // An index outside the enum throws here, where vanilla's category stream codec falls
            // back to the first category.
            CraftingBookCategory category = CraftingBookCategory.values()[ByteBufCodecs.VAR_INT.decode(buf)];
            ItemStackTemplate result = ItemStackTemplate.STREAM_CODEC.decode(buf);
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            List<Ingredient> ingredients = new ArrayList<>(size);
            for (int n = 0; n < size; n++) {
                ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
            }
            return new ShapelessRecipe(group, category, result, ingredients);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ShapelessRecipe recipe) {
            ByteBufCodecs.STRING_UTF8.encode(buf, recipe.group);
            ByteBufCodecs.VAR_INT.encode(buf, recipe.category.ordinal());
            ItemStackTemplate.STREAM_CODEC.encode(buf, recipe.result);
            ByteBufCodecs.VAR_INT.encode(buf, recipe.ingredients.size());
            for (Ingredient ingredient : recipe.ingredients) {
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
            }
        }
    };


    private final String group;
    private final CraftingBookCategory category;
    private final ItemStackTemplate result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStackTemplate result,
                           List<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    @Override
    public RecipeSerializer<ShapelessRecipe> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    public ItemStackTemplate result() {
        return result;
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    /** Every ingredient takes a different filled cell, and no filled cell is left over. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) {
            return false;
        }
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return assign(0, stacks, new boolean[stacks.size()]);
    }

    private boolean assign(int index, List<ItemStack> stacks, boolean[] used) {
        if (index == ingredients.size()) {
            return true;
        }
        for (int s = 0; s < stacks.size(); s++) {
            if (!used[s] && ingredients.get(index).test(stacks.get(s))) {
                used[s] = true;
                if (assign(index + 1, stacks, used)) {
                    return true;
                }
                used[s] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.create();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients);
    }

    @Override
    public List<RecipeDisplay> display() {
        // The crafting station shows as empty in this stub, while vanilla shows the crafting table
        // item.
        return List.of(new ShapelessCraftingRecipeDisplay(ingredients.stream().map(Ingredient::display).toList(),
                new SlotDisplay.ItemStackSlotDisplay(result.create()), SlotDisplay.Empty.INSTANCE));
    }
}
