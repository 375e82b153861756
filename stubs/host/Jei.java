// Stand-in for JEI itself: finds the @JeiPlugin classes, calls them in JEI's order and keeps what they registered.
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * One JEI session: {@link #start()} constructs the plugins and runs registerCategories, registerRecipes,
 * registerRecipeCatalysts, registerGuiHandlers, then onRuntimeAvailable. What they registered stays readable.
 * The processing and composting categories read the recipes synced to the client, so start JEI after the sync.
 */
public final class Jei implements IJeiRuntime {
    public record ItemIcon(ItemStack stack) implements IDrawable {}
    public record ClickArea(Class<?> screen, int x, int y, int width, int height, List<Identifier> types) {}
    public record Slot(boolean output, int x, int y, List<ItemStack> stacks) {}
    public record Text(List<String> lines, int x, int y, int maxWidth, int maxHeight, int color) {}
    /** A recipe as JEI lays it out when shown: its slots, the arrow's position and its text widgets. */
    public record Layout(List<Slot> slots, int[] arrow, List<Text> texts) {
        public List<Slot> inputs() { return slots.stream().filter(s -> !s.output()).toList(); }
        public List<Slot> outputs() { return slots.stream().filter(Slot::output).toList(); }
    }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<Identifier, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<Identifier, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<Identifier, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<ClickArea> clickAreas = new ArrayList<>();
    public final Map<Item, List<Component>> info = new LinkedHashMap<>();
    /** The recipe types the recipes GUI was asked to show, last request last. */
    public final List<List<Identifier>> shown = new ArrayList<>();

    private Jei() {}

    /** Finds and constructs the @JeiPlugin classes under the mod's package and runs them as JEI does. */
    public static Jei start() throws Exception {
        Jei jei = new Jei();
        for (Class<?> type : Main.annotated(JeiPlugin.class)) {
            jei.plugins.add((IModPlugin) type.getConstructor().newInstance());
        }
        IGuiHelper gui = item -> new ItemIcon(new ItemStack(item));
        IJeiHelpers helpers = () -> gui;
        // Only five plugin callbacks run here; real JEI also calls other IModPlugin hooks, such as
        // registerItemSubtypes and registerRecipeTransferHandlers, which this stub never invokes.
        jei.plugins.forEach(p -> p.registerCategories(new IRecipeCategoryRegistration() {
            @Override public IJeiHelpers getJeiHelpers() { return helpers; }

            @Override public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> category : added) {
                    Identifier uid = category.getRecipeType().getUid();
                    if (jei.categories.putIfAbsent(uid, category) != null) {
                        throw new IllegalArgumentException("Duplicate recipe category " + uid + " from " + p.getPluginUid());
                    }
                    jei.recipes.put(uid, new ArrayList<>());
                    jei.catalysts.put(uid, new ArrayList<>());
                }
            }
        }));
        jei.plugins.forEach(p -> p.registerRecipes(new IRecipeRegistration() {
            @Override public <T> void addRecipes(IRecipeType<T> type, List<T> added) { jei.list(jei.recipes, type).addAll(added); }

            @Override public void addIngredientInfo(ItemLike ingredient, Component... lines) {
                jei.info.computeIfAbsent(ingredient.asItem(), i -> new ArrayList<>()).addAll(List.of(lines));
            }
        }));
        jei.plugins.forEach(p -> p.registerRecipeCatalysts((type, items) -> {
            for (ItemLike item : items) {
                jei.list(jei.catalysts, type).add(new ItemStack(item));
            }
        }));
        jei.plugins.forEach(p -> p.registerGuiHandlers(new IGuiHandlerRegistration() {
            @Override public <S extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends S> screen,
                    int x, int y, int w, int h, IRecipeType<?>... types) {
                List<Identifier> uids = new ArrayList<>();
                for (IRecipeType<?> type : types) {
                    jei.list(jei.recipes, type);
                    uids.add(type.getUid());
                }
                jei.clickAreas.add(new ClickArea(screen, x, y, w, h, List.copyOf(uids)));
            }
        }));
        jei.plugins.forEach(p -> p.onRuntimeAvailable(jei));
        return jei;
    }

    /** A click at (x, y) relative to a screen's top-left corner: JEI shows the recipes of the first click area hit. */
    public boolean click(Class<?> screen, int x, int y) {
        for (ClickArea area : clickAreas) {
            if (area.screen().isAssignableFrom(screen) && x >= area.x() && y >= area.y() && x < area.x() + area.width()
                    && y < area.y() + area.height()) {
                shown.add(area.types());
                return true;
            }
        }
        return false;
    }

    /** One line: the plugins, each category with its recipe count, catalysts, click areas and info pages. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("JEI: " + plugins.stream().map(IModPlugin::getPluginUid).toList() + ";");
        recipes.forEach((uid, list) -> out.append(' ').append(uid).append('=').append(list.size()));
        return out.append("; catalysts ").append(catalysts.values().stream().mapToInt(List::size).sum())
                .append(", click areas ").append(clickAreas.size()).append(", info pages ").append(info.size()).toString();
    }

    /** JEI closing (leaving the world): the plugins are told the runtime is gone. */
    public void stop() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
    }

    private <V> List<V> list(Map<Identifier, List<V>> map, IRecipeType<?> type) {
        List<V> list = map.get(type.getUid());
        if (list == null) {
            throw new IllegalStateException("No recipe category registered for recipe type " + type.getUid());
        }
        return list;
    }

    public List<Object> recipes(String type) {
        return recipes.getOrDefault(Identifier.parse(type), List.of());
    }

    public IRecipeCategory<?> category(String type) {
        return categories.get(Identifier.parse(type));
    }

    /** Lays the recipe out as JEI does when it shows it: the category's setRecipe, then createRecipeExtras. */
    @SuppressWarnings("unchecked")
    public <T> Layout layout(String type, int index) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) category(type);
        T recipe = (T) recipes(type).get(index);
        List<Slot> slots = new ArrayList<>();
        category.setRecipe(new IRecipeLayoutBuilder() {
            @Override public IRecipeSlotBuilder addInputSlot(int x, int y) { return slot(false, x, y); }

            @Override public IRecipeSlotBuilder addOutputSlot(int x, int y) { return slot(true, x, y); }

            private IRecipeSlotBuilder slot(boolean output, int x, int y) {
                List<ItemStack> stacks = new ArrayList<>();
                slots.add(new Slot(output, x, y, stacks));
                return new IRecipeSlotBuilder() {
                    // Draws nothing and only returns the builder, whereas in JEI this gives the
                    // slot its standard background.
                    @Override public IRecipeSlotBuilder setStandardSlotBackground() { return this; }

                    @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
                        stacks.addAll(added);
                        return this;
                    }
                };
            }
        }, recipe, IFocusGroup.EMPTY);
        int[] arrow = {-1, -1};
        List<Text> texts = new ArrayList<>();
        category.createRecipeExtras(new IRecipeExtrasBuilder() {
            @Override public IPlaceable<?> addRecipeArrowWidget() {
                return new Arrow(arrow);
            }

            @Override public ITextWidget addText(List<FormattedText> lines, int maxWidth, int maxHeight) {
                List<String> text = lines.stream().map(FormattedText::getString).toList();
                int index = texts.size();
                texts.add(new Text(text, 0, 0, maxWidth, maxHeight, 0xFF000000));
                return new ITextWidget() {
                    @Override public ITextWidget setPosition(int x, int y) {
                        Text t = texts.get(index);
                        texts.set(index, new Text(t.lines(), x, y, t.maxWidth(), t.maxHeight(), t.color()));
                        return this;
                    }

                    @Override public ITextWidget setColor(int color) {
                        Text t = texts.get(index);
                        texts.set(index, new Text(t.lines(), t.x(), t.y(), t.maxWidth(), t.maxHeight(), color));
                        return this;
                    }
                };
            }
        }, recipe, IFocusGroup.EMPTY);
        return new Layout(List.copyOf(slots), arrow, List.copyOf(texts));
    }

    private record Arrow(int[] at) implements IPlaceable<Arrow> {
        @Override public Arrow setPosition(int x, int y) {
            at[0] = x;
            at[1] = y;
            return this;
        }
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return new IRecipeManager() {
            @Override @SuppressWarnings("unchecked")
            public <R> IRecipeLookup<R> createRecipeLookup(IRecipeType<R> type) {
                // The lookup returns every registered recipe of the type in registration order,
                // with none of the focus or hidden-recipe filtering that JEI's lookup offers.
                return () -> (java.util.stream.Stream<R>) list(recipes, type).stream();
            }
        };
    }

    @Override
    public IRecipesGui getRecipesGui() {
        // Opens no screen: it only checks that each type has a category and records the request in
        // shown, where JEI would open the recipes screen on those types.
        return types -> {
            types.forEach(type -> list(recipes, type));
            shown.add(types.stream().map(IRecipeType::getUid).toList());
        };
    }
}
