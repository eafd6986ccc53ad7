// Stand-in for the game's LivingEntity: health, hands, the hurt event and the totem of undying.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();

    protected LivingEntity(Level level) { super(level); }

    public float getHealth() { return health; }
    /**
     * Fixed here; the game reads the max health attribute.
     */
    public float getMaxHealth() { return 20.0f; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(health, getMaxHealth())); }
    public boolean isDeadOrDying() { return health <= 0.0f; }

    /** Entity status events: 2 is hurt, 35 is a used totem of undying. */
    public void handleEntityEvent(byte id) {}

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean onClimbable() { return level.getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }
    public boolean isInvulnerableTo(DamageSource source) { return false; }

    /**
     * No armor, effects or invulnerability ticks apply here, unlike the game.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || isInvulnerableTo(source)) return false;
        setHealth(getHealth() - amount);
        handleEntityEvent((byte) 2);
        if (isDeadOrDying() && !checkTotemDeathProtection(source)) die(source);
        return true;
    }

    private boolean checkTotemDeathProtection(DamageSource source) {
        ItemStack used = null;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                used = stack.copy();
                stack.shrink(1);
                break;
            }
        }
        if (used != null) {
            // Only health comes back here; the game also clears effects and grants regeneration
            // and absorption.
            setHealth(1.0f);
            handleEntityEvent((byte) 35);
        }
        return used != null;
    }

    public void die(DamageSource source) {}
}
