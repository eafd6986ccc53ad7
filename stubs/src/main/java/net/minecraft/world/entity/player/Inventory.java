// Stand-in for the game's Inventory: 36 slots (0-8 the hotbar), the selected hotbar slot and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    /**
     * Slot 36 holds the offhand; the game also keeps four armor slots and reports a size of 41.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(37, ItemStack.EMPTY);
    public int selected;

    public Inventory(Player player) { this.player = player; }

    @Override public int getContainerSize() { return 36; }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack getOffhand() { return items.get(36); }
    public void setOffhand(ItemStack stack) { items.set(36, stack); }

    /** Fills stacks of the same item first, then empty slots; true when all of the stack fitted. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The offhand is skipped here; the game also tops it up.
        for (int n = -1; n < 36 && !stack.isEmpty(); n++) {
            ItemStack here = items.get(n < 0 ? selected : n);
            int room = here.getMaxStackSize() - here.getCount();
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && room > 0) {
                int moved = Math.min(room, stack.getCount());
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int n = 0; n < 36 && !stack.isEmpty(); n++) {
            if (items.get(n).isEmpty()) items.set(n, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        return stack.isEmpty();
    }
}
