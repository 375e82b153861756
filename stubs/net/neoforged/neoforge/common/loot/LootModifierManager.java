// Stand-in for NeoForge's LootModifierManager: the global loot modifiers loaded from data (neoforge:loot_modifiers/global_loot_modifiers lists them), run over every rolled loot table.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public final class LootModifierManager {
    /** Where the list of active modifiers lives. */
    public static final Identifier GLOBAL_LIST = Identifier.fromNamespaceAndPath("neoforge", "loot_modifiers/global_loot_modifiers.json");

    private static List<IGlobalLootModifier> modifiers = List.of();

    private LootModifierManager() {
    }

    public static List<IGlobalLootModifier> getAllLootMods() {
        return modifiers;
    }

    public static void setModifiers(List<IGlobalLootModifier> loaded) {
        List<IGlobalLootModifier> sorted = new ArrayList<>(loaded);
        sorted.sort(Comparator.comparingInt(m -> m instanceof LootModifier lm ? lm.priority() : LootModifier.DEFAULT_PRIORITY));
        modifiers = List.copyOf(sorted);
    }

    /**
     * Loads the modifiers named in the global list: each entry "ns:path" is read from
     * {@code ns:loot_modifiers/path.json} and decoded. Returns the errors met.
     */
    public static List<String> load(JsonElement globalList, Function<Identifier, Optional<JsonElement>> read,
                                    DynamicOps<JsonElement> ops) {
        List<String> errors = new ArrayList<>();
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        // Only this one list is read and its "replace" field is ignored; NeoForge merges the
        // global lists of all packs, where replace drops the entries listed before it.
        for (JsonElement entry : globalList.getAsJsonObject().getAsJsonArray("entries")) {
            Identifier id = Identifier.parse(entry.getAsString());
            Identifier file = Identifier.fromNamespaceAndPath(id.getNamespace(), "loot_modifiers/" + id.getPath() + ".json");
            Optional<JsonElement> json = read.apply(file);
            if (json.isEmpty()) {
                errors.add("Missing loot modifier " + file);
                continue;
            }
            DataResult<IGlobalLootModifier> result = IGlobalLootModifier.DIRECT_CODEC.parse(ops, json.get());
            result.result().ifPresentOrElse(loaded::add,
                    () -> errors.add("Bad loot modifier " + id + ": " + result.error().map(Object::toString).orElse("")));
        }
        setModifiers(loaded);
        return errors;
    }

    /** The loot after every modifier, for a roll of the given table. */
    public static ObjectArrayList<ItemStack> modifyLoot(Identifier lootTableId, ObjectArrayList<ItemStack> loot, LootContext context) {
        context.setQueriedLootTableId(lootTableId);
        for (IGlobalLootModifier modifier : modifiers) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }
}
