// Stand-in for Minecraft's ServerGamePacketListenerImpl: a logged-in player's server end.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;

    public ServerGamePacketListenerImpl(Connection connection) { f_9742_ = connection; }
}
