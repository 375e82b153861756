// Stand-in for Minecraft's HolderOwner: whoever hands out holders (a registry, a lookup).
package net.minecraft.core;

public interface HolderOwner<T> {
    default boolean canSerializeIn(HolderOwner<T> other) {
        return other == this;
    }
}
