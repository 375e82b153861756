// Stand-in for Jade's IPluginConfig: the player's settings for plugins (none are read here).
package snownee.jade.api.config;

public interface IPluginConfig {
}
