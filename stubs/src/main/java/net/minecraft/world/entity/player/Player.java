// Stand-in for the game's Player: inventory, hands, menus, item cooldowns, attacks and the per-tick update.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.id();
    }

    public GameProfile getGameProfile() { return profile; }
    @Override public String getScoreboardName() { return profile.name(); }
    @Override public Component getName() { return Component.literal(profile.name()); }

    /** The name as chat shows it: clicking suggests a private message, hovering shows the player, shift-click inserts the name. */
    public Component getDisplayName() {
        return Component.literal(profile.name()).withStyle(Style.EMPTY.withClickEvent(new ClickEvent("suggest_command", "/tell " + profile.name() + " "))
                .withHoverEvent(new HoverEvent("show_entity", getName())).withInsertion(profile.name()));
    }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    /**
     * Records nothing here; the game adds one to the named custom statistic.
     */
    public void awardStat(Identifier stat) {}

    @Override
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getOffhand(); }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.setOffhand(stack);
    }

    /**
     * Ignores the source; in the game void damage still hurts an invulnerable player.
     */
    @Override public boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable; }

    /**
     * throwRandomly is ignored and the item gets no motion, unlike the game.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level, getX(), getY() + 1.3, getZ(), stack);
        entity.setPickUpDelay(40);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Counts down item cooldowns; a falling player lands, taking fall damage beyond 3 blocks. */
    public void tick() {
        cooldowns.tick();
        // Lands the player every tick, where the game detects landing from movement.
        if (!onGround() && fallDistance > 3 && level instanceof ServerLevel server) hurtServer(server, new DamageSource("fall", null), (float) (fallDistance - 3));
        if (!onGround()) resetFallDistance();
        setOnGround(true);
    }

    /**
     * As in the game: the held item's damage, and with a mace after a fall of more than 1.5 blocks a smash, which adds
     * damage from the fall distance and then resets it.
     */
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        // Other items hit for 1; attack cooldown, critical hits and enchantments, which scale
        // damage in the game, are ignored.
        float damage = weapon.is(Items.MACE) ? 6.0f : weapon.is(Items.NETHERITE_AXE) ? 10.0f : weapon.is(Items.NETHERITE_PICKAXE) ? 6.0f : 1.0f;
        boolean smash = weapon.is(Items.MACE) && fallDistance > 1.5;
        if (smash) damage += (float) (fallDistance <= 3 ? 4 * fallDistance : fallDistance <= 8 ? 12 + 2 * (fallDistance - 3) : 22 + fallDistance - 8);
        if (target instanceof LivingEntity living && level instanceof ServerLevel server) living.hurtServer(server, new DamageSource("player", this), damage);
        if (smash) resetFallDistance();
    }
}
