// The stand-in host's data-pack loading (the game's RegistryDataLoader, ReloadableServerResources and NeoForge's
// loaders): reads the data/ and assets/ JSON found on the classpath (directories and jars), in the game's order.
package host;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.datamaps.DataMapLoader;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class DataPack {
    private static DataPack current;

    /** A data-pack registry and the codec its files are read with. */
    public record Loader<T>(MappedRegistry<T> registry, Codec<T> codec) {
        static <T> Loader<T> of(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
            return new Loader<>(new MappedRegistry<>(key), codec);
        }
    }

    private final ResourceManager data;
    private final ResourceManager assets;
    private final Map<String, Integer> counts = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();
    private final List<AdvancementHolder> advancements = new ArrayList<>();
    private final Map<ServerPlayer, Set<RecipeType<?>>> recipeTypesSent = new HashMap<>();

    public DataPack(ClassLoader loader) {
        data = ResourceManager.classpath("data", loader);
        assets = ResourceManager.classpath("assets", loader);
    }

    /** What each kind loaded, e.g. "recipe" -> 74. */
    public Map<String, Integer> counts() { return counts; }
    /** Files that failed to read or decode. */
    public List<String> errors() { return errors; }

    /**
     * The data-pack registries: vanilla's worldgen ones and NeoForge's biome modifiers around the mods' own, the
     * dimensions last. Ordered so each one's files refer only to entries of the ones before it (the game binds
     * references lazily; here they are looked up while decoding).
     */
    public static List<Loader<?>> registryLoaders(DataPackRegistryEvent.NewRegistry mods) {
        List<Loader<?>> loaders = new ArrayList<>(List.of(
                Loader.of(Registries.DIMENSION_TYPE, DimensionType.DIRECT_CODEC),
                Loader.of(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC),
                Loader.of(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
                Loader.of(Registries.BIOME, Biome.DIRECT_CODEC),
                Loader.of(Registries.STRUCTURE, Structure.DIRECT_CODEC),
                Loader.of(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC)));
        mods.getRegistries().forEach(mod -> loaders.add(modLoader(mod)));
        loaders.add(Loader.of(NeoForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC));
        loaders.add(Loader.of(Registries.LEVEL_STEM, LevelStem.CODEC));
        return loaders;
    }

    private static <T> Loader<T> modLoader(DataPackRegistryEvent.DataPackRegistryData<T> mod) {
        return Loader.of(mod.key(), mod.elementCodec());
    }

    /** The vanilla biomes the mod's data names (its biome tags), as plain instances under minecraft: ids. */
    private static final List<String> VANILLA_BIOMES = List.of("plains", "sunflower_plains", "meadow", "forest",
            "flower_forest", "birch_forest", "dark_forest", "swamp", "jungle", "sparse_jungle", "bamboo_jungle",
            "savanna", "taiga");

    /** Registers the vanilla biomes the mod names, each the host's one plain biome. */
    public static void registerVanillaBiomes(Registry<Biome> biomes) {
        for (String id : VANILLA_BIOMES) {
            // Every id gets this same biome, with temperature 0.8, downfall 0.4 and no features or
            // spawns. In the game each of these vanilla biomes has its own climate and generation
            // settings.
            Registry.registerForHolder(biomes, Identifier.withDefaultNamespace(id), new Biome.BiomeBuilder()
                    .temperature(0.8F).downfall(0.4F).hasPrecipitation(true).build());
        }
    }

    /** Decodes every registry's files, in order, through its codec with RegistryOps over all registries. */
    public void loadRegistries(RegistryAccess access, List<Loader<?>> loaders) {
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        loaders.forEach(loader -> loadRegistry(ops, loader));
    }

    private <T> void loadRegistry(RegistryOps<JsonElement> ops, Loader<T> loader) {
        String dir = Registries.elementsDirPath(loader.registry().key());
        int[] n = {0};
        json(dir).forEach((id, json) -> loader.codec().parse(ops, json)
                .resultOrPartial(error -> errors.add(dir + " " + id + ": " + error))
                .ifPresent(value -> {
                    Registry.registerForHolder(loader.registry(), id, value);
                    n[0]++;
                }));
        count(dir, n[0]);
    }

    /** Every registry's tags (the built-in ones and the data-pack ones), bound into the registries' tag maps. */
    public void loadTags(RegistryAccess access) {
        int[] n = {0};
        access.registries().forEach(entry -> {
            if (entry.value() instanceof MappedRegistry<?> mapped) {
                n[0] += TagLoader.loadAndBind(data, mapped);
            }
        });
        count("tags", n[0]);
    }

    /**
     * The server's reloadable data: data maps, recipes, loot tables, global loot modifiers and advancements, as the
     * game loads them after the tags.
     */
    public void loadReloadable(MinecraftServer server, List<DataMapType<?, ?>> dataMaps) {
        RegistryAccess access = server.registryAccess();
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        server.setResourceManager(data);
        DataMapLoader.load(data, access, dataMaps);
        dataMaps.forEach(type -> count("data_maps/" + type.id(), dataMapSize(access, type)));

        Map<Identifier, JsonElement> recipes = json("recipe");
        RecipeManager manager = new RecipeManager(RecipeManager.load(ops, recipes));
        server.setRecipeManager(manager);
        count("recipe", manager.getRecipes().size());
        if (manager.getRecipes().size() < recipes.size()) {
            errors.add((recipes.size() - manager.getRecipes().size()) + " recipe files did not decode (see the log)");
        }

        Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
        json("loot_table").forEach((id, json) -> LootTable.DIRECT_CODEC.parse(ops, json)
                .resultOrPartial(error -> errors.add("loot_table " + id + ": " + error))
                .ifPresent(table -> {
                    table.setLootTableId(id);
                    tables.put(ResourceKey.create(Registries.LOOT_TABLE, id), table);
                }));
        server.reloadableRegistries().setLootTables(tables);
        count("loot_table", tables.size());

        Optional<JsonElement> globalList = read(LootModifierManager.GLOBAL_LIST);
        if (globalList.isPresent()) {
            errors.addAll(LootModifierManager.load(globalList.get(), this::read, ops));
        }
        count("loot_modifiers", LootModifierManager.getAllLootMods().size());

        advancements.clear();
        json("advancement").forEach((id, json) -> Advancement.CODEC.parse(ops, json)
                .resultOrPartial(error -> errors.add("advancement " + id + ": " + error))
                .ifPresent(advancement -> advancements.add(new AdvancementHolder(id, advancement))));
        count("advancement", advancements.size());
    }

    private static <R> int dataMapSize(RegistryAccess access, DataMapType<R, ?> type) {
        return access.lookupOrThrow(type.registryKey()).getDataMap(type).size();
    }

    /** NeoForge runs every biome modifier over every biome once the server's registries are final. */
    public void applyBiomeModifiers(RegistryAccess access) {
        List<BiomeModifier> modifiers = access.lookupOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS).stream().toList();
        access.lookupOrThrow(Registries.BIOME).listElements()
                .forEach(biome -> biome.value().modifiableBiomeInfo().applyBiomeModifications(biome, modifiers));
    }

    /** Every namespace's assets/<ns>/lang/en_us.json into the English table that Component text reads. */
    public void loadLanguage() {
        Language language = Language.getInstance();
        assets.listResources("lang", id -> id.getPath().equals("lang/" + Language.DEFAULT + ".json"))
                .forEach((id, resource) -> {
                    try (var in = resource.open()) {
                        Language.loadFromJson(in, language::put);
                    } catch (IOException | RuntimeException e) {
                        errors.add("lang " + id + ": " + e);
                    }
                });
        count("lang", language.size());
    }

    /**
     * Makes this pack the one whose advancements listen for joining players; on the first call also hooks the
     * game's join order (advancements loaded and data synced before the mod hears of the login).
     */
    public void listenForPlayers() {
        if (current == null) {
            NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerEvent.PlayerLoggedInEvent.class, event -> {
                if (current != null && event.getEntity() instanceof ServerPlayer player) {
                    current.join(player);
                }
            });
        }
        current = this;
    }

    /**
     * The player's advancements start listening for their criteria; the data pack is synced to the player, with the
     * recipes of the types the sync event asked for.
     */
    public void join(ServerPlayer player) {
        for (AdvancementHolder holder : advancements) {
            // Every criterion of every advancement gets a listener, whatever the player has
            // already earned. The game registers listeners only for the criteria of advancements
            // not yet done.
            holder.value().criteria().forEach((name, criterion) -> listen(player, holder.id(), name, criterion));
        }
        // Only the sync event is posted and the recipe types it asked for are recorded. No
        // data-pack or recipe payload goes to the player, unlike the game's sync.
        OnDatapackSyncEvent sync = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(List.copyOf(player.level().getServer()
                .getPlayerList().getPlayers()), player));
        recipeTypesSent.put(player, sync.getRecipeTypesToSync());
    }

    /** The recipe types whose recipes were sent to the player when it joined. */
    public static Set<RecipeType<?>> recipeTypesSentTo(ServerPlayer player) {
        return current.recipeTypesSent.getOrDefault(player, Set.of());
    }

    private static <T extends CriterionTriggerInstance> void listen(ServerPlayer player, Identifier advancement,
            String name, Criterion<T> criterion) {
        criterion.trigger().addPlayerListener(player, new CriterionTrigger.Listener<>(criterion.triggerInstance(),
                advancement, name));
    }

    // ---- files ----

    /** Every JSON file under data/<ns>/<dir>/, keyed by the id it names (<ns>:<path below dir, no .json>). */
    private Map<Identifier, JsonElement> json(String dir) {
        Map<Identifier, JsonElement> out = new LinkedHashMap<>();
        data.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath().substring(dir.length() + 1, file.getPath().length() - ".json".length());
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), path);
            parse(file, resource).ifPresent(json -> out.put(id, json));
        });
        return out;
    }

    private Optional<JsonElement> read(Identifier file) {
        return data.getResource(file).flatMap(resource -> parse(file, resource));
    }

    private Optional<JsonElement> parse(Identifier file, Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return Optional.of(JsonParser.parseReader(reader));
        } catch (IOException | RuntimeException e) {
            errors.add(file + ": " + e);
            return Optional.empty();
        }
    }

    private void count(String kind, int n) {
        counts.merge(kind, n, Integer::sum);
    }
}
