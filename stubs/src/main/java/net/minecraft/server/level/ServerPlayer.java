// Stand-in for the game's ServerPlayer: game mode, stats, teleports, menus and messages of a connected player.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private final ServerStatsCounter stats;
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ServerStatsCounter stats) {
        super(level, profile);
        this.server = server;
        this.stats = stats;
    }

    @Override public ServerLevel level() { return (ServerLevel) level; }
    public MinecraftServer getServer() { return server; }
    public ServerStatsCounter getStats() { return stats; }
    public GameType gameMode() { return gameMode; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public void awardStat(Identifier stat) { stats.increment(Stats.CUSTOM.get(stat), 1); }

    /**
     * Only instabuild and invulnerable follow the mode here; the game also sets the flight
     * abilities and tells the client of the change.
     */
    public void setGameMode(GameType mode) {
        gameMode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, level(), server.isOp(getScoreboardName()) ? 4 : 0, false); }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) { connection.send(new ClientboundSystemChatPacket(message, overlay)); }

    /** Using a block: UseBlockCallback first, then the block's own use, then a held block item placed on that face. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(this, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos, face));
        if (result != InteractionResult.PASS || isSpectator()) return result;
        BlockState state = level.getBlockState(pos);
        if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
            openMenu(new MenuProvider() {
                @Override public Component getDisplayName() { return state.getBlock().asItem().getName(); }

                @Override
                public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                    chest.unpackLootTable();
                    return new ChestMenu(MenuType.GENERIC_9x3, id, inventory, chest, 3);
                }
            });
            return InteractionResult.SUCCESS;
        }
        // Vaults and trial spawners only report the use here, instead of running their own
        // behavior as they do in the game.
        if (state.is(Blocks.VAULT) || state.is(Blocks.TRIAL_SPAWNER)) {
            connection.connection.show("used " + state + " at " + pos);
            return InteractionResult.SUCCESS;
        }
        ItemStack held = getMainHandItem();
        Block block = held.getItem().getBlock();
        BlockPos place = state.canBeReplaced() ? pos : pos.relative(face);
        if (block == null || !level.getBlockState(place).canBeReplaced() || !level.setBlock(place, block.defaultBlockState(), 3)) return InteractionResult.PASS;
        if (!getAbilities().instabuild) held.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Breaking a block: PlayerBlockBreakEvents.BEFORE may keep it; else it goes, dropping for the held tool unless in creative, then AFTER. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockEntity entity = level.getBlockEntity(pos);
        if (state.isAir() || isSpectator() || state.getDestroySpeed(level, pos) < 0 && !isCreative()
                || !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, this, pos, state, entity)) {
            connection.connection.show(state + " at " + pos + " stays");
            return false;
        }
        if (!isCreative()) Block.dropResources(state, level, pos, entity, this, getMainHandItem());
        level.destroyBlock(pos, false, this);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, this, pos, state, entity);
        return true;
    }

    /**
     * The relative set and resetCamera are ignored, so the coordinates are always absolute; the
     * game adds the parts named in relative to the current position.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean resetCamera) {
        this.level = level;
        setPos(x, y, z);
        setRot(yRot, xRot);
        connection.connection.show(String.format("teleported to %s %.1f %.1f %.1f", level.dimension().identifier(), x, y, z));
        return true;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        connection.connection.openMenu(menu, provider.getDisplayName());
        menu.setSynchronizer(connection.connection::syncMenu);
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        connection.connection.closeMenu();
    }

    /**
     * Health is refilled and the player is sent to the overworld spawn at once, while the game
     * waits for the client to ask to respawn and keeps items when keepInventory is on.
     */
    @Override
    public void die(DamageSource source) {
        server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
        awardStat(Stats.DEATHS);
        if (source.getEntity() instanceof ServerPlayer killer) killer.awardStat(Stats.PLAYER_KILLS);
        for (int i = 0; i < 37; i++) {
            drop(getInventory().getItem(i), true);
            getInventory().setItem(i, ItemStack.EMPTY);
        }
        setHealth(getMaxHealth());
        teleportTo(server.overworld(), 0.5, server.overworld().getSpawnY(), 0.5, Set.of(), getYRot(), getXRot(), true);
    }
}
