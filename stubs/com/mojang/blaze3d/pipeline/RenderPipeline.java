// Stand-in for Blaze3D's RenderPipeline: a named pipeline built from snippets; nothing is drawn with it.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

/**
 * Keeps only the location and colour target state; the game's RenderPipeline also holds shaders,
 * vertex format and other draw settings, which this stub lacks.
 */
public final class RenderPipeline {
    private final Identifier location;
    private final @Nullable ColorTargetState colorTargetState;

    private RenderPipeline(Identifier location, @Nullable ColorTargetState colorTargetState) {
        this.location = location;
        this.colorTargetState = colorTargetState;
    }

    public Identifier getLocation() { return location; }
    @Override public String toString() { return location.toString(); }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) {
            if (s.location() != null) b.location = s.location();
            if (s.colorTargetState() != null) b.colorTargetState = s.colorTargetState();
        }
        return b;
    }

    public record Snippet(@Nullable Identifier location, @Nullable ColorTargetState colorTargetState) {}

    public static final class Builder {
        private @Nullable Identifier location;
        private @Nullable ColorTargetState colorTargetState;

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        public Builder withColorTargetState(ColorTargetState state) { this.colorTargetState = state; return this; }
        public Snippet buildSnippet() { return new Snippet(location, colorTargetState); }

        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("Missing location");
            return new RenderPipeline(location, colorTargetState);
        }
    }
}
