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
     * Clears the non-final fields of an object, or the static ones of a class.
     */
    public static void clear(Object target) throws Exception {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers) != isClass || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Class<?> kind = field.getType();
            field.set(isClass ? null : target, kind == boolean.class ? (Object) false
                    : kind.isPrimitive() ? (kind == long.class ? (Object) 0L : kind == double.class ? (Object) 0.0
                    : kind == float.class ? (Object) 0f : (Object) 0) : null);
        }
    }
}
