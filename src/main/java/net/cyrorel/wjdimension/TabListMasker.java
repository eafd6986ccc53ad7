/*
 * Rewrites outgoing player-info-update packets so that every entry's tab-list display name is the
 * fixed text "Player". Any other packet is returned unchanged. The entries are rebuilt and then
 * written back into the same packet object through the wjdimension$setEntries accessor, so the
 * caller gets back the same instance it passed in.
 */
package net.cyrorel.wjdimension;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.cyrorel.wjdimension.mixin.ClientboundPlayerInfoUpdatePacketAccessor;

public final class TabListMasker {

    private static final String TABLIST_NAME = "Player";
    /**
     * Built once and shared by every rewritten entry.
     */
    private static final Component TABLIST_DISPLAY_NAME = Component.literal(TABLIST_NAME);

    private TabListMasker() {
    }

    /**
     * Returns the packet itself in every case, so a caller can pass every outgoing packet through
     * without checking its type first.
     */
    public static Packet<?> mask(Packet<?> packet) {
        if (packet instanceof ClientboundPlayerInfoUpdatePacket playerInfoPacket) {
            List<ClientboundPlayerInfoUpdatePacket.Entry> maskedEntries = new ArrayList<>();
            
            for (ClientboundPlayerInfoUpdatePacket.Entry entry : playerInfoPacket.entries()) {
                // Every field is copied except the display name, which becomes the fixed "Player"
                // text. The profile is passed on whole, so its properties, such as the skin, stay.
                maskedEntries.add(new ClientboundPlayerInfoUpdatePacket.Entry(
                        entry.profileId(),
                        entry.profile(),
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
            // The same packet object is returned, now holding the rewritten entry list.
            return playerInfoPacket;
        }
        return packet;
    }
}
