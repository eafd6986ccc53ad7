// Stand-in for the game's WorldBorder, at the game's default: centre 0,0 and size 59,999,968.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Unlike the game's border, nothing here moves over time, deals damage or notifies listeners.
 */
public class WorldBorder {
    private double centerX, centerZ;
    private double size = 59_999_968;

    public double getCenterX() { return centerX; }
    public double getCenterZ() { return centerZ; }
    public double getMinX() { return Math.max(centerX - size / 2, -29_999_984); }
    public double getMaxX() { return Math.min(centerX + size / 2, 29_999_984); }
    public double getMinZ() { return Math.max(centerZ - size / 2, -29_999_984); }
    public double getMaxZ() { return Math.min(centerZ + size / 2, 29_999_984); }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) { this.size = size; }

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() >= getMinX() && pos.getX() + 1 <= getMaxX() && pos.getZ() >= getMinZ() && pos.getZ() + 1 <= getMaxZ();
    }
}
