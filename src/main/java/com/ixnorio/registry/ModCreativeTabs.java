/*
 * Registers one creative tab titled by a translation key. Its icon is the WHEATLINE seed packet,
 * and it sits after the spawn eggs tab. The icon supplier runs lazily, so the item is looked up
 * only after registration.
 */
package com.ixnorio.registry;

import com.ixnorio.data.CropSpecies;
import com.ixnorio.util.Texts;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The single creative tab. Its contents are pulled from {@link ModItems#ITEMS}' entry set instead of
 * listing each item by hand.
 */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "cultivar");

    /**
     * displayItems runs whenever the tab's contents are built. It adds every entry in
     * ModItems.ITEMS in registration order, so a newly registered item shows up here without
     * further edits.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("tab",
        () -> CreativeModeTab.builder()
            .title(Component.translatable(Texts.ITEM_GROUP))
            .icon(() -> ModItems.seedPacket(CropSpecies.WHEATLINE).getDefaultInstance())
            .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
            .displayItems((parameters, output) -> ModItems.ITEMS.getEntries().forEach(item -> output.accept(item.get())))
            .build());

    private ModCreativeTabs() {
    }
}
