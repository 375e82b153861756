// Stand-in for Minecraft's AbstractContainerMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Slots and synced ints of an open menu. On the server, broadcastChanges compares every slot and
 * datum with what was last sent and hands the changes to the synchronizer; on the client, setItem
 * and setData apply them.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final @Nullable MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    private int stateId;
    private @Nullable ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void checkContainerSize(Container container, int size) {
        if (container.getContainerSize() < size) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize()
                    + " is smaller than expected " + size);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public List<ItemStack> getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Slot slot : slots) {
            out.add(slot.getItem());
        }
        return out;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    // ------------------------------------------------------------------ sync

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem().copy();
            lastSlots.set(i, now);
            items.add(now.copy());
        }
        lastCarried = carried.copy();
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < data.length; i++) {
            dataSlots.get(i).checkAndClearUpdateFlag();
            data[i] = (short) dataSlots.get(i).get();
        }
        if (synchronizer != null) {
            synchronizer.sendInitialData(this, items, carried.copy(), data);
        }
    }

    /** Sends every slot, the carried stack and every datum that changed since the last call. */
    public void broadcastChanges() {
        // The game's broadcastChanges also tells every added slot listener about each changed slot
        // and datum. This stub has no listeners, so a change is reported only through the
        // synchronizer, and it is dropped while no synchronizer is set.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, copy.copy());
                }
            }
        }
        if (!ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot slot = dataSlots.get(i);
            if (slot.checkAndClearUpdateFlag() && synchronizer != null) {
                // The data packet carries a short, as in the game.
                synchronizer.sendDataChange(this, i, (short) slot.get());
            }
        }
    }

    /** Client side: a slot change from the server. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        getSlot(slotId).set(stack);
        this.stateId = stateId;
    }

    /** Client side: the full contents from the server. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            getSlot(i).set(items.get(i));
        }
        this.carried = carried;
        this.stateId = stateId;
    }

    /** Client side: a datum from the server. */
    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public int getStateId() {
        return stateId;
    }

    // ------------------------------------------------------------------ carried stack and clicks

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    /**
     * A click on a slot. PICKUP (button 0 whole stack, 1 half / one), QUICK_MOVE (shift-click
     * through quickMoveStack) and THROW are handled; the other kinds do nothing here.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= slots.size()) {
                return;
            }
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            // Repeat while the same item keeps moving, as the game does.
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        if (clickType == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    if (button == 0) {
                        player.drop(carried, true);
                        carried = ItemStack.EMPTY;
                    } else {
                        player.drop(carried.split(1), true);
                    }
                }
                return;
            }
            if (slotId < 0 || slotId >= slots.size()) {
                return;
            }
            Slot slot = slots.get(slotId);
            ItemStack here = slot.getItem();
            // The game first lets the carried stack and the slot's stack override the click
            // through their own stacked-on behaviour, as a bundle does. This stub skips that step
            // and goes straight to the plain pickup and place rules below.
            if (here.isEmpty()) {
                if (!carried.isEmpty()) {
                    int amount = button == 0 ? carried.getCount() : 1;
                    carried = slot.safeInsert(carried, amount);
                }
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int amount = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                    carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(here, carried)) {
                        int amount = button == 0 ? carried.getCount() : 1;
                        carried = slot.safeInsert(carried, amount);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        slot.set(carried);
                        slot.onTake(player, here);
                        carried = here;
                    }
                } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                    int room = carried.getMaxStackSize() - carried.getCount();
                    ItemStack taken = slot.safeTake(here.getCount(), room, player);
                    carried.grow(taken.getCount());
                }
            }
            slot.setChanged();
            return;
        }
        if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0 && slotId < slots.size()) {
            Slot slot = slots.get(slotId);
            int amount = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(amount, Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) {
                player.drop(thrown, true);
            }
        }
    }

    /** The menu closes: a stack still on the cursor goes back to the player. */
    public void removed(Player player) {
        // The game does this only for a server player, and it drops the whole stack when that
        // player is dead or disconnected. This stub acts for any player: Inventory.add shrinks the
        // stack by what fits, so only the rest is dropped in front of the player.
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Moves the stack into slots [start, end): first onto matching stacks, then into empty slots
     * that accept it. Shrinks the stack by what moved; true if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
