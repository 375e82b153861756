// The stand-in host's data run (the game's client data run): loads the mod, fires GatherDataEvent.Client on the mod
// bus with a PackOutput at the given folder, runs every provider the mod added and writes their JSON in the game's
// layout (data/<ns>/..., assets/<ns>/...).
package host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.registries.DataPackRegistriesHooks;

public final class DataRun {
    private DataRun() {
    }

    /** Writes every provider's files under out; prints how many files each folder got. */
    public static void run(Path out) throws Exception {
        ModLoader.Loaded loaded = ModLoader.load(Dist.CLIENT);
        List<DataPackRegistriesHooks.RegistryData<?>> codecs = new ArrayList<>();
        DataPack.registryLoaders(loaded.dataPackRegistries()).forEach(loader -> codecs.add(data(loader)));
        // The lookup holds only the built-in registries. The game's data run also gives providers
        // vanilla's data-pack registries, such as biomes.
        CompletableFuture<HolderLookup.Provider> registries =
                CompletableFuture.completedFuture(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        GatherDataEvent.Client event = loaded.modBus().post(new GatherDataEvent.Client(new PackOutput(out), registries, codecs));

        Map<String, Integer> counts = new TreeMap<>();
        CachedOutput cache = (path, bytes) -> {
            Files.createDirectories(path.getParent());
            Files.write(path, bytes);
            counts.merge(out.relativize(path.getParent()).toString().replace('\\', '/'), 1, Integer::sum);
        };
        int total = 0;
        for (DataProvider provider : event.getProviders()) {
            int before = counts.values().stream().mapToInt(Integer::intValue).sum();
            provider.run(cache).join();
            int written = counts.values().stream().mapToInt(Integer::intValue).sum() - before;
            total += written;
            System.out.println("Data: " + provider.getName() + ": " + written + " files");
        }
        counts.forEach((dir, n) -> System.out.println("  " + dir + ": " + n));
        System.out.println("Data: " + total + " files written to " + out.toAbsolutePath().normalize());
    }

    @SuppressWarnings("unchecked")
    private static <T> DataPackRegistriesHooks.RegistryData<T> data(DataPack.Loader<T> loader) {
        return new DataPackRegistriesHooks.RegistryData<>((ResourceKey<Registry<T>>) loader.registry().key(), loader.codec());
    }
}
