/*
 * Adds the /sethome, /home and /delhome commands, which let each player save up to three named
 * positions and teleport back to them. Each command normalizes the name argument and then works on
 * one HomeData object stored in the overworld's saved-data storage. HomeData keeps a map from
 * player UUID to that player's homes and marks itself dirty after each change so the game saves
 * it. A Home records the dimension identifier, coordinates and facing, and /home turns the
 * identifier back into a level key when it teleports. /home and /delhome suggest the calling
 * player's current home names.
 */
package net.cyrorel.wjdimension;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class HomeCommands {
    /**
     * Caps new names only; replacing an existing home is allowed even when the player is at the
     * limit.
     */
    private static final int MAX_HOMES = 3;

    private HomeCommands() {
    }

    public static void register() {
        // All three commands take one quoted-or-plain string argument, and the suggestion lists
        // come from the caller's own homes.
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> {
            dispatcher.register(Commands.literal("sethome")
                    .then(Commands.argument("name", StringArgumentType.string())
                            .executes(HomeCommands::setHome)));

            dispatcher.register(Commands.literal("home")
                    .then(Commands.argument("name", StringArgumentType.string())
                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                    getPlayerHomes(context).keySet(), builder))
                            .executes(HomeCommands::teleportHome)));

            dispatcher.register(Commands.literal("delhome")
                    .then(Commands.argument("name", StringArgumentType.string())
                            .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                    getPlayerHomes(context).keySet(), builder))
                            .executes(HomeCommands::deleteHome)));
        });
    }

    private static int setHome(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // After trimming and lowercasing, " Base " and "base" name the same home, and input made
        // only of spaces becomes empty.
        String name = normalizeName(StringArgumentType.getString(context, "name"));
        if (name.isEmpty()) {
            context.getSource().sendFailure(Component.literal("Home name cannot be empty."));
            return 0;
        }

        HomeData data = HomeData.get(player.level());
        Map<String, Home> homes = data.getHomes(player.getUUID());
        boolean overwriteExisting = homes.containsKey(name);
        // With three homes saved, "/sethome base" succeeds if "base" exists because it replaces
        // that entry, while a fourth new name fails.
        if (!overwriteExisting && homes.size() >= MAX_HOMES) {
            context.getSource().sendFailure(Component.literal("You Reached Home Limits").withStyle(ChatFormatting.RED));
            return 0;
        }

        data.setHome(player.getUUID(), name, Home.from(player));
        context.getSource().sendSuccess(() -> Component.literal("Home set").withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    private static int teleportHome(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String name = normalizeName(StringArgumentType.getString(context, "name"));
        // getHomes never returns null, so a player with no homes just gets a null lookup here.
        Home home = HomeData.get(player.level()).getHomes(player.getUUID()).get(name);

        if (home == null) {
            context.getSource().sendFailure(Component.literal("You do not have a home named '" + name + "'."));
            return 0;
        }

        // The server returns null when no level with the saved dimension key exists.
        ServerLevel targetLevel = context.getSource().getServer().getLevel(home.levelKey());
        if (targetLevel == null) {
            context.getSource().sendFailure(Component.literal("That home's dimension is not loaded."));
            return 0;
        }

        // Riding is stopped first so the player is moved alone and not left on, or pulling along,
        // the vehicle.
        if (player.isPassenger()) {
            player.stopRiding();
        }
        // An empty relative-movement set makes the coordinates and rotation absolute.
        player.teleportTo(targetLevel, home.x(), home.y(), home.z(), Set.of(), home.yaw(), home.pitch(), true);
        // Clears fall distance built up before the teleport so it does not cause damage after
        // arriving.
        player.resetFallDistance();
        return 1;
    }

    private static int deleteHome(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String name = normalizeName(StringArgumentType.getString(context, "name"));
        boolean removed = HomeData.get(player.level()).deleteHome(player.getUUID(), name);
        if (!removed) {
            context.getSource().sendFailure(Component.literal("You do not have a home named '" + name + "'."));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal("Home Deleted").withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    private static Map<String, Home> getPlayerHomes(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        return HomeData.get(player.level()).getHomes(player.getUUID());
    }

    private static String normalizeName(String name) {
        // Every command uses this, so stored keys are always in trimmed lowercase form.
        return name.trim().toLowerCase();
    }

    /**
     * The dimension is stored as an identifier, which the codec can save directly, and turned back
     * into a level key only when needed.
     */
    private record Home(Identifier dimension, double x, double y, double z, float yaw, float pitch) {
        private static final Codec<Home> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(Home::dimension),
                Codec.DOUBLE.fieldOf("x").forGetter(Home::x),
                Codec.DOUBLE.fieldOf("y").forGetter(Home::y),
                Codec.DOUBLE.fieldOf("z").forGetter(Home::z),
                Codec.FLOAT.fieldOf("yaw").forGetter(Home::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(Home::pitch)
        ).apply(instance, Home::new));

        /**
         * Yaw comes from the Y rotation and pitch from the X rotation, matching the order
         * teleportTo expects.
         */
        private static Home from(ServerPlayer player) {
            return new Home(
                    player.level().dimension().identifier(),
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    player.getYRot(),
                    player.getXRot()
            );
        }

        private ResourceKey<Level> levelKey() {
            return ResourceKey.create(Registries.DIMENSION, dimension);
        }
    }

    /**
     * One instance holds every player's homes; its codec nests a UUID-keyed map, with UUIDs
     * written as strings, around a name-keyed map of Home records under the "homes" field.
     */
    public static final class HomeData extends SavedData {
        private static final Codec<Map<String, Home>> PLAYER_HOMES_CODEC =
                Codec.unboundedMap(Codec.STRING, Home.CODEC);
        private static final Codec<Map<UUID, Map<String, Home>>> HOMES_CODEC =
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, PLAYER_HOMES_CODEC);
        private static final Codec<HomeData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                HOMES_CODEC.fieldOf("homes").forGetter(HomeData::homes)
        ).apply(instance, HomeData::new));
        private static final SavedDataType<HomeData> TYPE = new SavedDataType<>(
                WjDimension.id("homes"),
                HomeData::new,
                CODEC,
                DataFixTypes.SAVED_DATA_COMMAND_STORAGE
        );

        /**
         * Inner maps are LinkedHashMaps, so suggestion lists follow the order the homes were set.
         */
        private final Map<UUID, Map<String, Home>> homes = new HashMap<>();

        private HomeData() {
            this(new HashMap<>());
        }

        private HomeData(Map<UUID, Map<String, Home>> homes) {
            // Each decoded inner map is copied into a new LinkedHashMap owned by this object, so
            // later put and remove calls never touch the map the codec produced.
            homes.forEach((uuid, playerHomes) -> this.homes.put(uuid, new LinkedHashMap<>(playerHomes)));
        }

        private static HomeData get(ServerLevel level) {
            // Always reads from the overworld's storage, so a player sees the same homes from any
            // dimension; the data is created empty if none has been saved.
            return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
        }

        private Map<UUID, Map<String, Home>> homes() {
            return homes;
        }

        private Map<String, Home> getHomes(UUID playerUuid) {
            // Creates and stores an empty map for a player with no homes, so callers can call get,
            // size or put without a null check.
            return homes.computeIfAbsent(playerUuid, uuid -> new LinkedHashMap<>());
        }

        private void setHome(UUID playerUuid, String name, Home home) {
            getHomes(playerUuid).put(name, home);
            setDirty();
        }

        private boolean deleteHome(UUID playerUuid, String name) {
            Map<String, Home> playerHomes = getHomes(playerUuid);
            if (playerHomes.remove(name) == null) {
                return false;
            }
            // The player's entry is dropped once their last home is deleted, so the saved data
            // holds no empty maps.
            if (playerHomes.isEmpty()) {
                homes.remove(playerUuid);
            }
            setDirty();
            return true;
        }
    }
}
