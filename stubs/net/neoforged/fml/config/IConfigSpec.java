// Stand-in for FML's IConfigSpec: a config's description, loaded and read by the host.
package net.neoforged.fml.config;

public interface IConfigSpec {
    boolean isEmpty();

    boolean isLoaded();

    /** Loads from the config file's TOML text, or the defaults when text is null. */
    void load(String tomlText);

    /** The current (or default) values as the config file's TOML text. */
    String toToml();
}
