// Stand-in for the Firebase Realtime Database's object mapping: turns app objects into tree values
// (beans by their public getters and fields) and tree values back into beans (by public setters
// and fields).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private Values() {
    }

    /** Stored form: Long, Double, String, Boolean, or a sorted non-empty Map; null for nothing. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Lists, arrays and enums get no special case here and fall into the bean path below,
        // whereas Firebase stores a List as index-keyed children, an enum by its name, and rejects
        // arrays.
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putStored(map, (String) e.getKey(), e.getValue());
            }
        } else {
            for (Method m : value.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) {
                    putStored(map, name, invoke(m, value));
                }
            }
            for (Field f : value.getClass().getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !map.containsKey(f.getName())) {
                    try {
                        f.setAccessible(true);
                        putStored(map, f.getName(), f.get(value));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putStored(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }

    /** The property a public getX()/isX() getter reads, or null if m is not such a getter. */
    private static String getterProperty(Method m) {
        // Default methods of interfaces (e.g. Parcelable.getStability()) are not bean getters.
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getReturnType() == void.class || m.getName().equals("getClass")
                || m.getDeclaringClass().isInterface()) {
            return null;
        }
        String name = m.getName();
        Class<?> type = m.getReturnType();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** Read form: fresh LinkedHashMaps in key order. */
    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
            plain.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return plain;
    }

    /** Converts a read-form value to type; a Map becomes a bean made with its no-arg constructor. */
    static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw fail(null, type);
            }
            return null;
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw fail(value, type);
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            return convertNumber(value, type);
        }
        if (type.isInstance(value)) {
            // Object, String, Map: the value as read.
            return value;
        }
        if (value instanceof Map) {
            return toBean((Map<?, ?>) value, type);
        }
        throw fail(value, type);
    }

    private static Object convertNumber(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            throw fail(value, type);
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) {
            // Narrowed without a range check; Firebase throws when the number lies outside the int
            // range.
            return n.intValue();
        }
        if (type == long.class || type == Long.class) {
            return n.longValue();
        }
        if (type == double.class || type == Double.class) {
            return n.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return n.floatValue();
        }
        if (type.isInstance(value)) {
            return value;
        }
        throw fail(value, type);
    }

    /** Fills a new type instance from map by public setX(one arg) setters and public fields. */
    private static Object toBean(Map<?, ?> map, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-argument constructor", e);
        }
        Map<String, Method> setters = new LinkedHashMap<>();
        for (Method m : type.getMethods()) {
            String name = m.getName();
            if (!Modifier.isStatic(m.getModifiers()) && name.startsWith("set") && name.length() > 3
                    && m.getParameterTypes().length == 1 && !setters.containsKey(decapitalize(name.substring(3)))) {
                setters.put(decapitalize(name.substring(3)), m);
            }
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = (String) e.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                // With no such public field, getField throws and the key is dropped without a
                // word, while Firebase logs a warning for it.
                Field field = type.getField(key);
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getType()));
                }
            } catch (NoSuchFieldException ignored) {
                // Keys the class has no setter or field for are skipped.
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("Could not set " + key + " on " + type.getName(), ex);
            }
        }
        return bean;
    }

    private static Object invoke(Method getter, Object target) {
        try {
            // Lets a public getter of a non-public class be read too.
            getter.setAccessible(true);
            return getter.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read " + getter.getName() + " of "
                    + target.getClass().getName(), e);
        }
    }

    private static IllegalArgumentException fail(Object value, Class<?> type) {
        return new IllegalArgumentException("Failed to convert value of type "
                + (value == null ? "null" : value.getClass().getName()) + " to " + type.getName());
    }
}
