// Stand-in for Minecraft's IntrinsicHolderTagsProvider: tags whose elements (blocks, items) know their own registry key.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public abstract class IntrinsicHolderTagsProvider<T> extends TagsProvider<T> {
    private final Function<T, ResourceKey<T>> keyExtractor;

    protected IntrinsicHolderTagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
                                          CompletableFuture<HolderLookup.Provider> lookupProvider,
                                          Function<T, ResourceKey<T>> keyExtractor, String modId) {
        super(output, registryKey, lookupProvider, modId);
        this.keyExtractor = keyExtractor;
    }

    protected TagAppender<T, T> tag(TagKey<T> tag) {
        return new TagAppender<>(getOrCreateRawBuilder(tag), element -> keyExtractor.apply(element).identifier());
    }
}
