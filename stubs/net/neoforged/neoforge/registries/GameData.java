// Stand-in for NeoForge's GameData (internal): the host's side of registration. Loads the vanilla holder
// classes (their entries register themselves, as the game's bootstrap does), then posts one RegisterEvent per
// registry on the mod bus, in the game's order (sounds, fluids, blocks, entity types, items, ...).
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;

public final class GameData {
    /** Vanilla classes whose static fields register the game's own entries. Missing ones are skipped. */
    private static final String[] VANILLA_HOLDERS = {
        "net.minecraft.world.level.gameevent.GameEvent",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.item.Items",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.inventory.MenuType",
        "net.minecraft.world.item.crafting.RecipeType",
        "net.minecraft.world.item.crafting.RecipeSerializer",
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.world.item.CreativeModeTabs",
        "net.minecraft.advancements.CriteriaTriggers",
        "net.neoforged.neoforge.registries.NeoForgeRegistries",
    };

    private static boolean bootstrapped;

    private GameData() {
    }

    /** Loads the vanilla holder classes once (the game's Bootstrap). */
    public static synchronized void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        for (String name : VANILLA_HOLDERS) {
            try {
                Class.forName(name, true, GameData.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // Not part of the stand-in: nothing to register.
            }
        }
    }

    /** Fires RegisterEvent for every registry, in order, on the mod bus; the mod's DeferredRegisters fill them. */
    public static void postRegisterEvents(IEventBus modBus) {
        bootstrap();
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        for (Registry<?> registry : registries) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }
}
