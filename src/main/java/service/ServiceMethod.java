package service;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

abstract class ServiceMethod {
    /**
     * Builds the request factory before validating the return type, so a parsing failure surfaces
     * first; each check throws through methodError.
     */
    static ServiceMethod create(ShareShortcutItem shortcutItem, Class service, Method method) {
        // Build the request factory for this method
        RequestFactory requestFactory = RequestFactory.parse(shortcutItem, service, method);

        // Check if the return type is valid
        Type returnType = method.getGenericReturnType();
        // Type variables or wildcards anywhere in the generic return type are rejected.
        if (ServiceUtils.hasUnresolvableType(returnType)) {
            throw ServiceUtils.methodError(method,
                    "Method return type must not include a type variable or wildcard: %s", returnType);
        }

        // Ensure the method does not return void
        if (returnType == void.class) {
            throw ServiceUtils.methodError(method, "Service methods cannot return void.");
        }

        // Create the ServiceMethod wrapper
        return AdaptedServiceMethod.create(
                shortcutItem,
                method,
                requestFactory);
    }

    /**
     * Called with the proxy and the raw call arguments.
     */
    abstract Object invoke(Object proxy, Object[] args);
}
