// Stand-in for the component runtime's EventDispatcher: delivers a component's event to the
// handlers registered for that component and event name.
package com.google.appinventor.components.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class EventDispatcher {
  /** What the form or a test registers to run when an event is dispatched. */
  public interface Handler {
    void handle(Object... args);
  }

  private static final Map<Component, Map<String, List<Handler>>> handlers = new WeakHashMap<>();

  private EventDispatcher() {
  }

  public static void registerEventForDelegation(Component component, String eventName, Handler handler) {
    handlers.computeIfAbsent(component, c -> new java.util.HashMap<>())
        .computeIfAbsent(eventName, e -> new ArrayList<>()).add(handler);
  }

  /** Runs the handlers of the event in the order they were registered; false when there are none. */
  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    Map<String, List<Handler>> events = handlers.get(component);
    List<Handler> registered = events == null ? null : events.get(eventName);
    if (registered == null || registered.isEmpty()) {
      return false;
    }
    for (Handler handler : new ArrayList<>(registered)) {
      handler.handle(args);
    }
    return true;
  }
}
