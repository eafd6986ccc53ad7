// Stand-in for the game's ItemEntity: an item stack lying in the world until a player close to it picks it up.
package net.minecraft.world.entity.item;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() { return item; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    /** As in the game, a player whose box, grown by one block sideways and half a block up and down, touches the item takes it. */
    public void tick() {
        if (pickupDelay > 0 && --pickupDelay > 0) return;
        for (ServerPlayer player : ((ServerLevel) level).players()) {
            if (isRemoved() || player.isSpectator() || Math.abs(player.getX() - getX()) > 1.425 || Math.abs(player.getZ() - getZ()) > 1.425
                    || getY() + 0.25 < player.getY() - 0.5 || getY() > player.getY() + 2.3) continue;
            ItemStack before = item.copy();
            player.getInventory().add(item);
            if (item.getCount() < before.getCount())
                player.connection.connection.show("picked up " + Connection.describe(before.copyWithCount(before.getCount() - item.getCount())));
            if (item.isEmpty()) setRemoved();
        }
    }
}
