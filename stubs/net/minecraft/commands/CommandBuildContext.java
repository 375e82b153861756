// Stand-in for Minecraft's CommandBuildContext: the registry view argument types are built with; only passed through here.
package net.minecraft.commands;

public interface CommandBuildContext {
    static CommandBuildContext simple() {
        return new CommandBuildContext() {
        };
    }
}
