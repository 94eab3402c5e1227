/*
 * Reads a field by name through reflection, searching from the object's runtime class up the
 * superclass chain until some class declares a field with that name.
 */
package com.obvezo.utils;

import java.lang.reflect.Field;

/**
 * Access to fields that classes do not expose.
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Reads the field fieldName of target, private ones included, looking in target's class and
     * then its superclasses.
     *
     * @throws NoSuchFieldException   when no class in the hierarchy declares the field
     * @throws IllegalAccessException when the field cannot be made accessible
     */
    public static Object getFieldValue(Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // target must not be null. The search starts at its runtime class, so a subclass field
        // hides a field of the same name in a superclass.
        Field field = findField(target.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Field findField(Class<?> type, String fieldName) throws NoSuchFieldException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            // getDeclaredFields includes private fields but not inherited ones, which is why each
            // superclass is searched; the loop ends after Object.
            for (Field field : current.getDeclaredFields()) {
                if (field.getName().equals(fieldName)) {
                    return field;
                }
            }
        }
        // The message names the starting class, not the last class that was searched.
        throw new NoSuchFieldException(type.getName() + "." + fieldName);
    }
}
