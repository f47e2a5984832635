// Stand-in for the Minecraft server API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Registration(Listener listener, Method method, EventHandler handler) {
    }

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Searches public methods only; Bukkit also registers the class's own non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) {
                method.setAccessible(true);
                registrations.add(new Registration(listener, method, handler));
            }
        }
    }

    /**
     * Hands the event to each handler that takes its type, LOWEST to MONITOR; one with
     * ignoreCancelled is passed over once the event is cancelled.
     */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Registration registration : registrations) {
                EventHandler handler = registration.handler();
                if (handler.priority() == priority
                        && registration.method().getParameterTypes()[0].isInstance(event)
                        && !(handler.ignoreCancelled() && event.isCancelled())) {
                    try {
                        registration.method().invoke(registration.listener(), event);
                    } catch (ReflectiveOperationException e) {
                        // A throwing handler stops the dispatch here; Bukkit logs the error and
                        // calls the remaining handlers.
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                    }
                }
            }
        }
    }
}
