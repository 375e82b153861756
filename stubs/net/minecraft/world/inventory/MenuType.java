// Stand-in for Minecraft's MenuType (with NeoForge's buffer-taking create): only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** Builds the menu without extra data (a factory that reads the buffer gets null). */
    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** NeoForge: builds the client menu from the bytes the server wrote when it opened the menu. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) {
            return factory.create(containerId, inventory, extraData);
        }
        return constructor.create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
