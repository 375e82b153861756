// Stand-in for Minecraft's Material: a texture reference for a model, optionally forced translucent.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier texture, boolean forceTranslucent) {
    public Material(Identifier texture) { this(texture, false); }

    public Material withForceTranslucent() { return new Material(texture, true); }

    public Material withForceTranslucent(boolean translucent) { return new Material(texture, translucent); }
}
