// Stand-in for the game's ClientboundPlayerInfoRemovePacket: players leaving the tab list.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) implements Packet<Object> {}
