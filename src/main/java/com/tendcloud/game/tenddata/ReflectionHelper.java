/*
 * Looks up the hidden SystemProperties.get(String) once at class load. Any failure, even an Error,
 * leaves propertyGetter null, so callers must check hasPropertyGetter before invoking it.
 */
package com.tendcloud.game.tenddata;

import java.lang.reflect.Method;

/**
 * android.os.SystemProperties.get(String), found by reflection; null where the platform hides it.
 */
public class ReflectionHelper {
    public static Method propertyGetter;

    static {
        try {
            propertyGetter = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
        } catch (Throwable t) {
            propertyGetter = null;
        }
    }

    public static boolean hasPropertyGetter() {
        return propertyGetter != null;
    }
}
