// Stand-in for the game's Slot: one menu slot over one container slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public boolean hasItem() { return !getItem().isEmpty(); }
    public ItemStack getItem() { return container.getItem(slot); }
    public void setByPlayer(ItemStack stack) { set(stack); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    /**
     * Ignores the container's stack limit, which the game also applies.
     */
    public int getMaxStackSize(ItemStack stack) { return stack.getMaxStackSize(); }
    public void setChanged() { container.setChanged(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }
}
