// Stand-in for Minecraft's ItemDisplayContext: where an item is shown (the client's item renderers read it).
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GROUND, FIXED, GUI, HEAD, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_RIGHT_HAND }
