// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): plug-ins by name and @EventHandler dispatch.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final Listener listener;
        final Plugin plugin;
        final Method method;

        Handler(Listener listener, Plugin plugin, Method method) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
        }
    }

    /** Registers the listener's @EventHandler methods, by name within one class. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, this never checks that the plugin is enabled, and it reads neither the
        // handler's priority nor ignoreCancelled, so handlers run in registration order.
        Set<String> seen = new HashSet<>();
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method m : methods) {
                Class<?>[] p = m.getParameterTypes();
                if (m.isAnnotationPresent(EventHandler.class) && p.length == 1 && Event.class.isAssignableFrom(p[0])
                        && seen.add(m.getName() + p[0].getName())) {
                    m.setAccessible(true);
                    handlers.add(new Handler(listener, plugin, m));
                }
            }
        }
    }

    /** Runs the matching handlers over a copy of the list; a handler's exception is printed and the event goes on. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                Bukkit.getServer().report("[SEVERE] Could not pass event " + event.getClass().getSimpleName()
                        + " to " + h.plugin.getName(), t);
            }
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    // ---- for the console host and HandlerList ----

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public void unregisterEvents(Listener listener) {
        handlers.removeIf(h -> h.listener == listener);
    }
}
