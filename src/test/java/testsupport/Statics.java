package testsupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps classes, and so the SDKs' singletons, from one test to the next: this puts
 * their state back to a fresh start.
 */
public final class Statics {

    private Statics() {
    }

    /**
     * Clears the non-final fields of an object, or the static ones of a class; final collections
     * and maps are emptied.
     */
    public static void clear(Object... targets) throws Exception {
        for (Object target : targets) {
            clearOne(target);
        }
    }

    private static void clearOne(Object target) throws Exception {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Instance fields are skipped when a class is cleared, and static ones when an object
            // is. Synthetic fields, such as an inner class's outer reference, are left alone.
            if (Modifier.isStatic(modifiers) != isClass || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            // Final fields cannot be reassigned, so collections and maps are emptied in place and
            // other finals kept.
            if (Modifier.isFinal(modifiers)) {
                Object value = field.get(isClass ? null : target);
                if (value instanceof java.util.Collection) {
                    ((java.util.Collection<?>) value).clear();
                } else if (value instanceof java.util.Map) {
                    ((java.util.Map<?, ?>) value).clear();
                }
                continue;
            }
            Class<?> kind = field.getType();
            // Primitives get their zero, with boolean set to false. References become null.
            field.set(isClass ? null : target, kind == boolean.class ? (Object) false
                    : kind.isPrimitive() ? (kind == long.class ? (Object) 0L : kind == double.class ? (Object) 0.0
                    : kind == float.class ? (Object) 0f : (Object) 0) : null);
        }
    }
}
