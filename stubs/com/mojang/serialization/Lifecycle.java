// Stand-in for DataFixerUpper's Lifecycle: kept only as a tag; the stand-in never acts on it.
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle("stable");
    private static final Lifecycle EXPERIMENTAL = new Lifecycle("experimental");

    private final String name;

    private Lifecycle(String name) { this.name = name; }

    public static Lifecycle stable() { return STABLE; }

    public static Lifecycle experimental() { return EXPERIMENTAL; }

    public static Lifecycle deprecated(int since) { return new Lifecycle("deprecated since " + since); }

    /**
     * Deprecated plus experimental gives deprecated here; the library gives experimental.
     */
    public Lifecycle add(Lifecycle other) { return this == STABLE ? other : this; }

    @Override
    public String toString() { return name; }
}
