// Stand-in for Minecraft's MenuScreens: the screen factory for each menu type (filled by RegisterMenuScreensEvent).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jspecify.annotations.Nullable;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate screen registration for " + type);
    }

    /** The screen for the client's menu, or null when its type has no screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> @Nullable Screen create(T menu, Inventory inventory, Component title) {
        ScreenConstructor<T, ?> factory = (ScreenConstructor<T, ?>) SCREENS.get(menu.getType());
        return factory == null ? null : factory.create(menu, inventory, title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
