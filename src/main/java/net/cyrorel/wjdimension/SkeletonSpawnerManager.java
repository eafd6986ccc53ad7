/*
 * Runs stacked skeleton spawners as item generators. A tick step adds bones and arrows to each
 * stored spawner position in SkeletonSpawnerData. A 6-row chest menu then shows those totals as
 * stacks the player can take out or drop. The menu holds no items of its own: each time it is
 * built or clicked, it rebuilds its slots from the saved totals and writes any change back. This
 * keeps several viewers of the same spawner in step with the stored counts.
 */
package net.cyrorel.wjdimension;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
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
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

public class SkeletonSpawnerManager {

    public static void openMenu(ServerPlayer player, BlockPos pos) {
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                SkeletonSpawnerData data = SkeletonSpawnerData.get(player.level());
                SkeletonSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
                // A position with no stored info shows 0 in the title instead of failing.
                int count = info != null ? info.count() : 0;
                return Component.literal(count + " SKELETON SPAWNERS").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD);
            }

            @Nullable
            @Override
            public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
                return new SkeletonSpawnerMenu(syncId, inventory, pos);
            }
        });
    }

    /**
     * The top 45 slots mirror the stored bones and arrows, and slot 49 holds the drop button.
     * Every change goes through SkeletonSpawnerData rather than the container.
     */
    public static class SkeletonSpawnerMenu extends ChestMenu {
        private final BlockPos pos;
        private final Container inventory;

        public SkeletonSpawnerMenu(int syncId, Inventory playerInventory, BlockPos pos) {
            this(syncId, playerInventory, new SimpleContainer(54), pos);
        }

        private SkeletonSpawnerMenu(int syncId, Inventory playerInventory, Container container, BlockPos pos) {
            // ChestMenu adds the player's inventory after the 54 container slots, so the player's
            // slots start at 54.
            super(MenuType.GENERIC_9x6, syncId, playerInventory, container, 6);
            this.pos = pos;
            this.inventory = container;
            // Fills the slots from saved data at once, so the first view the client gets already
            // shows the totals.
            setupItems(playerInventory.player);
        }

        /**
         * Clears and refills the container from the saved totals: bones first, then arrows, in
         * stacks of 64 across slots 0 to 44. For example, 130 bones fill slots 0 to 2 with 64, 64
         * and 2, and arrows start at slot 3. The tick caps the combined total at 2880, which is
         * exactly 45 stacks of 64, so everything fits.
         */
        private void setupItems(Player player) {
            if (inventory instanceof SimpleContainer sc) {
                sc.clearContent();
                
                SkeletonSpawnerData data = SkeletonSpawnerData.get((ServerLevel) player.level());
                SkeletonSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
                // With no info the container stays empty, without even the drop button.
                if (info == null) return;

                int bones = info.bones();
                int arrows = info.arrows();

                int slot = 0;
                while (bones > 0 && slot < 45) {
                    int toPut = Math.min(bones, 64);
                    sc.setItem(slot++, new ItemStack(Items.BONE, toPut));
                    bones -= toPut;
                }
                while (arrows > 0 && slot < 45) {
                    int toPut = Math.min(arrows, 64);
                    sc.setItem(slot++, new ItemStack(Items.ARROW, toPut));
                    arrows -= toPut;
                }

                ItemStack dispenser = new ItemStack(Items.DISPENSER);
                dispenser.set(DataComponents.ITEM_NAME, Component.literal("Drop All Items").withStyle(ChatFormatting.YELLOW));
                sc.setItem(49, dispenser);
            }
        }

        @Override
        public void clicked(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
            // Only server-side clicks are handled, because the saved data lives on the server.
            if (!(player instanceof ServerPlayer sp)) return;
            
            // Prevent shift-click moving items into the soft inventory, and double-click gathering from it
            if (containerInput.toString().contains("QUICK_MOVE") || containerInput.toString().contains("SHIFT") || containerInput.toString().contains("PICKUP_ALL")) {
                return;
            }

            ServerLevel level = sp.level();
            SkeletonSpawnerData data = SkeletonSpawnerData.get(level);
            SkeletonSpawnerData.SpawnerInfo info = data.getSpawnerInfo(pos);
            // The spawner's entry is gone, so the menu is closed instead of showing stale items.
            if (info == null) {
                sp.closeContainer();
                return;
            }

            // Drops every stored bone and arrow as item entities above the block, then sets both
            // totals to zero and keeps the spawner count.
            if (slotIndex == 49) {
                // Drop All Items
                int bones = info.bones();
                int arrows = info.arrows();
                
                dropItems(level, pos, Items.BONE, bones);
                dropItems(level, pos, Items.ARROW, arrows);

                // Both totals are zero, but the count is kept, so the entry stays.
                data.setSpawnerInfo(pos, new SkeletonSpawnerData.SpawnerInfo(info.count(), 0, 0));
                setupItems(sp);
                sp.containerMenu.broadcastChanges();
                return;
            }

            // The rest of the bottom row is part of the view and takes nothing; the player's own
            // slots from 54 up, and clicks outside the menu, go to normal handling.
            if (slotIndex >= 0 && slotIndex < 45) {
                // Rebuilt first, as another viewer may have taken items since this view was built.
                setupItems(sp);
                ItemStack stack = inventory.getItem(slotIndex);
                if (!stack.isEmpty()) {
                    // Try to put into player inventory; add moves what fits and shrinks the copy
                    ItemStack taken = stack.copy();
                    sp.getInventory().add(taken);
                    // For example, a slot of 64 bones with room for 40 in the player's inventory
                    // leaves 24 in the copy, so moved is 40.
                    int moved = stack.getCount() - taken.getCount();
                    if (moved > 0) {
                        // Some or all moved, update stored spawner data
                        int bones = info.bones();
                        int arrows = info.arrows();
                        
                        if (stack.is(Items.BONE)) {
                            // What moved comes straight off the totals because setupItems
                            // built the slots from those same totals.
                            bones -= moved;
                        } else if (stack.is(Items.ARROW)) {
                            arrows -= moved;
                        }
                        
                        // A player can only take from one slot per click, so only one of the two
                        // totals changes here.
                        data.setSpawnerInfo(pos, new SkeletonSpawnerData.SpawnerInfo(info.count(), bones, arrows));
                        
                        // Re-setup items and broadcast
                        setupItems(sp);
                        sp.containerMenu.broadcastChanges();
                    }
                }
            } else if (slotIndex < 45 || slotIndex >= 54) {
                // Covers the player's slots from 54 up and negative indices such as clicks outside
                // the menu.
                super.clicked(slotIndex, buttonNum, containerInput, player);
            }
        }

        /**
         * Splits count into item entities of at most 64, all spawned at the centre of the block,
         * one block up. A count of zero or less spawns nothing.
         */
        private void dropItems(ServerLevel level, BlockPos pos, Item item, int count) {
            while (count > 0) {
                int toDrop = Math.min(count, 64);
                ItemStack stack = new ItemStack(item, toDrop);
                ItemEntity itemEntity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, stack);
                level.addFreshEntity(itemEntity);
                count -= toDrop;
            }
        }

        @Override
        public ItemStack quickMoveStack(Player player, int slotIndex) {
            // Returning EMPTY ends any quick-move with nothing moved.
            return ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
            // Always valid, so the menu is never closed on its own because of distance.
            return true;
        }
    }

    /**
     * Only acts on ticks whose game time is a multiple of 600 or 1400. A multiple of both, such as
     * 4200, adds bones and arrows in the same pass.
     */
    public static void tick(ServerLevel level) {
        long gameTime = level.getGameTime();
        // Bone every 30 seconds (600 ticks)
        boolean shouldGenBones = gameTime % 600L == 0;
        // Arrow every 70 seconds (1400 ticks)
        boolean shouldGenArrows = gameTime % 1400L == 0;

        if (!shouldGenBones && !shouldGenArrows) return;

        SkeletonSpawnerData data = SkeletonSpawnerData.get(level);
        Map<BlockPos, SkeletonSpawnerData.SpawnerInfo> spawners = data.getSpawners();

        for (Map.Entry<BlockPos, SkeletonSpawnerData.SpawnerInfo> entry : spawners.entrySet()) {
            BlockPos pos = entry.getKey();
            SkeletonSpawnerData.SpawnerInfo info = entry.getValue();

            // Verify spawner is still present
            if (!level.getBlockState(pos).is(Blocks.SPAWNER)) {
                // Entries whose block is no longer a spawner are skipped but kept, so their stored
                // items can still be taken.
                continue;
            }

            int addBones = shouldGenBones ? info.count() : 0;
            int addArrows = shouldGenArrows ? info.count() : 0;

            if (addBones > 0 || addArrows > 0) {
                int newBones = info.bones() + addBones;
                int newArrows = info.arrows() + addArrows;

                // Enforce max stack limit (45 slots * 64 = 2880)
                newBones = Math.min(newBones, 45 * 64);
                // Arrows only get the room that bones leave. For example, with count 3, bones at
                // 2879 and no arrows at game time 4200, bones become 2882, which is capped to
                // 2880, and arrows stay at 0.
                newArrows = Math.min(newArrows, (45 * 64) - newBones);

                data.setSpawnerInfo(pos, new SkeletonSpawnerData.SpawnerInfo(info.count(), newBones, newArrows));
            }
        }
    }
}
