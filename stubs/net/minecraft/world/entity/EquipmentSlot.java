// Stand-in for Minecraft's EquipmentSlot: the hand and armour slots of a living entity.
package net.minecraft.world.entity;

import java.util.Locale;

/**
 * Slot names match Minecraft's, but the index is stored with no getter, unlike Minecraft's
 * getIndex.
 */
public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0),
    OFFHAND(Type.HAND, 1),
    FEET(Type.HUMANOID_ARMOR, 0),
    LEGS(Type.HUMANOID_ARMOR, 1),
    CHEST(Type.HUMANOID_ARMOR, 2),
    HEAD(Type.HUMANOID_ARMOR, 3),
    BODY(Type.ANIMAL_ARMOR, 0),
    SADDLE(Type.SADDLE, 0);

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public enum Type {
        HAND, HUMANOID_ARMOR, ANIMAL_ARMOR, SADDLE
    }
}
