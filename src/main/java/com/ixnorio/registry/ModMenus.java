/*
 * Registers the mod's eleven menu types in the cultivar namespace on a single deferred register.
 * Each name ends in _menu, so menu ids differ from the like-named block and item ids. Each
 * supplier delays building its MenuType until registration runs, and the holders can be resolved
 * only after that.
 */
package com.ixnorio.registry;

import com.ixnorio.menu.ClimateControllerMenu;
import com.ixnorio.menu.CompostBinMenu;
import com.ixnorio.menu.ContractBoardMenu;
import com.ixnorio.menu.GeneEditorMenu;
import com.ixnorio.menu.GenomeCardMenu;
import com.ixnorio.menu.GenomeLabMenu;
import com.ixnorio.menu.MutagenChamberMenu;
import com.ixnorio.menu.ProcessingStationMenu;
import com.ixnorio.menu.ProduceExchangeMenu;
import com.ixnorio.menu.SeedBankMenu;
import com.ixnorio.menu.ShowBenchMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu-type registry: every menu is created through the extension factory,
 * which passes an extra-data buffer to the client-side constructor.
 */
public final class ModMenus {
    /**
     * A generic register keyed to the vanilla MENU registry. Its holders throw on get() until its
     * registration has run, so no menu can be opened through these fields before then.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "cultivar");

    /**
     * On the client, the factory calls the constructor with the window id, the player's inventory
     * and the buffer the server wrote when opening the menu. What the constructor reads must
     * therefore match, in order and type, what the opening side writes.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<GenomeLabMenu>> GENOME_LAB =
            MENUS.register("genome_lab_menu", () -> IMenuTypeExtension.create(GenomeLabMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SeedBankMenu>> SEED_BANK =
            MENUS.register("seed_bank_menu", () -> IMenuTypeExtension.create(SeedBankMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<MutagenChamberMenu>> MUTAGEN_CHAMBER =
            MENUS.register("mutagen_chamber_menu", () -> IMenuTypeExtension.create(MutagenChamberMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ClimateControllerMenu>> CLIMATE_CONTROLLER =
            MENUS.register("climate_controller_menu", () -> IMenuTypeExtension.create(ClimateControllerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<CompostBinMenu>> COMPOST_BIN =
            MENUS.register("compost_bin_menu", () -> IMenuTypeExtension.create(CompostBinMenu::new));

    /**
     * Registered the same way as the block menus. Its constructor also needs the three-argument
     * shape that takes the extra-data buffer, even though an item opens it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<GenomeCardMenu>> GENOME_CARD =
            MENUS.register("genome_card_menu", () -> IMenuTypeExtension.create(GenomeCardMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ProduceExchangeMenu>> PRODUCE_EXCHANGE =
            MENUS.register("produce_exchange_menu", () -> IMenuTypeExtension.create(ProduceExchangeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ContractBoardMenu>> CONTRACT_BOARD =
            MENUS.register("contract_board_menu", () -> IMenuTypeExtension.create(ContractBoardMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ProcessingStationMenu>> PROCESSING_STATION =
            MENUS.register("processing_station_menu", () -> IMenuTypeExtension.create(ProcessingStationMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<GeneEditorMenu>> GENE_EDITOR =
            MENUS.register("gene_editor_menu", () -> IMenuTypeExtension.create(GeneEditorMenu::new));

    /**
     * A new menu needs another holder like this, with a unique name and a constructor taking the
     * window id, inventory and buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ShowBenchMenu>> SHOW_BENCH =
            MENUS.register("show_bench_menu", () -> IMenuTypeExtension.create(ShowBenchMenu::new));

    private ModMenus() {}
}
