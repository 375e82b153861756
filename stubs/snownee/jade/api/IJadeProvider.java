// Stand-in for Jade's IJadeProvider: a provider is known by its uid.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public interface IJadeProvider {
    Identifier getUid();
}
