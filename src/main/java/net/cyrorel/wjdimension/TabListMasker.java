package net.cyrorel.wjdimension;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.cyrorel.wjdimension.mixin.ClientboundPlayerInfoUpdatePacketAccessor;

/**
 * Rewrites player info packets so every tab list entry shows "Player".
 */
public final class TabListMasker {

    private static final String TABLIST_NAME = "Player";
    private static final Component TABLIST_DISPLAY_NAME = Component.literal(TABLIST_NAME);

    private TabListMasker() {
    }

    /**
     * Other packets pass through unchanged. A player info packet has its entries replaced in
     * place, and the same instance is returned.
     */
    public static Packet<?> mask(Packet<?> packet) {
        if (packet instanceof ClientboundPlayerInfoUpdatePacket playerInfoPacket) {
            List<ClientboundPlayerInfoUpdatePacket.Entry> maskedEntries = new ArrayList<>();
            
            for (ClientboundPlayerInfoUpdatePacket.Entry entry : playerInfoPacket.entries()) {
                // The profile is passed on whole, so its properties, such as the skin, stay.
                GameProfile tabListProfile = entry.profile();
                // Every field is copied except the display name, which becomes the fixed "Player"
                // text.
                maskedEntries.add(new ClientboundPlayerInfoUpdatePacket.Entry(
                        entry.profileId(),
                        tabListProfile,
                        entry.listed(),
                        entry.latency(),
                        entry.gameMode(),
                        TABLIST_DISPLAY_NAME,
                        entry.showHat(),
                        entry.listOrder(),
                        entry.chatSession()
                ));
            }
            
            ((ClientboundPlayerInfoUpdatePacketAccessor) playerInfoPacket).wjdimension$setEntries(maskedEntries);
            return (Packet<?>) playerInfoPacket;
        }
        return packet;
    }
}
