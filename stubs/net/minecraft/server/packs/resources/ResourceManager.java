// Stand-in for Minecraft's ResourceManager: a pack's files by id ("<ns>:<path>" is <type>/<ns>/<path>), here read from the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** Every resource under {@code <ns>/<directory>/} whose id passes the filter, keyed by id (ns:directory/...). */
    Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter);

    ResourceManager EMPTY = new ResourceManager() {
        @Override public Optional<Resource> getResource(Identifier id) { return Optional.empty(); }
        @Override public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) { return Map.of(); }
    };

    /** The files under {@code /<type>/} on the classpath, e.g. type "data" for the server's data pack. */
    static ResourceManager classpath(String type, ClassLoader loader) {
        return new ResourceManager() {
            @Override
            public Optional<Resource> getResource(Identifier id) {
                // Reads only the classpath, taking whatever loader.getResource finds first; the
                // game looks through its packs in order, with a higher pack overriding a lower
                // one.
                String path = type + "/" + id.getNamespace() + "/" + id.getPath();
                URL url = loader.getResource(path);
                if (url == null) return Optional.empty();
                return Optional.of(new Resource("classpath", url::openStream));
            }

            @Override
            public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
                Map<Identifier, Resource> out = new TreeMap<>(java.util.Comparator.comparing(Identifier::toString));
                try {
                    for (URL root : Collections.list(loader.getResources(type))) {
                        if ("file".equals(root.getProtocol())) listDirectory(Paths.get(root.toURI()), directory, filter, out);
                        else if ("jar".equals(root.getProtocol())) listJar(root, directory, filter, out);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (URISyntaxException e) {
                    throw new IllegalStateException(e);
                }
                return out;
            }

            private void listDirectory(Path root, String directory, Predicate<Identifier> filter, Map<Identifier, Resource> out) throws IOException {
                try (Stream<Path> namespaces = Files.list(root)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(directory);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(Files::isRegularFile).toList()) {
                                String rel = ns.relativize(file).toString().replace('\\', '/');
                                Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString(), rel);
                                // putIfAbsent keeps the file from the first classpath root that
                                // lists this id, and every resource reports the pack id classpath;
                                // in the game the highest pack holding the file wins.
                                if (filter.test(id)) out.putIfAbsent(id, new Resource("classpath", () -> Files.newInputStream(file)));
                            }
                        }
                    }
                }
            }

            private void listJar(URL root, String directory, Predicate<Identifier> filter, Map<Identifier, Resource> out) throws IOException {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                try (JarFile jar = new JarFile(connection.getJarFileURL().getFile())) {
                    String prefix = type + "/";
                    jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix)).forEach(e -> {
                        String rest = e.getName().substring(prefix.length());
                        int slash = rest.indexOf('/');
                        if (slash < 0) return;
                        String ns = rest.substring(0, slash), path = rest.substring(slash + 1);
                        if (!path.startsWith(directory + "/")) return;
                        Identifier id = Identifier.fromNamespaceAndPath(ns, path);
                        String entry = e.getName();
                        if (filter.test(id)) out.putIfAbsent(id, new Resource("classpath", () -> {
                            InputStream in = loader.getResourceAsStream(entry);
                            if (in == null) throw new IOException("Missing " + entry);
                            return in;
                        }));
                    });
                }
            }
        };
    }
}
