// Stands in for the device maker's SDK reflection helper (class, constructor and method lookup by name).
package q7;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private final Class<?> type;

    private ReflectUtils(Class<?> type) {
        this.type = type;
    }

    /** Throws IllegalArgumentException when the class is not found. */
    public static ReflectUtils forName(String className) {
        try {
            return new ReflectUtils(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    public static ReflectUtils of(Object target) {
        return new ReflectUtils(target.getClass());
    }

    public ConstructorRef constructor(Class<?>... parameterTypes) {
        try {
            Constructor<?> c = type.getDeclaredConstructor(parameterTypes);
            c.setAccessible(true);
            return new ConstructorRef(c);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    /** Looks the method up on the class and its superclasses; a missing method gives a ref that returns null. */
    public MethodRef method(String name, Class<?>... parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return new MethodRef(m);
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        Log.w(TAG, "no method " + name + " on " + type.getName());
        return new MethodRef(null);
    }

    public static final class ConstructorRef {
        private final Constructor<?> constructor;

        ConstructorRef(Constructor<?> constructor) {
            this.constructor = constructor;
        }

        public Object newInstance(Object... args) {
            try {
                return constructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(constructor.toString(), e);
            }
        }
    }

    public static final class MethodRef {
        private final Method method;

        MethodRef(Method method) {
            this.method = method;
        }

        /**
         * Returns the method's result (Boolean.TRUE for a void method that ran), or null when the
         * method is missing or the call failed.
         */
        public Object invoke(Object target, Object... args) {
            if (method == null) {
                return null;
            }
            try {
                Object result = method.invoke(target, args);
                return method.getReturnType() == void.class ? Boolean.TRUE : result;
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "invoke " + method.getName() + " failed: " + e);
                return null;
            }
        }
    }
}
