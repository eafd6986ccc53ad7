/*
 * Runs the server side of a Fabric mod. It starts the other feature modules, then hooks game
 * events to stack and place named spawners, guard vaults and trial spawners with a per-player
 * cooldown, track loot chests, block bare-hand stone mining and give the shard pickaxe and axe
 * their area effects. Spawner state lives per position in SkeletonSpawnerData, IronSpawnerData and
 * ZombieSpawnerData. The use-block handler creates or grows those records, and the break handler
 * turns them back into named items and resources. Shard owner data is loaded from two config files
 * during initialization, and a tick hook pays shards for play time.
 */
package net.cyrorel.wjdimension;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fabric calls onInitialize once. Every field is static, so the sets and maps here are shared by
 * all handlers and all players for the life of the process.
 */
public class WjDimension implements ModInitializer {
  public static final String MOD_ID = "wjdimension";
  /**
   * Key of the dimension wjdimension:build. Both isBuildLevel overloads compare against it, and
   * the stone rule treats it like the overworld.
   */
  public static final ResourceKey<Level> BUILD_LEVEL = ResourceKey.create(Registries.DIMENSION,
      id("build"));
  public static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(MOD_ID);
  // Shard pickaxe item; stays null because the give-command fallback is used instead
  public static net.minecraft.world.item.Item SHARD_ITEM = null;
  // Track players who have been given the shard pickaxe (server-side)
  public static final java.util.Set<java.util.UUID> shardPlayers = new java.util.HashSet<>();
  /**
   * Guards against re-entry. While a player's log flood fill runs, any AFTER event for that player
   * that holds a shard axe returns at once. The finally block in the AFTER handler clears the
   * entry even if the fill throws.
   */
  private static final java.util.Set<java.util.UUID> shardAxeBreakingPlayers = new java.util.HashSet<>();
  // Track shard pickaxe counts per player
  public static final java.util.Map<java.util.UUID, Integer> shardCounts = new java.util.HashMap<>();
  /**
   * One UUID per line. loadShardPlayers reads it and saveShardPlayers rewrites it whole.
   */
  private static final java.nio.file.Path SHARD_FILE = net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
      .resolve("wjdimension_shard_players.txt");
  /**
   * Each line is "uuid:count". loadShardCounts parses that format and saveShardCounts writes it.
   */
  private static final java.nio.file.Path SHARD_COUNTS_FILE = net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
      .resolve("wjdimension_shard_counts.txt");
  /**
   * Blocks that cannot be broken with an empty hand in the overworld or the build dimension.
   * Membership is by exact block, so slabs, stairs and any block not listed break normally.
   */
  private static final java.util.Set<net.minecraft.world.level.block.Block> STONE_BLOCKS = java.util.Set.of(
      Blocks.STONE,
      Blocks.COBBLESTONE,
      Blocks.ANDESITE,
      Blocks.POLISHED_ANDESITE,
      Blocks.DIORITE,
      Blocks.POLISHED_DIORITE,
      Blocks.GRANITE,
      Blocks.POLISHED_GRANITE,
      Blocks.STONE_BRICKS,
      Blocks.MOSSY_STONE_BRICKS,
      Blocks.CRACKED_STONE_BRICKS,
      Blocks.BRICKS,
      Blocks.POLISHED_DEEPSLATE,
      Blocks.COBBLED_DEEPSLATE,
      Blocks.DEEPSLATE,
      Blocks.DEEPSLATE_BRICKS,
      Blocks.DEEPSLATE_TILES);
  /**
   * Measured in play-time ticks: 36000 ticks / 20 per second = 1800 seconds, which is 30 minutes.
   */
  private static final int SHARD_REWARD_INTERVAL = 36000;

  private static boolean isStoneLike(net.minecraft.world.level.block.Block b) {
    return STONE_BLOCKS.contains(b);
  }

  // Item name component (not changeable by renaming in an anvil)
  private static String itemName(ItemStack stack) {
    // A stack with no ITEM_NAME component yields "" here, so every contains check a caller makes
    // on it is false.
    Component name = stack.get(net.minecraft.core.component.DataComponents.ITEM_NAME);
    return name != null ? name.getString() : "";
  }

  @Override
  public void onInitialize() {
    
    BuildRtpCommand.register();
    net.cyrorel.wjdimension.HomeCommands.register();
    net.cyrorel.wjdimension.MoneyCommands.register();
    net.cyrorel.wjdimension.AuctionHouse.register();
    net.cyrorel.wjdimension.TeleportManager.register();
    ScoreboardManager.register(); // Register scoreboard system
    net.cyrorel.wjdimension.InvisibleNameMasker.register(); // Register nametag hiding
    net.cyrorel.wjdimension.ShardShop.register(); // Register shard shop
    net.cyrorel.wjdimension.SellGUI.register(); // Register sell GUI
    // Adds its own END_SERVER_TICK listener, separate from the one registered just below.
    registerShardRewardTimer(); // Periodic shard rewards for active players
    ItemCheck.check();

    // Register ticks
    net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(server -> {
      // Each manager is handed the overworld level only, whatever dimension a player is in.
      SkeletonSpawnerManager.tick(server.overworld());
      IronSpawnerManager.tick(server.overworld());
      ZombieSpawnerManager.tick(server.overworld());
      LootChestManager.tick(server.overworld());
      // The combat state is ticked before the per-player action bars are refreshed within the same
      // server tick.
      CombatManager.tick();
      // Update action bars for all players
      for (ServerPlayer player : server.getPlayerList().getPlayers()) {
        CombatManager.updateActionBar(player);
      }
    });

    // Handle spawner placement and player interactions
    UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
      // The callback fires on both logical sides. The client copy passes so that only the server
      // makes decisions and writes data.
      if (world.isClientSide()) {
        return InteractionResult.PASS;
      }
      BlockPos pos = hitResult.getBlockPos();
      BlockState state = world.getBlockState(pos);
      ItemStack stack = player.getItemInHand(hand);

      // Track opening chests with loot tables
      net.minecraft.world.level.block.entity.BlockEntity be = world.getBlockEntity(pos);
      // Loot chest tracking never returns. A chest click therefore goes on through the checks
      // below and ends in the final PASS.
      if (be instanceof net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity chest) {
        // The block entity is serialized to NBT, and the LootTable key is written only while the
        // container still holds a loot table reference.
        net.minecraft.nbt.CompoundTag nbt = chest.saveWithFullMetadata(world.registryAccess());
        if (nbt.contains("LootTable")) {
          // A last looted time of 0 means no record exists for this position. An already tracked
          // chest is left untouched, and the time is stored as wall-clock milliseconds.
          LootChestData data = LootChestData.get((ServerLevel) world);
          // Only add if this chest is not already tracked
          if (data.getLastLootedTime(pos) == 0) {
            // Use the loot table from the chest NBT
            String lootTableStr = nbt.getString("LootTable").orElse("");
            // The orElse("") above turns a LootTable entry that is not a string into "". That
            // value is skipped, so no record is made for it.
            if (!lootTableStr.isEmpty()) {
              ResourceKey<net.minecraft.world.level.storage.loot.LootTable> lootTableKey = ResourceKey.create(Registries.LOOT_TABLE,
                  net.minecraft.resources.Identifier.parse(lootTableStr));
              data.markLooted(pos, System.currentTimeMillis(), lootTableKey);
            }
          }
        }
      }
      if (state.is(Blocks.TRIAL_SPAWNER) || state.is(Blocks.VAULT)) {
        // Game time counts ticks only while the world runs, so the cooldown does not advance while
        // the server is stopped.
        long now = world.getGameTime();
        VaultCooldownData cooldownData = VaultCooldownData.get((ServerLevel) world);
        long lastAccess = cooldownData.getLastAccess(player.getUUID(), pos);
        // 20 ticks/s * 3600 s * 24 = 1,728,000 ticks.
        long cooldownTicks = 20L * 60 * 60 * 24; // 24 hours
        // A last access of 0 means this player never opened this block, so there is nothing to wait for.
        if (lastAccess != 0 && now < lastAccess + cooldownTicks) {
          // Example: last access at tick 1,000,000 and now at 2,000,000 gives a remaining time of
          // 2,728,000 - 2,000,000 = 728,000 ticks. That is 36,400 s, so the message reads
          // 10:06:40.
          long remainingTicks = (lastAccess + cooldownTicks) - now;
          // Calculate hh:mm:ss
          long totalSeconds = remainingTicks / 20;
          long hours = totalSeconds / 3600;
          long minutes = (totalSeconds % 3600) / 60;
          long seconds = totalSeconds % 60;
          player.sendSystemMessage(Component.literal(
              String.format("You can open this again in %02d:%02d:%02d", hours, minutes, seconds)
          ).withStyle(net.minecraft.ChatFormatting.RED));
          // FAIL ends the interaction, so the vault or trial spawner does not react, and no new
          // access time is written.
          return InteractionResult.FAIL;
        }
        // The cooldown is recorded per player and per block position on every allowed click, but a
        // vault opens only to a key, so one clicked without a key is not recorded. PASS then lets
        // vanilla handle the block as usual.
        if (!state.is(Blocks.VAULT) || stack.is(Items.TRIAL_KEY) || stack.is(Items.OMINOUS_TRIAL_KEY))
          cooldownData.setLastAccess(player.getUUID(), pos, now);
        return InteractionResult.PASS;
      }
      // Handle spawners
      if (state.is(Blocks.SPAWNER)) {
        // All three stores are read up front so that each stacking branch can refuse a spawner
        // another type already holds.
        SkeletonSpawnerData skeletonData = SkeletonSpawnerData.get((ServerLevel) world);
        SkeletonSpawnerData.SpawnerInfo skeletonInfo = skeletonData.getSpawnerInfo(pos);
        IronSpawnerData ironData = IronSpawnerData.get((ServerLevel) world);
        IronSpawnerData.SpawnerInfo ironInfo = ironData.getSpawnerInfo(pos);
        ZombieSpawnerData zombieData = ZombieSpawnerData.get((ServerLevel) world);
        ZombieSpawnerData.SpawnerInfo zombieInfo = zombieData.getSpawnerInfo(pos);

        // Stacking logic for spawners; a named spawner stacks only onto a spawner that no other type holds
        if (stack.is(Items.SPAWNER) && itemName(stack).contains("SKELETON SPAWNER") && ironInfo == null && zombieInfo == null) {
          // A spawner with no record counts as one already placed, so the first added item makes
          // 2. A record with count 3 becomes 4.
          int newCount = (skeletonInfo != null ? skeletonInfo.count() : 1) + 1;
          int bones = skeletonInfo != null ? skeletonInfo.bones() : 0;
          int arrows = skeletonInfo != null ? skeletonInfo.arrows() : 0;
          // Bones and arrows are carried over unchanged, and only the count grows.
          skeletonData.setSpawnerInfo(pos, new SkeletonSpawnerData.SpawnerInfo(newCount, bones, arrows));
          // Players in creative (instabuild) keep the item.
          if (!player.getAbilities().instabuild)
            stack.shrink(1);
          player.sendSystemMessage(
              Component.literal("Added to stack! Total: " + newCount).withStyle(net.minecraft.ChatFormatting.GREEN));
          // Always reset spawner mob to skeleton
          String cmd = String.format(
              "data merge block %d %d %d {SpawnData:{entity:{id:\"minecraft:skeleton\"}},SpawnCount:0s,MinSpawnDelay:200s,MaxSpawnDelay:800s,RequiredPlayerRange:16s}",
              pos.getX(), pos.getY(), pos.getZ());
          // The command runs from the server's own source with output suppressed. Any failure is
          // swallowed, so the stack update above stands even if the NBT merge fails.
          try {
            world.getServer().getCommands().getDispatcher().execute(cmd,
                world.getServer().createCommandSourceStack().withSuppressedOutput());
          } catch (Exception e) {
          }
          // SUCCESS consumes the click, so vanilla does not also place the held spawner against
          // the block.
          return InteractionResult.SUCCESS;
        } else if (stack.is(Items.SPAWNER) && itemName(stack).contains("IRON GOLEM SPAWNER") && skeletonInfo == null && zombieInfo == null) {
          // Same rule as the skeleton branch: no record counts as 1, and the stored iron is kept.
          int newCount = (ironInfo != null ? ironInfo.count() : 1) + 1;
          int iron = ironInfo != null ? ironInfo.iron() : 0;
          ironData.setSpawnerInfo(pos, new IronSpawnerData.SpawnerInfo(newCount, iron));
          if (!player.getAbilities().instabuild)
            stack.shrink(1);
          player.sendSystemMessage(
              Component.literal("Added to stack! Total: " + newCount).withStyle(net.minecraft.ChatFormatting.GREEN));
          // Always reset spawner mob to iron golem
          String cmd = String.format(
              "data merge block %d %d %d {SpawnData:{entity:{id:\"minecraft:iron_golem\"}},SpawnCount:0s,MinSpawnDelay:200s,MaxSpawnDelay:800s,RequiredPlayerRange:16s}",
              pos.getX(), pos.getY(), pos.getZ());
          try {
            world.getServer().getCommands().getDispatcher().execute(cmd,
                world.getServer().createCommandSourceStack().withSuppressedOutput());
          } catch (Exception e) {
          }
          return InteractionResult.SUCCESS;
        } else if (stack.is(Items.SPAWNER) && itemName(stack).contains("ZOMBIE SPAWNER") && skeletonInfo == null && ironInfo == null) {
          // Same rule again: no record counts as 1, and the stored rotten flesh is kept.
          int newCount = (zombieInfo != null ? zombieInfo.count() : 1) + 1;
          int rottenFlesh = zombieInfo != null ? zombieInfo.rottenFlesh() : 0;
          zombieData.setSpawnerInfo(pos, new ZombieSpawnerData.SpawnerInfo(newCount, rottenFlesh));
          if (!player.getAbilities().instabuild)
            stack.shrink(1);
          player.sendSystemMessage(
              Component.literal("Added to stack! Total: " + newCount).withStyle(net.minecraft.ChatFormatting.GREEN));
          // Always reset spawner mob to zombie
          String cmd = String.format(
              "data merge block %d %d %d {SpawnData:{entity:{id:\"minecraft:zombie\"}},SpawnCount:0s,MinSpawnDelay:200s,MaxSpawnDelay:800s,RequiredPlayerRange:16s}",
              pos.getX(), pos.getY(), pos.getZ());
          try {
            world.getServer().getCommands().getDispatcher().execute(cmd,
                world.getServer().createCommandSourceStack().withSuppressedOutput());
          } catch (Exception e) {
          }
          return InteractionResult.SUCCESS;
        } else if (skeletonInfo != null) {
          SkeletonSpawnerManager.openMenu((ServerPlayer) player, pos);
          return InteractionResult.SUCCESS;
        } else if (ironInfo != null) {
          IronSpawnerManager.openMenu((ServerPlayer) player, pos);
          return InteractionResult.SUCCESS;
        } else if (zombieInfo != null) {
          ZombieSpawnerManager.openMenu((ServerPlayer) player, pos);
          // A spawner with no record in any store falls through to the final PASS and behaves as
          // vanilla.
          return InteractionResult.SUCCESS;
        }
      } else {
        // New spawner placement logic
        if (stack.is(Items.SPAWNER) && itemName(stack).contains("SKELETON SPAWNER")) {
          // The new block goes on the neighbour across the clicked face, the same cell vanilla
          // placement would use.
          BlockPos placePos = pos.relative(hitResult.getDirection());
          // If that cell is occupied, nothing is placed and the handler reaches the final PASS.
          if (world.getBlockState(placePos).canBeReplaced()) {
            // Flag 3 both notifies neighbours and sends the change to clients.
            world.setBlock(placePos, Blocks.SPAWNER.defaultBlockState(), 3);
            // Initialize spawner data for skeleton
            SkeletonSpawnerData data = SkeletonSpawnerData.get((ServerLevel) world);
            // A fresh record starts at one spawner with no stored bones or arrows.
            data.setSpawnerInfo(placePos, new SkeletonSpawnerData.SpawnerInfo(1, 0, 0));
            // Set NBT to ensure skeleton mob on first spawn
            String cmd = String.format(
                "data merge block %d %d %d {SpawnData:{entity:{id:\"minecraft:skeleton\"}},SpawnCount:0s,MinSpawnDelay:200s,MaxSpawnDelay:800s,RequiredPlayerRange:16s}",
                placePos.getX(), placePos.getY(), placePos.getZ());
            try {
              world.getServer().getCommands().getDispatcher().execute(cmd,
                  world.getServer().createCommandSourceStack().withSuppressedOutput());
            } catch (Exception e) {
            }
            // The item is used up only after the block and its record exist.
            if (!player.getAbilities().instabuild)
              stack.shrink(1);
            return InteractionResult.SUCCESS;
          }
        } else if (stack.is(Items.SPAWNER) && itemName(stack).contains("IRON GOLEM SPAWNER")) {
          BlockPos placePos = pos.relative(hitResult.getDirection());
          if (world.getBlockState(placePos).canBeReplaced()) {
            // Same placement steps as the skeleton branch, recorded in the iron golem store.
            world.setBlock(placePos, Blocks.SPAWNER.defaultBlockState(), 3);
            // Initialize spawner data for iron golem
            IronSpawnerData data = IronSpawnerData.get((ServerLevel) world);
            data.setSpawnerInfo(placePos, new IronSpawnerData.SpawnerInfo(1, 0));
            // Set NBT to ensure iron golem mob on first spawn
            String cmd = String.format(
                "data merge block %d %d %d {SpawnData:{entity:{id:\"minecraft:iron_golem\"}},SpawnCount:0s,MinSpawnDelay:200s,MaxSpawnDelay:800s,RequiredPlayerRange:16s}",
                placePos.getX(), placePos.getY(), placePos.getZ());
            try {
              world.getServer().getCommands().getDispatcher().execute(cmd,
                  world.getServer().createCommandSourceStack().withSuppressedOutput());
            } catch (Exception e) {
            }
            if (!player.getAbilities().instabuild)
              stack.shrink(1);
            return InteractionResult.SUCCESS;
          }
        } else if (stack.is(Items.SPAWNER) && itemName(stack).contains("ZOMBIE SPAWNER")) {
          BlockPos placePos = pos.relative(hitResult.getDirection());
          if (world.getBlockState(placePos).canBeReplaced()) {
            // Same placement steps, recorded in the zombie store with no stored rotten flesh.
            world.setBlock(placePos, Blocks.SPAWNER.defaultBlockState(), 3);
            // Initialize spawner data for zombie
            ZombieSpawnerData data = ZombieSpawnerData.get((ServerLevel) world);
            data.setSpawnerInfo(placePos, new ZombieSpawnerData.SpawnerInfo(1, 0));
            // Set NBT to ensure zombie mob on first spawn
            String cmd = String.format(
                "data merge block %d %d %d {SpawnData:{entity:{id:\"minecraft:zombie\"}},SpawnCount:0s,MinSpawnDelay:200s,MaxSpawnDelay:800s,RequiredPlayerRange:16s}",
                placePos.getX(), placePos.getY(), placePos.getZ());
            try {
              world.getServer().getCommands().getDispatcher().execute(cmd,
                  world.getServer().createCommandSourceStack().withSuppressedOutput());
            } catch (Exception e) {
            }
            if (!player.getAbilities().instabuild)
              stack.shrink(1);
            return InteractionResult.SUCCESS;
          }
        }
      }
      return InteractionResult.PASS;
    });

    // Shard item registration is skipped; the give command is used instead
    SHARD_ITEM = null;
    // SHARD_ITEM is left null here. Both tools are identified by isShardStack and isShardAxeStack,
    // which read the item type and name, not a registered item.
    LOGGER.info("Shard item registration skipped; using give-command fallback.");

    // Load persisted shard players
    loadShardPlayers();
    // Both files are read once at startup, before any command can change the in-memory data.
    loadShardCounts();

    // Register commands via Brigadier callback
    CommandRegistrationCallback.EVENT
        .register((dispatcher, buildContext, selection) -> {
          // /shard_pickaxe -> give a configured Netherite Pickaxe with custom name/lore
          dispatcher.register(Commands
              .literal("shard_pickaxe").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)).executes(ctx -> {
                ServerPlayer player;
                try {
                  // Throws when the source is not a player, such as the console or a command
                  // block, and the command then reports failure with 0.
                  player = ctx.getSource().getPlayerOrException();
                } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                  ctx.getSource().sendFailure(net.minecraft.network.chat.Component
                      .literal("Command must be run by a player in-game."));
                  return 0;
                }

                try {
                  // Give the item via the give command
                  String playerName = player.getName().getString();
                  // The item_name component sets ITEM_NAME to "SHARD PICKAXE", which isShardStack
                  // lowercases and matches. The command runs with the caller's own source and
                  // permissions.
                  String userCmd = "give " + playerName
                      + " minecraft:netherite_pickaxe[item_name={text:\"SHARD PICKAXE\",color:\"dark_purple\",bold:true},lore=[{text:\"Breaks 9 Blocks at Once\",color:\"white\"}],enchantments={fortune:3,efficiency:5,unbreaking:3,mending:1}] 1";
                  try {
                    ctx.getSource().getServer().getCommands().getDispatcher().execute(userCmd, ctx.getSource());
                  } catch (Throwable t2) {
                    // The fallback stack has no ITEM_NAME, so isShardStack is false for it and it
                    // mines like a plain netherite pickaxe. The player is still recorded as an
                    // owner below.
                    LOGGER.warn("Failed to run give command fallback, giving plain pickaxe", t2);
                    ItemStack stack = new ItemStack(Items.NETHERITE_PICKAXE);
                    try {
                      player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
                    } catch (Throwable ignored) {
                      player.getInventory().add(stack);
                    }
                  }
                  // Remember this player as a shard pickaxe owner.
                  shardPlayers.add(player.getUUID());
                  // The whole owner set is written to disk after each grant.
                  saveShardPlayers();
                  ctx.getSource().sendSuccess(() -> Component.literal("Gave Shard Pickaxe (server-side)")
                      .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), false);
                  // Returning 1 reports one success to Brigadier, and 0 reports failure.
                  return 1;
                } catch (Throwable t) {
                  LOGGER.error("Failed to give shard pickaxe", t);
                  ctx.getSource()
                      .sendFailure(Component.literal("Failed to give shard pickaxe: " + t.getMessage()));
                  return 0;
                }
              }));
          // /shard_axe -> give netherite axe with shard treatment
          dispatcher.register(Commands
              .literal("shard_axe").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)).executes(ctx -> {
                ServerPlayer player;
                try {
                  player = ctx.getSource().getPlayerOrException();
                } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                  ctx.getSource().sendFailure(net.minecraft.network.chat.Component
                      .literal("Command must be run by a player in-game."));
                  return 0;
                }

                try {
                  // The name is pasted into the command text, so give resolves its target by that
                  // name.
                  String playerName = player.getScoreboardName();
                  // ITEM_NAME "SHARD AXE" is what isShardAxeStack matches. This command does not
                  // add the player to shardPlayers.
                  String userCmd = "give " + playerName
                      + " minecraft:netherite_axe[item_name={text:\"SHARD AXE\",color:\"dark_purple\",bold:true},lore=[{text:\"Cuts Connected Logs\",color:\"white\"}],enchantments={efficiency:5,unbreaking:3,mending:1}] 1";
                  try {
                    ctx.getSource().getServer().getCommands().getDispatcher().execute(userCmd, ctx.getSource());
                  } catch (Throwable t2) {
                    LOGGER.warn("Failed to run shard axe give command fallback, giving plain axe", t2);
                    ItemStack stack = new ItemStack(Items.NETHERITE_AXE);
                    try {
                      player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
                    } catch (Throwable ignored) {
                      player.getInventory().add(stack);
                    }
                  }
                  ctx.getSource().sendSuccess(() -> Component.literal("Gave Shard Axe (server-side)")
                      .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), false);
                  return 1;
                } catch (Throwable t) {
                  LOGGER.error("Failed to give shard axe", t);
                  ctx.getSource().sendFailure(Component.literal("Failed to give shard axe: " + t.getMessage()));
                  return 0;
                }
              }));
        });

    // Block break interception: in the build dimension and the overworld, stone-like
    // blocks cannot be broken with an empty hand
    PlayerBlockBreakEvents.BEFORE.register((net.minecraft.world.level.Level world,
        net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state,
        net.minecraft.world.level.block.entity.BlockEntity be) -> {
      // If this is a spawner, handle custom drops
      if (!world.isClientSide()) {
        // Checked first and in every dimension, so no player break of these blocks ever reaches
        // the spawner or stone logic.
        if (state.is(Blocks.TRIAL_SPAWNER) || state.is(Blocks.VAULT)) {
          return false; // Prevent breaking trial spawners and vaults in any dimension
        }
        // Spawner drops are spawned here, before the break completes. A spawner is not in
        // STONE_BLOCKS, so the handler then returns true and the break goes ahead.
        if (state.is(Blocks.SPAWNER)) {
          // Blaze spawners cannot be broken
          if (be instanceof net.minecraft.world.level.block.entity.SpawnerBlockEntity spawnerEntity) {
            // The entity id is read from SpawnData.entity.id. Each getter returns an Optional, so
            // a missing tag skips the blaze check rather than throwing.
            net.minecraft.nbt.CompoundTag nbt = spawnerEntity.saveWithFullMetadata(world.registryAccess());
            if (nbt.contains("SpawnData")) {
              var spawnData = nbt.getCompound("SpawnData");
              if (spawnData.isPresent() && spawnData.get().contains("entity")) {
                var entity = spawnData.get().getCompound("entity");
                // Blaze spawners cannot be broken whether or not any store has a record for them.
                if (entity.isPresent() && "minecraft:blaze".equals(entity.get().getString("id").orElse(""))) {
                  return false;
                }
              }
            }
          }
          // Skeleton spawner drop logic
          SkeletonSpawnerData skeletonData = SkeletonSpawnerData.get((ServerLevel) world);
          // The three stores are checked independently, so a record in any of them at this
          // position drops its items.
          SkeletonSpawnerData.SpawnerInfo skeletonInfo = skeletonData.getSpawnerInfo(pos);
          if (skeletonInfo != null) {
            // The drop keeps the full stack count, in stacks of at most 64, and the ITEM_NAME, so
            // the name-based checks can match it again when it is placed.
            for (int count = skeletonInfo.count(); count > 0; count -= 64) {
              ItemStack dropStack = new ItemStack(Items.SPAWNER, Math.min(count, 64));
              // Name the dropped spawner stack via ITEM_NAME
              dropStack.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.literal("SKELETON SPAWNER").withStyle(
                  net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.BOLD));
              net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(world,
                  pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, dropStack);
              world.addFreshEntity(item);
            }
            // Bones drop in stacks of at most 64. For example, 150 bones drop as 64, 64 and 22.
            int bones = skeletonInfo.bones();
            while (bones > 0) {
              int dropAmount = Math.min(bones, 64);
              net.minecraft.world.entity.item.ItemEntity boneItem = new net.minecraft.world.entity.item.ItemEntity(world,
                  pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                  new ItemStack(Items.BONE, dropAmount));
              world.addFreshEntity(boneItem);
              bones -= dropAmount;
            }
            int arrows = skeletonInfo.arrows();
            while (arrows > 0) {
              int dropAmount = Math.min(arrows, 64);
              net.minecraft.world.entity.item.ItemEntity arrowItem = new net.minecraft.world.entity.item.ItemEntity(
                  world, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                  new ItemStack(Items.ARROW, dropAmount));
              world.addFreshEntity(arrowItem);
              arrows -= dropAmount;
            }
            // Clearing the record makes a later spawner at this position start fresh.
            skeletonData.setSpawnerInfo(pos, null);
          }
          // Iron golem spawner drop logic
          IronSpawnerData ironData = IronSpawnerData.get((ServerLevel) world);
          IronSpawnerData.SpawnerInfo ironInfo = ironData.getSpawnerInfo(pos);
          if (ironInfo != null) {
            // Same split as for skeleton spawners: the full count in named stacks of at most 64.
            for (int count = ironInfo.count(); count > 0; count -= 64) {
              ItemStack dropStack = new ItemStack(Items.SPAWNER, Math.min(count, 64));
              dropStack.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.literal("IRON GOLEM SPAWNER").withStyle(
                  net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.BOLD));
              net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(world,
                  pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, dropStack);
              world.addFreshEntity(item);
            }
            // Stored iron ingots drop in stacks of at most 64.
            int iron = ironInfo.iron();
            while (iron > 0) {
              int dropAmount = Math.min(iron, 64);
              net.minecraft.world.entity.item.ItemEntity ironItem = new net.minecraft.world.entity.item.ItemEntity(world,
                  pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                  new ItemStack(Items.IRON_INGOT, dropAmount));
              world.addFreshEntity(ironItem);
              iron -= dropAmount;
            }
            // The iron golem record is cleared just as the skeleton record is.
            ironData.setSpawnerInfo(pos, null);
          }
          // Zombie spawner drop logic
          ZombieSpawnerData zombieData = ZombieSpawnerData.get((ServerLevel) world);
          ZombieSpawnerData.SpawnerInfo zombieInfo = zombieData.getSpawnerInfo(pos);
          if (zombieInfo != null) {
            // Same split again for zombie spawners, named "ZOMBIE SPAWNER" so placement and
            // stacking can match them.
            for (int count = zombieInfo.count(); count > 0; count -= 64) {
              ItemStack dropStack = new ItemStack(Items.SPAWNER, Math.min(count, 64));
              dropStack.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.literal("ZOMBIE SPAWNER").withStyle(
                  net.minecraft.ChatFormatting.GRAY, net.minecraft.ChatFormatting.BOLD));
              net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(world,
                  pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, dropStack);
              world.addFreshEntity(item);
            }
            // Stored rotten flesh drops in stacks of at most 64.
            int rotten = zombieInfo.rottenFlesh();
            while (rotten > 0) {
              int dropAmount = Math.min(rotten, 64);
              net.minecraft.world.entity.item.ItemEntity fleshItem = new net.minecraft.world.entity.item.ItemEntity(
                  world, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                  new ItemStack(Items.ROTTEN_FLESH, dropAmount));
              world.addFreshEntity(fleshItem);
              rotten -= dropAmount;
            }
            // The zombie record is cleared just as the others are.
            zombieData.setSpawnerInfo(pos, null);
          }
        }
      }
      try {
        // The stone rule covers only the overworld and the build dimension, as
        // isStoneMiningProtectedLevel defines.
        if (!isStoneMiningProtectedLevel(world))
          return true; // allow normal breaking outside protected dimensions
        if (!isStoneLike(state.getBlock()))
          return true; // only intercept stone-like blocks
        // This reads the player passed to the event. When the shard pickaxe calls this handler for
        // its extra blocks, the pickaxe is in hand and stone passes.
        ItemStack main = player.getMainHandItem();
        if (main == null || main.isEmpty()) {
          // Prevent manual breaking with an empty hand in shard-protected dimensions.
          return false;
        }
        // Any held item allows default breaking.
        return true;
      } catch (Throwable t) {
        LOGGER.warn("Error in shard BEFORE break handler", t);
        // An error in the check lets the break go ahead rather than blocking it.
        return true;
      }
    });

    // After a block is actually broken (performed by a player), if they used a
    // shard pickaxe,
    // destroy neighbors in a 3x3 oriented around the broken block according to the
    // player's view.
    PlayerBlockBreakEvents.AFTER.register((net.minecraft.world.level.Level world,
        net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state,
        net.minecraft.world.level.block.entity.BlockEntity be) -> {
      // The tool is read after the break. A tool that broke on this hit is empty now, so no area
      // effect follows.
      ItemStack stack = player.getMainHandItem();
      if (stack == null || stack.isEmpty())
        return;
      // The axe path is checked first and always returns, so a shard axe never runs the 3x3 logic.
      if (isShardAxeStack(stack)) {
        if (shardAxeBreakingPlayers.contains(player.getUUID()))
          return;
        if (!isLogLike(state))
          return;

        // The guard is set before the fill and cleared in finally, so an exception inside cannot
        // leave the player blocked for good.
        shardAxeBreakingPlayers.add(player.getUUID());
        try {
          breakConnectedLogs(world, player, pos);
        } finally {
          shardAxeBreakingPlayers.remove(player.getUUID());
        }
        return;
      }
      if (!isShardStack(stack))
        return;

      // Determine orientation: get plane where the broken block lies. We'll choose
      // a 3x3 plane (two axes) to destroy based on the player's look direction.
      net.minecraft.world.phys.Vec3 look = player.getLookAngle();
      double ax = Math.abs(look.x());
      double ay = Math.abs(look.y());
      double az = Math.abs(look.z());
      // A HashSet, so the order in which neighbours break is unspecified.
      java.util.Set<BlockPos> targets = new java.util.HashSet<>();

      // If the player is looking vertically (up/down dominant), mine a horizontal 3x3
      // (XZ plane).
      if (ay > ax && ay > az) {
        for (int dx = -1; dx <= 1; dx++)
          for (int dz = -1; dz <= 1; dz++)
            targets.add(pos.offset(dx, 0, dz));
      } else if (ax > az) {
        // looking along X: choose YZ plane, vary Y and Z
        for (int dy = -1; dy <= 1; dy++)
          for (int dz = -1; dz <= 1; dz++)
            targets.add(pos.offset(0, dy, dz));
      } else {
        // looking along Z: choose XY plane varying X and Y
        for (int dy = -1; dy <= 1; dy++)
          for (int dx = -1; dx <= 1; dx++)
            targets.add(pos.offset(dx, dy, 0));
      }

      // Skip the center block, which is already broken.
      targets.remove(pos);

      // These are neighbour blocks only, at most 8 of them. Each passes the same BEFORE rules as a
      // block broken by hand, drops what the held tool gives, and costs the tool no durability.
      for (BlockPos tpos : targets) {
        // Air cells in the plane are skipped.
        BlockState bs = world.getBlockState(tpos);
        if (bs.isAir())
          continue;
        // A destroy speed below 0 marks unbreakable blocks. This also skips blocks with speed 0,
        // which vanilla breaks instantly, such as torches.
        if (bs.getDestroySpeed(world, tpos) <= 0) {
          // unbreakable
          continue;
        }
        // Calls every BEFORE listener directly, including the one above, so vault, trial spawner
        // and blaze refusals and spawner drops apply to neighbours too. A false result skips that
        // one block.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, tpos, bs, world.getBlockEntity(tpos)))
          continue;
        // Destroy block naturally (drop items for the held tool, so fortune and silk touch apply)
        net.minecraft.world.level.block.Block.dropResources(bs, world, tpos, world.getBlockEntity(tpos), player, stack);
        world.destroyBlock(tpos, false, player);
        // Spawn purple portal particles on the server for feedback
        if (world instanceof net.minecraft.server.level.ServerLevel s) {
          // Eight portal particles spread 0.2 around the block centre, sent from the server to
          // nearby clients.
          s.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
              tpos.getX() + 0.5, tpos.getY() + 0.5, tpos.getZ() + 0.5,
              8, 0.2, 0.2, 0.2, 0.0);
        }
      }
    });

  }

  /**
   * Flood fill across all 26 neighbours, limited to a cube within 8 blocks of origin on each axis.
   * Every log is collected first and broken afterwards with normal drops. The origin is already
   * broken, so the search starts from the logs around it.
   */
  private static void breakConnectedLogs(net.minecraft.world.level.Level world, net.minecraft.world.entity.player.Player player, BlockPos origin) {
    java.util.Set<BlockPos> visited = new java.util.HashSet<>();
    java.util.Set<BlockPos> targets = new java.util.HashSet<>();
    java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();

    // Start from all log positions adjacent to the origin (excluding the origin itself)
    for (int dx = -1; dx <= 1; dx++) {
      for (int dy = -1; dy <= 1; dy++) {
        for (int dz = -1; dz <= 1; dz++) {
          if (dx == 0 && dy == 0 && dz == 0) continue;
          BlockPos neighbor = origin.offset(dx, dy, dz);
          if (!isWithinShardAxeRadius(origin, neighbor)) continue;
          if (isLogLike(world.getBlockState(neighbor))) {
            queue.add(neighbor);
          }
        }
      }
    }

    while (!queue.isEmpty()) {
      BlockPos current = queue.removeFirst();
      // visited.add is false for a position seen before. Positions out of range or not logs are
      // also marked visited, so none is tested twice.
      if (!visited.add(current) || !isWithinShardAxeRadius(origin, current) || !isLogLike(world.getBlockState(current))) {
        continue;
      }
      targets.add(current);

      for (int dx = -1; dx <= 1; dx++) {
        for (int dy = -1; dy <= 1; dy++) {
          for (int dz = -1; dz <= 1; dz++) {
            if (dx == 0 && dy == 0 && dz == 0) continue;
            BlockPos next = current.offset(dx, dy, dz);
            // Every unvisited neighbour in range is queued, logs or not, and filtered when it is
            // dequeued. The cube holds 17^3 = 4913 positions, which bounds the work.
            if (!visited.contains(next) && isWithinShardAxeRadius(origin, next)) {
              queue.add(next);
            }
          }
        }
      }
    }

    // Each state is read again before breaking, so a position that is no longer a log or cannot be
    // broken is skipped.
    for (BlockPos target : targets) {
      BlockState blockState = world.getBlockState(target);
      if (!isLogLike(blockState)) continue;
      if (blockState.getDestroySpeed(world, target) <= 0) continue;

      // true drops the block's items, and the player is passed as the breaking entity.
      world.destroyBlock(target, true, player);
      if (world instanceof net.minecraft.server.level.ServerLevel serverLevel) {
        serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL,
            target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5,
            8, 0.2, 0.2, 0.2, 0.0);
      }
    }
  }

  /**
   * A per-axis limit of 8 forms a 17 x 17 x 17 cube centred on origin, not a sphere.
   */
  private static boolean isWithinShardAxeRadius(BlockPos origin, BlockPos pos) {
    return Math.abs(pos.getX() - origin.getX()) <= 8
        && Math.abs(pos.getY() - origin.getY()) <= 8
        && Math.abs(pos.getZ() - origin.getZ()) <= 8;
  }

  /**
   * Membership is by block tag, so every block type in the logs tag counts.
   */
  private static boolean isLogLike(BlockState state) {
    return state.is(BlockTags.LOGS);
  }

  // Load stored shard players from disk
  private static void loadShardPlayers() {
    // A missing file leaves the set empty. Blank or unparseable lines are skipped, and duplicates
    // collapse in the set. Entries read before an I/O error are kept.
    try {
      if (!java.nio.file.Files.exists(SHARD_FILE))
        return;
      var lines = java.nio.file.Files.readAllLines(SHARD_FILE);
      for (var l : lines) {
        if (l == null || l.isBlank())
          continue;
        try {
          shardPlayers.add(java.util.UUID.fromString(l.trim()));
        } catch (IllegalArgumentException ignored) {
        }
      }
    } catch (Throwable t) {
      LOGGER.warn("Failed to load shard players file", t);
    }
  }

  /**
   * Rewrites the file from the current set in HashSet order. An empty set writes an empty file.
   */
  public static void saveShardPlayers() {
    try {
      java.nio.file.Files.createDirectories(SHARD_FILE.getParent());
      List<String> lines = new ArrayList<>();
      for (java.util.UUID u : shardPlayers)
        lines.add(u.toString());
      java.nio.file.Files.write(SHARD_FILE, lines);
    } catch (Throwable t) {
      LOGGER.warn("Failed to save shard players file", t);
    }
  }

  /**
   * Each line must split into exactly two parts around ':'. A bad UUID or number throws an
   * IllegalArgumentException (NumberFormatException is one), and that line is skipped. Parts are
   * not trimmed, and a later line for the same UUID replaces an earlier one.
   */
  private static void loadShardCounts() {
    try {
      if (!java.nio.file.Files.exists(SHARD_COUNTS_FILE))
        return;
      var lines = java.nio.file.Files.readAllLines(SHARD_COUNTS_FILE);
      for (var l : lines) {
        if (l == null || l.isBlank())
          continue;
        var parts = l.split(":");
        if (parts.length == 2) {
          try {
            java.util.UUID uuid = java.util.UUID.fromString(parts[0]);
            int count = Integer.parseInt(parts[1]);
            shardCounts.put(uuid, count);
          } catch (IllegalArgumentException ignored) {
          }
        }
      }
    } catch (Throwable t) {
      LOGGER.warn("Failed to load shard counts file", t);
    }
  }

  /**
   * Writes one "uuid:count" line per map entry, replacing the file.
   */
  private static void saveShardCounts() {
    try {
      java.nio.file.Files.createDirectories(SHARD_COUNTS_FILE.getParent());
      List<String> lines = new ArrayList<>();
      for (java.util.Map.Entry<java.util.UUID, Integer> e : shardCounts.entrySet()) {
        lines.add(e.getKey() + ":" + e.getValue());
      }
      java.nio.file.Files.write(SHARD_COUNTS_FILE, lines);
    } catch (Throwable t) {
      LOGGER.warn("Failed to save shard counts file", t);
    }
  }

  // Periodic shard rewards (every 30 minutes playtime)
  private static final java.util.Map<java.util.UUID, Integer> lastShardRewardTimes = new java.util.HashMap<>();
  
  private static void registerShardRewardTimer() {
    ServerTickEvents.END_SERVER_TICK.register(server -> {
      for (ServerPlayer player : server.getPlayerList().getPlayers()) {
        try {
          // PLAY_TIME counts ticks, read fresh for each online player on every server tick.
          int playTime = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
          // The reward marks are kept only in memory and are not saved. A player with no entry, as
          // after a restart, is measured from the start of the current 30-minute interval, so
          // intervals already played are not paid again.
          int lastRewardTime = lastShardRewardTimes.computeIfAbsent(player.getUUID(), id -> (playTime / SHARD_REWARD_INTERVAL) * SHARD_REWARD_INTERVAL);
          
          // Example: a first sighting at 80,000 ticks sets the mark to 72,000. At 108,000 ticks,
          // (108,000 - 72,000) / 36,000 = 1 interval pays 5 shards.
          if (playTime >= lastRewardTime + SHARD_REWARD_INTERVAL) {
            // Give shards based on how many 30-min intervals they've played
            int rewardCount = (playTime - lastRewardTime) / SHARD_REWARD_INTERVAL;
            if (rewardCount > 0) {
              // Shard balances are stored in the overworld's MoneyData.
              MoneyCommands.MoneyData data = MoneyCommands.MoneyData.get(server.overworld());
              long currentShards = data.getShards(player.getUUID());
              data.setShards(player.getUUID(), currentShards + (5L * rewardCount));
              // The mark moves by whole intervals, not to playTime, so leftover time carries over.
              // In the example above the mark becomes 144,000, and 6,000 ticks count toward the
              // next payout.
              lastShardRewardTimes.put(player.getUUID(), lastRewardTime + (rewardCount * SHARD_REWARD_INTERVAL));
              
              player.sendSystemMessage(Component.literal("You received " + (5 * rewardCount) + " shards for playing!")
                  .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
            }
          } else if (playTime < lastRewardTime) {
            // Playtime dropped below the last reward mark; resync to the current interval
            lastShardRewardTimes.put(player.getUUID(), (playTime / SHARD_REWARD_INTERVAL) * SHARD_REWARD_INTERVAL);
          }
        } catch (Throwable t) {
          // A failure for one player is logged and the loop goes on to the others.
          LOGGER.error("Failed to give periodic shard reward to " + player.getName().getString(), t);
        }
      }
    });
  }

  private static void updateShardScoreboard(ServerPlayer player, int count) {
    // Only logs the new count
    LOGGER.info("Player " + player.getName().getString() + " now has " + count + " shard pickaxes");
  }

  /**
   * Example: id("build") gives wjdimension:build.
   */
  public static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath(MOD_ID, path);
  }

  /**
   * Block positions as "x,y,z", for saved maps keyed by position: the keys of an unbounded map must
   * serialize as strings.
   */
  public static final com.mojang.serialization.Codec<BlockPos> BLOCK_POS_KEY_CODEC = com.mojang.serialization.Codec.STRING.xmap(key -> {
    String[] xyz = key.split(",");
    return new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
  }, pos -> pos.getX() + "," + pos.getY() + "," + pos.getZ());

  /**
   * Returns true when the provided level is the custom build dimension.
   */
  public static boolean isBuildLevel(Level level) {
    // Only dimension keys are compared, so any level object for that dimension matches.
    return level.dimension().equals(BUILD_LEVEL);
  }

  public static boolean isBuildLevel(ResourceKey<Level> levelKey) {
    // Overload for callers that hold only the dimension key.
    return levelKey.equals(BUILD_LEVEL);
  }

  private static boolean isStoneMiningProtectedLevel(Level level) {
    // The two dimensions where the empty-hand stone rule applies.
    return isBuildLevel(level) || level.dimension().equals(Level.OVERWORLD);
  }

  /**
   * Returns true for a Netherite Pickaxe stack whose name contains
   * "shard pickaxe" (case-insensitive).
   */
  public static boolean isShardStack(ItemStack stack) {
    if (stack == null || stack.isEmpty())
      return false;
    try {
      // The item type is checked before the name, so a name alone is not enough. Only ITEM_NAME is
      // read, so a name given by renaming a pickaxe does not count.
      if (stack.getItem() != Items.NETHERITE_PICKAXE)
        return false;
      try {
        String name = itemName(stack);
        return name != null && name.toLowerCase().contains("shard pickaxe");
      } catch (Throwable ignored) {
        return false;
      }
    } catch (Throwable t) {
      LOGGER.warn("Error inspecting item for shard check", t);
      return false;
    }
  }

  /**
   * Mirrors isShardStack for a netherite axe whose ITEM_NAME contains "shard axe" in any case.
   * Errors give false.
   */
  public static boolean isShardAxeStack(ItemStack stack) {
    if (stack == null || stack.isEmpty())
      return false;
    try {
      if (stack.getItem() != Items.NETHERITE_AXE)
        return false;
      try {
        String name = itemName(stack);
        return name != null && name.toLowerCase().contains("shard axe");
      } catch (Throwable ignored) {
        return false;
      }
    } catch (Throwable t) {
      LOGGER.warn("Error inspecting item for shard axe check", t);
      return false;
    }
  }
}
