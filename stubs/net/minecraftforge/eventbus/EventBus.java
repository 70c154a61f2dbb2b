// Stand-in for Forge's EventBus. A listener added as a lambda carries no event type that Java
// can read back, so it is offered every event, and one of another type is told apart by the
// cast its lambda makes on entry.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        for (Method m : ((Class<?>) target).getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?> type = m.getParameterTypes()[0];
            m.setAccessible(true);
            listeners.add(e -> {
                if (!type.isInstance(e)) return;
                try {
                    m.invoke(null, e);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(e -> {
            try {
                ((Consumer<Event>) listener).accept(e);
            } catch (ClassCastException ex) {
                // The lambda's own entry cast leaves no frame of the handler on the trace.
                if (!ex.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) throw ex;
            }
        });
    }

    @Override
    public boolean post(Event event) {
        for (Consumer<Event> listener : List.copyOf(listeners)) listener.accept(event);
        return event.isCanceled();
    }
}
