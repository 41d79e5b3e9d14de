package com.squareup.otto;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's bus (app.BUS): otto's Bus that also finds the @Subscribe methods of a listener's own
 * superclasses, since the AndroidAnnotations screens register their generated Foo_ while the
 * methods stand in Foo.
 */
public final class AppBus implements HandlerFinder {

	public static Bus create() {
		return new Bus(ThreadEnforcer.MAIN, Bus.DEFAULT_IDENTIFIER, new AppBus());
	}

	@Override
	public Map<Class<?>, EventProducer> findAllProducers(Object listener) {
		return ANNOTATED.findAllProducers(listener);
	}

	@Override
	public Map<Class<?>, Set<EventHandler>> findAllSubscribers(Object listener) {
		Map<Class<?>, Set<EventHandler>> found = new HashMap<>();
		for (Class<?> c = listener.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(Subscribe.class) && !m.isBridge()) {
					Set<EventHandler> set = found.get(m.getParameterTypes()[0]);
					if (set == null) {
						found.put(m.getParameterTypes()[0], set = new HashSet<>());
					}
					set.add(new EventHandler(listener, m));
				}
			}
		}
		return found;
	}
}
