// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class subscribes its static @SubscribeEvent methods, by their parameter type. */
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> listener);
    /** Calls every listener of the event's type; true when the event ends cancelled. */
    boolean post(Event event);
}
