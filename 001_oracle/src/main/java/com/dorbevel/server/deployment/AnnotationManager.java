package com.dorbevel.server.deployment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what one annotation parse has learned about the classes it reads: the methods and fields
 * each class declares, together with those of its superclasses up to Object, so that a class is
 * reflected on only once per parse.
 */
public class AnnotationManager {
    private final Map methods = new HashMap();
    private final Map fields = new HashMap();

    public AnnotationManager() {
    }

    /**
     * The methods declared by the class and its superclasses, of any access; the class's own
     * first. Object's methods are not included.
     */
    public synchronized Method[] getMethods(Class cls) {
        Method[] result = (Method[])methods.get(cls);
        if (result == null) {
            List list = new ArrayList();
            for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                Method[] declared = c.getDeclaredMethods();
                for (int i = 0; i < declared.length; i++) {
                    if (!declared[i].isSynthetic() && !declared[i].isBridge())
                        list.add(declared[i]);
                }
            }
            result = (Method[])list.toArray(new Method[list.size()]);
            methods.put(cls, result);
        }
        return result;
    }

    /**
     * The fields declared by the class and its superclasses, of any access; the class's own
     * first.
     */
    public synchronized Field[] getFields(Class cls) {
        Field[] result = (Field[])fields.get(cls);
        if (result == null) {
            List list = new ArrayList();
            for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                Field[] declared = c.getDeclaredFields();
                for (int i = 0; i < declared.length; i++) {
                    if (!declared[i].isSynthetic())
                        list.add(declared[i]);
                }
            }
            result = (Field[])list.toArray(new Field[list.size()]);
            fields.put(cls, result);
        }
        return result;
    }
}
