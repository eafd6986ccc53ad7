// Stand-in for the game's Entity: level, position, rotation, fall distance and the shared flags the mod reads.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    public double fallDistance;
    private boolean onGround = true;
    private boolean removed;
    private long invisibleUntil;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    protected UUID uuid = UUID.randomUUID();

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public String getScoreboardName() { return uuid.toString(); }
    public Component getName() { return Component.literal(getScoreboardName()); }
    public void sendSystemMessage(Component message) {}

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Never riding here, and stopRiding does nothing; in the game entities can ride vehicles.
     */
    public boolean isPassenger() { return false; }
    public void stopRiding() {}
    public void resetFallDistance() { fallDistance = 0; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /**
     * Water is read from the one block at the feet; the game tracks contact over the whole box.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()) == FluidState.WATER; }
    /** Invisible while an invisibility effect lasts, until the given game time. */
    public boolean isInvisible() { return level.getGameTime() < invisibleUntil; }
    public void setInvisibleUntil(long gameTime) { invisibleUntil = gameTime; }
    public boolean isRemoved() { return removed; }
    public void setRemoved() { removed = true; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /** As in the game: the unit vector of the view from the pitch (xRot) and yaw (yRot). */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
