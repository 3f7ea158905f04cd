package com.nf.notification;

import com.nf.event.NFEvent;
import com.nf.util.NFDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process channels. A subscriber names a handler method taking an NFEvent; pushes reach it at
 * once, on the caller's thread.
 */
public class NFNotification {
    private static final Map<String, List<Object[]>> mChannels = new HashMap<>();

    /**
     * A second subscription of the same class and handler replaces the first, so a new activity
     * or instance takes over the channel.
     */
    public static synchronized void Subscribe(String name, Object target, String methodName) {
        Method method = null;
        for (Class<?> cls = target.getClass(); method == null && cls != null; cls = cls.getSuperclass()) {
            try {
                method = cls.getDeclaredMethod(methodName, NFEvent.class);
            } catch (NoSuchMethodException e) {
                // declared further up
            }
        }
        if (method == null) {
            NFDebug.LogE("nf_common_lib", "Subscribe " + name + ": no " + methodName + "(NFEvent)");
            return;
        }
        method.setAccessible(true);
        List<Object[]> subscribers = mChannels.get(name);
        if (subscribers == null) {
            subscribers = new ArrayList<>();
            mChannels.put(name, subscribers);
        }
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i)[1].equals(method)) {
                subscribers.set(i, new Object[]{target, method});
                return;
            }
        }
        subscribers.add(new Object[]{target, method});
    }

    public static void Push(String name, String type, Object... args) {
        PushGetObject(name, type, args);
    }

    public static void PushData(String name, String type, Object... args) {
        PushGetObject(name, type, args);
    }

    public static String PushGetString(String name, String type, Object... args) {
        Object result = PushGetObject(name, type, args);
        return result == null ? null : result.toString();
    }

    /**
     * Delivers to every subscriber of the channel; returns the last non-null answer, or null when
     * no one answers.
     */
    public static Object PushGetObject(String name, String type, Object... args) {
        List<Object[]> subscribers;
        synchronized (NFNotification.class) {
            subscribers = mChannels.containsKey(name) ? new ArrayList<>(mChannels.get(name)) : new ArrayList<>();
        }
        Object result = null;
        for (Object[] subscriber : subscribers) {
            try {
                Object answer = ((Method) subscriber[1]).invoke(subscriber[0], new NFEvent(type, args));
                if (answer != null) {
                    result = answer;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                NFDebug.LogE("nf_common_lib", "notification " + name + "/" + type + " failed: " + cause);
            }
        }
        return result;
    }
}
