// Stand-in for Minecraft's Identifier (namespace:path): only the members this mod and the stand-in call.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    public static final char NAMESPACE_SEPARATOR = ':';

    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);
    public static final StreamCodec<ByteBuf, Identifier> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            // This stub throws IllegalArgumentException for a bad character, unlike Minecraft,
            // which throws its own unchecked identifier exception type. tryParse and read here
            // catch only IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!isValidPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path" or "path" (minecraft namespace); throws on a bad character. */
    public static Identifier parse(String text) {
        int colon = text.indexOf(NAMESPACE_SEPARATOR);
        if (colon < 0) {
            return withDefaultNamespace(text);
        }
        String ns = text.substring(0, colon);
        return fromNamespaceAndPath(ns.isEmpty() ? DEFAULT_NAMESPACE : ns, text.substring(colon + 1));
    }

    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static DataResult<Identifier> read(String text) {
        try {
            return DataResult.success(parse(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Not a valid resource location: " + text + " " + e.getMessage());
        }
    }

    public static boolean isValidNamespace(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return !namespace.isEmpty();
    }

    public static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public Identifier withPath(String newPath) {
        return fromNamespaceAndPath(namespace, newPath);
    }

    public Identifier withPrefix(String prefix) {
        return withPath(prefix + path);
    }

    public Identifier withSuffix(String suffix) {
        return withPath(path + suffix);
    }

    /** "minecraft:x" as "x", anything else in full. */
    public String toShortString() {
        return DEFAULT_NAMESPACE.equals(namespace) ? path : toString();
    }

    /** e.g. "cultivar.genome_card" */
    public String toLanguageKey() {
        return namespace + "." + path;
    }

    public String toLanguageKey(String type) {
        return type + "." + toLanguageKey();
    }

    public String toLanguageKey(String type, String suffix) {
        return toLanguageKey(type) + "." + suffix;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(Identifier other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }
}
