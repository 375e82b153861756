// Stand-in for NeoForge's ICapabilityProvider: only the members this mod calls.
package net.neoforged.neoforge.capabilities;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
