// Stand-in for Minecraft's Connection: a player's link, here only its netty channel.
package net.minecraft.network;

import io.netty.channel.Channel;

public class Connection {
    private final Channel channel;

    public Connection(Channel channel) { this.channel = channel; }
    public Channel channel() { return channel; }
}
