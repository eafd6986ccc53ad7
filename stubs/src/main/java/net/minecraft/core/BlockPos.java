// Stand-in for the game's BlockPos: whole-number block coordinates.
package net.minecraft.core;

import java.util.List;

import com.mojang.serialization.Codec;

public record BlockPos(int getX, int getY, int getZ) {
    /** Like the game's, three numbers in a list. */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.getX, p.getY, p.getZ));

    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX + dx, getY + dy, getZ + dz); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos below() { return offset(0, -1, 0); }

    /**
     * Prints as "1 64 -3", where the game's BlockPos prints as BlockPos{x=1, y=64, z=-3}.
     */
    @Override public String toString() { return getX + " " + getY + " " + getZ; }
}
