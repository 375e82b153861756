// Stand-in for JEI's IModPlugin: the plugin lifecycle JEI calls, in the order host.Jei calls it.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.Identifier;

/**
 * JEI's own interface also has hooks such as registerItemSubtypes.
 */
public interface IModPlugin {
    Identifier getPluginUid();

    default void registerCategories(IRecipeCategoryRegistration registration) {}

    default void registerRecipes(IRecipeRegistration registration) {}

    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {}

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {}

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {}

    default void onRuntimeUnavailable() {}
}
