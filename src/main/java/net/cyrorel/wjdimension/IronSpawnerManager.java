/*
 * Keeps a stored iron total for each tracked spawner position in IronSpawnerData, grows it on a
 * timer and lets players collect it through a chest-style menu. Every 900 game ticks, tick adds
 * one ingot per spawner in a position's count to its stored total, up to 2880. openMenu opens a
 * 9x6 view whose top 45 slots are rebuilt from the saved total as stacks of up to 64 ingots, with
 * a drop-all button at slot 49. Clicks never move items through the view's container: they change
 * the saved total, then rebuild the view from it.
 */
package net.cyrorel.wjdimension;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class IronSpawnerManager {
    
    // Open the iron spawner menu for a player
    public static void openMenu(net.minecraft.server.level.ServerPlayer player, BlockPos pos) {
        // The title reads the spawner count from saved data when the menu opens, so it is not
        // refreshed while the menu stays open.
        player.openMenu(new net.minecraft.world.MenuProvider() {
            @Override
            public net.minecraft.network.chat.Component getDisplayName() {
                IronSpawnerData data = IronSpawnerData.get(player.level());
                IronSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
                // A position that is no longer tracked shows a count of 0 instead of failing.
                int count = info != null ? info.count() : 0;
                return net.minecraft.network.chat.Component.literal(count + " IRON GOLEM SPAWNERS")
                    .withStyle(net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.BOLD);
            }

            @Override
            public @org.jetbrains.annotations.Nullable AbstractContainerMenu createMenu(int syncId, net.minecraft.world.entity.player.Inventory inventory, net.minecraft.world.entity.player.Player player) {
                return new IronSpawnerMenu(syncId, inventory, pos);
            }
        });
    }

    /**
     * A chest menu over its own 54-slot container that only mirrors the saved iron total. Writes
     * go to IronSpawnerData, and setupItems rebuilds the slots from it.
     */
    public static class IronSpawnerMenu extends net.minecraft.world.inventory.ChestMenu {
        private final BlockPos pos;
        private final Container inventory;

        public IronSpawnerMenu(int syncId, net.minecraft.world.entity.player.Inventory playerInventory, BlockPos pos) {
            this(syncId, playerInventory, new net.minecraft.world.SimpleContainer(54), pos);
        }

        private IronSpawnerMenu(int syncId, net.minecraft.world.entity.player.Inventory playerInventory, net.minecraft.world.Container inventory, BlockPos pos) {
            // Six rows match GENERIC_9x6 and the 54 container slots. Menu slot indexes 0–53 are
            // this container, and higher indexes belong to the player inventory.
            super(net.minecraft.world.inventory.MenuType.GENERIC_9x6, syncId, playerInventory, inventory, 6);
            this.pos = pos;
            this.inventory = inventory;
            setupItems(playerInventory.player);
        }

        private void setupItems(net.minecraft.world.entity.player.Player player) {
            // Only a SimpleContainer can be cleared and refilled here. The public constructor
            // always supplies one.
            if (!(inventory instanceof net.minecraft.world.SimpleContainer sc)) return;
            sc.clearContent();
            IronSpawnerData data = IronSpawnerData.get((net.minecraft.server.level.ServerLevel) player.level());
            IronSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
            if (info == null) return; // Spawner is no longer tracked
            int iron = info.iron();
            
            // Fills slots in order with full stacks. For example, 150 iron gives 64, 64 and 22 in
            // slots 0, 1 and 2. The 45-slot limit holds 45 × 64 = 2880 ingots, the same cap tick
            // applies.
            int slot = 0;
            while (iron > 0 && slot < 45) {
                int amount = Math.min(iron, 64);
                sc.setItem(slot++, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_INGOT, amount));
                iron -= amount;
            }
            
            // Add drop all button in the middle of the bottom row (slot 49)
            ItemStack dispenser = new ItemStack(Items.DISPENSER);
            dispenser.set(net.minecraft.core.component.DataComponents.ITEM_NAME, net.minecraft.network.chat.Component.literal("Drop All Items").withStyle(net.minecraft.ChatFormatting.YELLOW));
            // Slot 49 is the fifth slot of the bottom row (45–53). The click handler treats that
            // index as the button.
            sc.setItem(49, dispenser);
        }

        @Override
        public void clicked(int slotIndex, int button, net.minecraft.world.inventory.ContainerInput clickType, net.minecraft.world.entity.player.Player player) {
            // Clicks are handled only on the server side, where the saved data lives.
            if (!(player instanceof net.minecraft.server.level.ServerPlayer sp)) return;

            // Ignore quick-moving (shift-clicking) and double-click gathering, which would pull from the view
            if (clickType.toString().contains("QUICK_MOVE") || clickType.toString().contains("SHIFT") || clickType.toString().contains("PICKUP_ALL")) {
                return;
            }

            net.minecraft.server.level.ServerLevel level = sp.level();
            IronSpawnerData data = IronSpawnerData.get(level);
            IronSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
            // The spawner was untracked while the menu was open, so the view closes rather than
            // showing stale items.
            if (info == null) {
                sp.closeContainer();
                return;
            }

            if (slotIndex == 49) { // Dispenser button
                int iron = info.iron();
                // Drops the whole saved total, not just what the view shows, though tick's cap
                // keeps the two equal.
                dropItems(level, pos, net.minecraft.world.item.Items.IRON_INGOT, iron);
                
                // Clears the iron and keeps the spawner count, so generation carries on for this
                // position.
                data.setSpawnerInfo(pos, new IronSpawnerData.SpawnerInfo(info.count(), 0));
                setupItems(sp); // Refresh the menu
                // Sends the rebuilt slots to the client so the emptied view shows at once.
                sp.containerMenu.broadcastChanges();
                return;
            }

            // If they click in the iron area, move the stack to their inventory and remove it from data
            if (slotIndex >= 0 && slotIndex < 45) {
                setupItems(sp); // Another viewer may have taken from the stored iron since this view was built
                ItemStack stack = inventory.getItem(slotIndex);
                ItemStack taken = stack.copy();
                // The player's inventory shrinks the copy by what it takes. The view stack itself
                // stays untouched for comparison.
                sp.getInventory().add(taken);
                // For example, a stack of 64 with room for 40 leaves the copy at 24, so moved is
                // 64 − 24 = 40.
                int moved = stack.getCount() - taken.getCount();
                if (moved > 0) {
                    int iron = info.iron();
                    // Only ingots lower the total. The view holds nothing else except the button,
                    // which is outside this slot range.
                    if (stack.is(net.minecraft.world.item.Items.IRON_INGOT)) {
                        iron -= moved;
                    }
                    // This write is the only source of truth. The view is rebuilt from it straight
                    // after.
                    data.setSpawnerInfo(pos, new IronSpawnerData.SpawnerInfo(info.count(), iron));
                    setupItems(sp);
                    sp.containerMenu.broadcastChanges();
                }
                return;
            }

            // The rest of the bottom row is part of the view, so nothing can be put there
            if (slotIndex >= 45 && slotIndex < 54) return;

            // Standard handling for all other slots
            super.clicked(slotIndex, button, clickType, player);
        }

        @Override
        public boolean stillValid(net.minecraft.world.entity.player.Player player) {
            return true;
        }

        @Override
        public ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
            // Returning an empty stack makes any shift-click that gets past the clicked filter
            // move nothing.
            return ItemStack.EMPTY;
        }
        
        /**
         * Spawns item entities in stacks of at most 64, centred one block above pos. For example,
         * 150 gives 64, 64 and 22, and a count of 0 spawns nothing.
         */
        private void dropItems(net.minecraft.server.level.ServerLevel level, BlockPos pos, Item item, int count) {
            while (count > 0) {
                int amount = Math.min(count, 64);
                ItemStack stack = new ItemStack(item, amount);
                net.minecraft.world.entity.item.ItemEntity itemEntity = new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, stack);
                level.addFreshEntity(itemEntity);
                count -= amount;
            }
        }
    }

    public static void tick(net.minecraft.server.level.ServerLevel level) {
        long gameTime = level.getGameTime();
        // Runs only on ticks whose game time is a multiple of 900.
        boolean shouldGenIron = gameTime % 900 == 0;

        if (shouldGenIron) {
            IronSpawnerData data = IronSpawnerData.get(level);
            Map<BlockPos, IronSpawnerData.SpawnerInfo> spawners = data.getSpawners();

            for (Map.Entry<BlockPos, IronSpawnerData.SpawnerInfo> entry : spawners.entrySet()) {
                BlockPos pos = entry.getKey();
                IronSpawnerData.SpawnerInfo info = entry.getValue();

                // Validate spawner still exists in world
                if (!level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.SPAWNER)) {
                    // Do not lose data here! Just don't generate iron for it.
                    continue;
                }

                // Generate iron based on spawner COUNT: 1 per spawner
                int addIron = info.count();

                int newIron = info.iron() + addIron;
                // For example, count 3 with 2879 stored gives 2882, which is clamped to 2880.
                newIron = Math.min(newIron, 2880); // Cap at 45 stacks (45 * 64 = 2880)

                data.setSpawnerInfo(pos, new IronSpawnerData.SpawnerInfo(info.count(), newIron));
            }
        }
    }
}
