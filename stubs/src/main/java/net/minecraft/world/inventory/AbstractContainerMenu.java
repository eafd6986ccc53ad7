// Stand-in for the game's AbstractContainerMenu: slots, the carried stack, clicks and changes sent to the viewer.
package net.minecraft.world.inventory;

import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private Consumer<AbstractContainerMenu> synchronizer;

    /**
     * The menu type is dropped, whereas the game keeps it for getType.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.containerId = containerId; }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public void setSynchronizer(Consumer<AbstractContainerMenu> synchronizer) { this.synchronizer = synchronizer; }

    /**
     * Passes the whole menu to the synchronizer on each call; the game sends only the slots and
     * carried stack changed since the last sync.
     */
    public void broadcastChanges() {
        if (synchronizer != null) synchronizer.accept(this);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Only QUICK_MOVE, PICKUP and PICKUP_ALL do anything here; SWAP, CLONE, THROW and QUICK_CRAFT
     * clicks are ignored, unlike the game.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (input == ContainerInput.QUICK_MOVE && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && slot.getItem().getItem() == moved.getItem(); )
                moved = quickMoveStack(player, slotId);
        } else if (input == ContainerInput.PICKUP && slotId == -999 && !carried.isEmpty()) {
            player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
        } else if (input == ContainerInput.PICKUP && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (inSlot.isEmpty()) {
                if (!carried.isEmpty() && slot.mayPlace(carried))
                    slot.setByPlayer(carried.split(Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried))));
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    carried = inSlot.split(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                    if (inSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
                } else if (slot.mayPlace(carried) && ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - inSlot.getCount());
                    inSlot.grow(Math.max(0, n));
                    carried.shrink(Math.max(0, n));
                } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.setByPlayer(carried);
                    carried = inSlot;
                }
            }
            slot.setChanged();
        } else if (input == ContainerInput.PICKUP_ALL && slotId >= 0 && !carried.isEmpty()) {
            // A single pass in slot order; the game first takes from partial stacks and only then
            // from full ones.
            for (Slot slot : slots) {
                ItemStack inSlot = slot.getItem();
                if (carried.getCount() < carried.getMaxStackSize() && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPickup(player)) {
                    carried.grow(inSlot.split(carried.getMaxStackSize() - carried.getCount()).getCount());
                    if (inSlot.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
                    slot.setChanged();
                }
            }
        }
    }

    /** The carried stack goes back to the player's inventory, or to the ground when it does not fit. */
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int n = 0; n < end - start && !stack.isEmpty() && stack.getMaxStackSize() > 1; n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            ItemStack target = slot.getItem();
            int room = slot.getMaxStackSize(target) - target.getCount();
            if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target) && room > 0) {
                int amount = Math.min(room, stack.getCount());
                target.grow(amount);
                stack.shrink(amount);
                slot.setChanged();
                moved = true;
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                return true;
            }
        }
        return moved;
    }
}
