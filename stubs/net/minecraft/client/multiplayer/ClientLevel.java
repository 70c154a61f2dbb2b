// Stand-in for Minecraft's ClientLevel: the client's view of a server level, over the same blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level server) { super(server.m_46472_(), server.m_6042_(), server.solid, server.unloaded, true); }
}
