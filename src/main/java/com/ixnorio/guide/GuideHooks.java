package com.ixnorio.guide;

import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

/**
 * Soft hook to the field manual's opener, which is installed on the client.
 * Until something installs it, opening is a no-op, so callers may invoke it
 * unconditionally.
 */
public final class GuideHooks {

    /**
     * The default does nothing, so calls are harmless on the server or before install.
     */
    private static Consumer<Hint.@Nullable Chapter> opener = chapter -> {};

    private GuideHooks() {
    }

    /** Called once on the client to wire the manual screen in. */
    public static void install(Consumer<Hint.@Nullable Chapter> manualOpener) {
        // A later install replaces the earlier opener.
        opener = manualOpener;
    }

    /** Opens the field manual, optionally turned to {@code chapter} (client-only effect). */
    public static void openManual(Hint.@Nullable Chapter chapter) {
        opener.accept(chapter);
    }
}
