// Stand-in for Minecraft's client: the one instance that holds the local player, its level, the
// open screen, the options and the render buffers. The camera follows the local player.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final RenderBuffers buffers = new RenderBuffers();

    public static Minecraft m_91087_() { return INSTANCE; }
    public RenderBuffers m_91269_() { return buffers; }
    public Entity m_91288_() { return f_91074_; }
}
