// Stand-in for Minecraft's CreativeModeTab: only the members this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/** A creative tab: title, icon, and the items its generator lists. */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;
    private @Nullable ItemStack iconItemStack;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = List.copyOf(builder.tabsBefore);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public List<ResourceKey<CreativeModeTab>> tabsBefore() {
        return tabsBefore;
    }

    /** The icon, made by the tab's icon supplier when first asked for. */
    public ItemStack getIconItem() {
        if (iconItemStack == null) {
            iconItemStack = iconGenerator.get();
        }
        return iconItemStack;
    }

    /** Lists the tab's items anew from its display-items generator, as the creative inventory does. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // Minecraft also keeps SEARCH_TAB_ONLY stacks for the search tab and throws on a stack
        // whose count is not 1 or one added twice; this stub drops search-only stacks and accepts
        // any count and duplicates.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) {
                items.add(stack);
            }
        });
        displayItems = List.copyOf(items);
    }

    /** The items the tab shows, in the order its generator listed them (empty until built). */
    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /**
     * Minecraft's parameters also carry the enabled feature flags and registry lookups; here only
     * the permission flag exists, so a generator cannot filter by features.
     */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }

        default void accept(ItemLike item, TabVisibility visibility) {
            accept(new ItemStack(item), visibility);
        }
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };
        private final List<ResourceKey<CreativeModeTab>> tabsBefore = new ArrayList<>();

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            tabsBefore.addAll(List.of(tabs));
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
