// Stand-in for Minecraft's GameType: only the members this mod calls.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public boolean isCreative() { return this == CREATIVE; }
}
