// Stand-in for Forge's RenderHandEvent: cancelled, the first-person hand is not drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderHandEvent extends Event {}
