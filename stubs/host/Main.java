// The stand-in host's start: loads the mod as NeoForge would and runs it.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Main {
    public static final String MOD_PACKAGE = "com.ixnorio";
    /** Where the start reads and writes the SERVER configs, as the game does under its world's serverconfig/. */
    static final Path SERVER_CONFIG = Path.of("run", "serverconfig");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("data")) {
            DataRun.run(java.nio.file.Path.of(args.length > 1 ? args[1] : "target/classes"));
            return;
        }
        String modId = modId();
        List<Class<?>> mods = annotated(Mod.class);
        if (mods.isEmpty()) {
            System.out.println("Host: mod '" + modId + "' is not in the build yet: com.ixnorio.Cultivar does not "
                    + "compile (see README, \"Left out of the build\"). Nothing was loaded.");
            return;
        }
        ModLoader.Loaded loaded = ModLoader.load(Dist.CLIENT);
        System.out.println("Host: loaded '" + modId + "' (" + mods.size() + " @Mod classes); it registered:");
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            long count = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
            if (count > 0) {
                System.out.println("  " + registry.key().identifier() + ": " + count);
            }
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, SERVER_CONFIG);
        System.out.println("  data-pack registries: " + loaded.dataPackRegistries().getRegistries().size()
                + ", data maps: " + loaded.dataMaps().getTypes().size() + ", configs: "
                + loaded.container().getConfigs().stream().map(Main::describe).toList());
        MinecraftServer server = Server.start(loaded);
        System.out.println("Host: server started; " + server.getPlayerList().getPlayerCount() + " player in "
                + server.levelKeys());
        Client client = Client.start(server);
        client.tick();
        System.out.println("Client: joined as " + client.player().getGameProfile().name() + "; " + creativeTabs(modId)
                + "; " + Jei.start());
        System.out.println("Client: " + Jade.start());
        List<GameTestRunner.Result> results = runGameTests(server);
        results.forEach(result -> System.out.println(result.line()));
        long failed = results.stream().filter(result -> !result.passed()).count();
        System.out.println("Game tests: " + (results.size() - failed) + " passed, " + failed + " failed");
        server.stopServer();
        if (failed > 0) {
            System.exit(1);
        }
    }

    /** A config's type and file, and each value the file set away from its default. */
    private static String describe(ModConfig config) {
        String file = config.getType() == ModConfig.Type.SERVER ? SERVER_CONFIG.resolve(config.getFileName()).toString()
                : config.getFileName();
        List<String> changed = ((ModConfigSpec) config.getSpec()).getValues().stream()
                .filter(value -> !value.get().equals(value.getDefault()))
                .map(value -> String.join(".", value.getPath()) + " = " + value.get()).toList();
        return config.getType() + " " + file + (changed.isEmpty() ? " (defaults)" : " " + changed);
    }

    /** The mod's creative tabs as the client built them: each one's title, icon item and how many items it lists. */
    private static String creativeTabs(String modId) {
        return "creative tabs: " + BuiltInRegistries.CREATIVE_MODE_TAB.keySet().stream()
                .filter(id -> id.getNamespace().equals(modId)).sorted(Comparator.comparing(Identifier::toString))
                .map(id -> {
                    CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id);
                    return id + " \"" + tab.getDisplayName().getString() + "\" (icon "
                            + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()) + ", "
                            + tab.getDisplayItems().size() + " items)";
                }).toList();
    }

    /** Runs every registered game-test function on its own area of the overworld. */
    public static List<GameTestRunner.Result> runGameTests(MinecraftServer server) {
        Map<Identifier, Consumer<GameTestHelper>> functions = new LinkedHashMap<>();
        BuiltInRegistries.TEST_FUNCTION.keySet().stream().sorted(Comparator.comparing(Identifier::toString))
                .forEach(id -> functions.put(id, BuiltInRegistries.TEST_FUNCTION.getValue(id)));
        return GameTestRunner.runAll(server.overworld(), functions, GameTestRunner.spacedOrigins(-60),
                GameTestRunner.DEFAULT_MAX_TICKS, server::tickServer);
    }

    /** The mod id that META-INF/neoforge.mods.toml declares. */
    public static String modId() throws IOException {
        try (InputStream in = Main.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            if (in == null) {
                throw new IllegalStateException("META-INF/neoforge.mods.toml is missing from the classpath");
            }
            // Takes the first modId the regex finds without parsing TOML, so a file declaring
            // several mods yields only the first one, unlike FML, which reads every mod entry.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(),
                    StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new IllegalStateException("META-INF/neoforge.mods.toml names no modId");
            }
            return m.group(1);
        }
    }

    /** Every class under the mod's package that carries the given annotation. */
    public static List<Class<?>> annotated(Class<? extends java.lang.annotation.Annotation> annotation)
            throws IOException, URISyntaxException {
        List<Class<?>> found = new ArrayList<>();
        for (String name : classNames()) {
            try {
                Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
                if (type.isAnnotationPresent(annotation)) {
                    found.add(type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot load is no entry point.
            }
        }
        return found;
    }

    private static List<String> classNames() throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        String dir = MOD_PACKAGE.replace('.', '/');
        Enumeration<URL> roots = Main.class.getClassLoader().getResources(dir);
        for (URL url : Collections.list(roots)) {
            // Only directory roots are walked, so classes inside a jar on the classpath are never
            // found, whereas FML scans mod jars for annotations.
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            Path root = Paths.get(url.toURI());
            Path base = root;
            for (int i = 0; i < MOD_PACKAGE.split("\\.").length; i++) {
                base = base.getParent();
            }
            Path top = base;
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = top.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace('/', '.').replace('\\', '.'));
                });
            }
        }
        return List.copyOf(new TreeSet<>(names));
    }
}
