// Stand-in for the game's DataFixTypes: which data fixer a saved file goes through (none run here).
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL, PLAYER, SAVED_DATA_COMMAND_STORAGE }
