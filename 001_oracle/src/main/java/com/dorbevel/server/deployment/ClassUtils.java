package com.dorbevel.server.deployment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Method lookups for deployment checks that, unlike Class.getMethod, also find non-public
 * methods declared by a class or its superclasses.
 */
public class ClassUtils {

    private ClassUtils() {
    }

    /**
     * The method of the given name and parameter types declared by the class or the nearest
     * superclass declaring it, of any access; for an interface also the public methods it
     * inherits. Null parameter types mean none. Returns null when there is no such method.
     */
    public static Method getMethod(Class cls, String name, Class[] parameterTypes) {
        Class[] types = parameterTypes == null ? new Class[0] : parameterTypes;

        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        if (cls != null && cls.isInterface()) {
            try {
                return cls.getMethod(name, types);
            } catch (NoSuchMethodException e) {
                // not inherited either
            }
        }
        return null;
    }

    /**
     * True when the class, or a class between it and the method's declaring class, declares a
     * method that overrides the given one. A private method is never overridden.
     */
    public static boolean isMethodOverridden(Class cls, Method method) {
        if (Modifier.isPrivate(method.getModifiers()))
            return false;
        Method found = getMethod(cls, method.getName(), method.getParameterTypes());
        return found != null && !found.getDeclaringClass().equals(method.getDeclaringClass()) &&
               !Modifier.isPrivate(found.getModifiers());
    }
}
