// Stand-in for Minecraft's PackOutput: the generated pack's root, and where each kind of file goes under it.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) { this.outputFolder = outputFolder; }

    public Path getOutputFolder() { return outputFolder; }

    public Path getOutputFolder(Target target) { return outputFolder.resolve(target.directory); }

    public PathProvider createPathProvider(Target target, String kind) { return new PathProvider(this, target, kind); }

    public PathProvider createRegistryElementsPathProvider(ResourceKey<? extends Registry<?>> registry) {
        return createPathProvider(Target.DATA_PACK, Registries.elementsDirPath(registry));
    }

    public PathProvider createRegistryTagsPathProvider(ResourceKey<? extends Registry<?>> registry) {
        return createPathProvider(Target.DATA_PACK, Registries.tagsDirPath(registry));
    }

    public enum Target {
        /**
         * The game's enum also has REPORTS for a reports folder, which this stub leaves out.
         */
        DATA_PACK("data"), RESOURCE_PACK("assets");

        final String directory;

        Target(String directory) { this.directory = directory; }
    }

    /** <root>/<data|assets>/<namespace>/<kind>/<path>.<ext> */
    public static class PathProvider {
        private final Path root;
        private final String kind;

        PathProvider(PackOutput output, Target target, String kind) {
            this.root = output.getOutputFolder(target);
            this.kind = kind;
        }

        public Path file(Identifier id, String extension) {
            return root.resolve(id.getNamespace()).resolve(kind).resolve(id.getPath() + "." + extension);
        }

        public Path json(Identifier id) { return file(id, "json"); }

        public Path json(ResourceKey<?> key) { return json(key.identifier()); }
    }
}
