// Stand-in for Minecraft's SpecialRecipeBuilder: a recipe whose whole content is its serializer (written as just its type).
package net.minecraft.data.recipes;

import java.util.function.Supplier;

import net.minecraft.world.item.crafting.Recipe;

public class SpecialRecipeBuilder extends RecipeBuilder<SpecialRecipeBuilder> {
    private final Supplier<? extends Recipe<?>> factory;

    private SpecialRecipeBuilder(Supplier<? extends Recipe<?>> factory) {
        super(RecipeCategory.MISC);
        this.factory = factory;
    }

    public static SpecialRecipeBuilder special(Supplier<? extends Recipe<?>> factory) { return new SpecialRecipeBuilder(factory); }

    @Override
    protected Recipe<?> build() { return factory.get(); }
}
