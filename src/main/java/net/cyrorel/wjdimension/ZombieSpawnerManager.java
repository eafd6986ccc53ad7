/*
 * Gives each recorded spawner position a chest-style menu that shows its stored rotten flesh and a
 * "Drop All Items" button, plus a tick routine that adds flesh over time. The menu refills its 54
 * display slots from ZombieSpawnerData when it is built and after each change, so the saved data,
 * not the container, holds the real amount. Clicking a flesh slot moves flesh into the player's
 * inventory and subtracts what moved. Slot 49 spawns all stored flesh as item entities above the
 * block and sets the amount to zero. tick adds flesh only on game times that are a multiple of
 * 1200.
 */
package net.cyrorel.wjdimension;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

public class ZombieSpawnerManager {
    
    /**
     * The title is computed from the data when the menu opens, so it shows the spawner count at
     * that moment.
     */
    public static void openMenu(ServerPlayer player, BlockPos pos) {
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                ZombieSpawnerData data = ZombieSpawnerData.get(player.level());
                ZombieSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
                // A position with no entry shows "0 ZOMBIE SPAWNERS".
                int count = info != null ? info.count() : 0;
                return Component.literal(count + " ZOMBIE SPAWNERS").withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD);
            }
            
            @Override
            public @Nullable AbstractContainerMenu createMenu(int syncId, Inventory inv, Player p) {
                // The menu receives only the position and reads the data itself.
                return new ZombieSpawnerMenu(syncId, inv, pos);
            }
        });
    }
    
    public static class ZombieSpawnerMenu extends ChestMenu {
        private final BlockPos pos;
        private final Container inventory;
        
        public ZombieSpawnerMenu(int syncId, Inventory playerInv, BlockPos pos) {
            // Each menu gets a fresh 54-slot container, which the private constructor also keeps
            // as inventory so setupItems can refill it.
            this(syncId, playerInv, new SimpleContainer(54), pos);
        }
        
        private ZombieSpawnerMenu(int syncId, Inventory playerInv, Container inv, BlockPos pos) {
            super(MenuType.GENERIC_9x6, syncId, playerInv, inv, 6);
            this.pos = pos;
            this.inventory = inv;
            // setupItems casts the player's level to ServerLevel, so this menu can only be built
            // on the server side.
            setupItems(playerInv.player);
        }
        
        private void setupItems(Player player) {
            // The container is cleared first so that, when the amount shrinks, stale stacks from
            // the last fill disappear.
            if (!(inventory instanceof SimpleContainer sc)) return;
            sc.clearContent();
            
            ZombieSpawnerData data = ZombieSpawnerData.get((ServerLevel) player.level());
            ZombieSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
            // With no entry, the menu stays empty, with no flesh and no button.
            if (info == null) return;
            
            // Fill rotten flesh into slots
            int rottenFlesh = info.rottenFlesh();
            int slot = 0;
            // Fills slots 0–44 with stacks of at most 64. For example, 150 flesh gives 64, 64 and
            // 22 in slots 0, 1 and 2. Anything beyond 45 × 64 = 2880 isn't shown.
            while (rottenFlesh > 0 && slot < 45) {
                int amount = Math.min(rottenFlesh, 64);
                sc.setItem(slot++, new ItemStack(Items.ROTTEN_FLESH, amount));
                rottenFlesh -= amount;
            }
            
            // Drop All Items button (center bottom)
            ItemStack dispenser = new ItemStack(Items.DISPENSER);
            dispenser.set(net.minecraft.core.component.DataComponents.ITEM_NAME, 
                Component.literal("Drop All Items").withStyle(ChatFormatting.YELLOW));
            // Slot 49 is the middle of the bottom row (slots 45–53), which is kept for the view.
            sc.setItem(49, dispenser);
        }
        
        @Override
        public void clicked(int slotId, int button, net.minecraft.world.inventory.ContainerInput clickType, Player player) {
            // Client-side clicks do nothing; only the server changes the data.
            if (!(player instanceof ServerPlayer sp)) return;
            
            // Shift-moves and double-click gathering, which would pull from the view, are ignored.
            if (clickType.toString().contains("QUICK_MOVE") || clickType.toString().contains("SHIFT") || clickType.toString().contains("PICKUP_ALL")) {
                return;
            }
            
            ServerLevel level = sp.level();
            ZombieSpawnerData data = ZombieSpawnerData.get(level);
            // The entry is read fresh on each click. If it is gone, the menu closes instead of
            // acting on old content.
            ZombieSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
            if (info == null) {
                sp.closeContainer();
                return;
            }
            
            // Drop All Items button (slot 49)
            if (slotId == 49) {
                int rottenFlesh = info.rottenFlesh();
                // Every stored flesh item is dropped, and then the amount is set to 0 while the
                // count is kept.
                dropItems(level, pos, Items.ROTTEN_FLESH, rottenFlesh);
                
                data.setSpawnerInfo(pos, new ZombieSpawnerData.SpawnerInfo(info.count(), 0));
                setupItems(sp);
                // broadcastChanges sends the refilled slots to the client straight away.
                sp.containerMenu.broadcastChanges();
                return;
            }
            
            // Rotten flesh slot (0-44) - single click takes items
            if (slotId >= 0 && slotId < 45) {
                // Rebuilt first, as another viewer may have taken flesh since this view was built.
                setupItems(sp);
                // Any click that passed the filter above takes the whole stack, whatever the
                // button. An empty slot copies as empty, moves 0 and changes nothing.
                ItemStack stack = inventory.getItem(slotId);
                // The stored amount goes down by what add actually moved into the inventory.
                ItemStack taken = stack.copy();
                sp.getInventory().add(taken);
                // add shrinks taken by what fit. For example, a stack of 64 with room for 40
                // leaves taken at 24, so moved is 40; the other 24 stay stored and reappear after
                // the refill.
                int moved = stack.getCount() - taken.getCount();
                if (moved > 0) {
                    int rottenFlesh = info.rottenFlesh();
                    // Only decrement if we actually took a rotten flesh item
                    if (stack.is(Items.ROTTEN_FLESH)) {
                        rottenFlesh -= moved;
                    }
                    // The new amount is saved before the refill so setupItems shows it.
                    data.setSpawnerInfo(pos, new ZombieSpawnerData.SpawnerInfo(info.count(), rottenFlesh));
                    setupItems(sp);
                    sp.containerMenu.broadcastChanges();
                }
                return;
            }
            
            // The rest of the bottom row is part of the view, so nothing can be put there.
            if (slotId >= 45 && slotId < 54) return;
            
            // Fall back to default behavior
            super.clicked(slotId, button, clickType, player);
        }
        
        /**
         * Spawns item entities centred on top of the block (x + 0.5, y + 1, z + 0.5) in stacks of
         * at most 64. For example, 130 gives 64, 64 and 2; a count of 0 or less spawns nothing.
         */
        private void dropItems(ServerLevel level, BlockPos pos, Item item, int count) {
            while (count > 0) {
                int amount = Math.min(count, 64);
                ItemStack stack = new ItemStack(item, amount);
                ItemEntity itemEntity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, stack);
                level.addFreshEntity(itemEntity);
                count -= amount;
            }
        }
        
        /**
         * Shift-moves produce nothing, matching the quick-move filter in clicked.
         */
        @Override
        public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }
        /**
         * Always valid, so walking away or breaking the block doesn't close the menu; clicked
         * closes it only once the data entry is gone.
         */
        @Override
        public boolean stillValid(Player p) { return true; }
    }
    
    // Tick handler for generating rotten flesh
    public static void tick(ServerLevel level) {
        // Game time is the level's tick count, used here to pick the ticks that add flesh.
        long gameTime = level.getGameTime();
        // Only run every 1200 ticks (60 seconds)
        boolean shouldGenRottenFlesh = (gameTime % 1200L) == 0;
        
        // True on one tick in 1200; for example, game time 2400 adds flesh and 2401 does not.
        if (shouldGenRottenFlesh) {
            // The positions come from the overworld-stored map but are checked against the level
            // passed in, so a position whose block in this level is not a spawner gets nothing.
            ZombieSpawnerData data = ZombieSpawnerData.get(level);
            Map<BlockPos, ZombieSpawnerData.SpawnerInfo> spawners = data.getSpawners();
            
            for (Map.Entry<BlockPos, ZombieSpawnerData.SpawnerInfo> entry : spawners.entrySet()) {
                BlockPos pos = entry.getKey();
                ZombieSpawnerData.SpawnerInfo info = entry.getValue();
                
                // Verify spawner still exists
                if (!level.getBlockState(pos).is(Blocks.SPAWNER)) continue;
                
                // Each counted spawner adds 2 flesh. For example, count 3 with 2878 stored gives
                // 2884, which the cap then brings down to 2880.
                int addRottenFlesh = info.count() * 2;
                int newRottenFlesh = info.rottenFlesh() + addRottenFlesh;
                // The cap of 2880 equals the 45 display slots × 64, so everything stored fits in
                // the menu.
                newRottenFlesh = Math.min(newRottenFlesh, 45 * 64); // Cap at full inventory
                
                // Saving through setSpawnerInfo marks the data dirty so the new amount is saved.
                data.setSpawnerInfo(pos, new ZombieSpawnerData.SpawnerInfo(info.count(), newRottenFlesh));
            }
        }
    }
}
