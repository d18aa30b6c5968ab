// Stands in for AndroidEventBus org.simple.eventbus.EventBus: delivers a posted event to every registered
// @Subscriber method (of the object's class and superclasses) whose parameter takes it, on the main thread.
// Subscribers are held weakly, as registrants often never unregister.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private static class Subscription {
        final WeakReference<Object> target;
        final Method method;

        Subscription(Object target, Method method) {
            this.target = new WeakReference<>(target);
            this.method = method;
        }
    }

    private final List<Subscription> subscriptions = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target.get() == subscriber) return;
        }
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, m));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
            Object target = it.next().target.get();
            if (target == null || target == subscriber) it.remove();
        }
    }

    /**
     * Delivers on the main thread whatever the subscriber's mode and ignores tags; AndroidEventBus
     * also runs POST and ASYNC subscribers on other threads and matches on a tag as well as the
     * event type.
     */
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> deliver(event));
    }

    private void deliver(Object event) {
        List<Object> targets = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                Object target = s.target.get();
                if (target != null && s.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(target);
                    methods.add(s.method);
                }
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            try {
                methods.get(i).invoke(targets.get(i), event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
