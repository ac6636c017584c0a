// Replacement for the plug-in framework's (kd.ebg.egf) field copier (bean-to-bean copy by field name).
package kd.ebg.egf.common.utils.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies field values between objects of different classes: every non-static field of the
 * source (its superclasses included) whose name matches a non-static, non-final field of the
 * target with an assignable type is copied. Other fields of the target are left as they are.
 */
public final class FieldUtils {

    private FieldUtils() {
    }

    public static void fieldsCopy(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        Map<String, Field> targetFields = new HashMap<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isFinal(m) && !targetFields.containsKey(f.getName())) {
                    targetFields.put(f.getName(), f);
                }
            }
        }
        java.util.Set<String> done = new java.util.HashSet<>();
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !done.add(f.getName())) {
                    continue;
                }
                Field t = targetFields.get(f.getName());
                if (t == null || !assignable(t.getType(), f.getType())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    t.setAccessible(true);
                    Object value = f.get(source);
                    if (value == null && t.getType().isPrimitive()) {
                        continue;
                    }
                    t.set(target, value);
                } catch (IllegalAccessException | RuntimeException e) {
                    throw new IllegalStateException("cannot copy field " + f.getName(), e);
                }
            }
        }
    }

    private static boolean assignable(Class<?> to, Class<?> from) {
        if (to.isAssignableFrom(from)) {
            return true;
        }
        return to.isPrimitive() && wrap(to) == from || from.isPrimitive() && wrap(from) == to;
    }

    private static Class<?> wrap(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == long.class) return Long.class;
        if (p == boolean.class) return Boolean.class;
        if (p == double.class) return Double.class;
        if (p == float.class) return Float.class;
        if (p == short.class) return Short.class;
        if (p == byte.class) return Byte.class;
        if (p == char.class) return Character.class;
        return p;
    }
}
