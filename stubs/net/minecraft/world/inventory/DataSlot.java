// Stand-in for Minecraft's DataSlot: only the members this mod calls.
package net.minecraft.world.inventory;

/** One synced int of a menu; remembers the last value sent to see changes. */
public abstract class DataSlot {
    private int prevValue;

    public static DataSlot forContainer(ContainerData data, int index) {
        return new DataSlot() {
            @Override
            public int get() {
                return data.get(index);
            }

            @Override
            public void set(int value) {
                data.set(index, value);
            }
        };
    }

    public abstract int get();

    public abstract void set(int value);

    public boolean checkAndClearUpdateFlag() {
        int now = get();
        boolean changed = now != prevValue;
        prevValue = now;
        return changed;
    }
}
