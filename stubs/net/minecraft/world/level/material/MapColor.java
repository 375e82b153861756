// Stand-in for Minecraft's MapColor: only the members this mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), GRASS = new MapColor(1, 0x7FB238), SAND = new MapColor(2, 0xF7E9A3),
            WOOL = new MapColor(3, 0xC7C7C7), FIRE = new MapColor(4, 0xFF0000), ICE = new MapColor(5, 0xA0A0FF),
            METAL = new MapColor(6, 0xA7A7A7), PLANT = new MapColor(7, 0x007C00), SNOW = new MapColor(8, 0xFFFFFF),
            CLAY = new MapColor(9, 0xA4A8B8), DIRT = new MapColor(10, 0x976D4D), STONE = new MapColor(11, 0x707070),
            WATER = new MapColor(12, 0x4040FF), WOOD = new MapColor(13, 0x8F7748), QUARTZ = new MapColor(14, 0xFFFCF5),
            COLOR_LIGHT_GREEN = new MapColor(19, 0x7FCC19), COLOR_LIGHT_GRAY = new MapColor(22, 0x999999),
            COLOR_BROWN = new MapColor(26, 0x664C33), COLOR_GREEN = new MapColor(27, 0x667F33), PODZOL = new MapColor(34, 0x815631);
    public final int id, col;
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
