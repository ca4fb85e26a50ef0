// Stand-in for the service locator library (not served): finds an implementation through
// java.util.ServiceLoader (META-INF/services) and keeps the first one found.
package service.locator.core.api;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import service.locator.core.api.error.ReflectException;

public class ReflectHelper {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    /** The one instance of the registered implementation of type; ReflectException when none. */
    public static <T> T getInstance(Class<T> type) {
        Object cached = INSTANCES.get(type);
        if (cached != null) {
            return type.cast(cached);
        }
        try {
            Iterator<T> it = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (!it.hasNext()) {
                throw new ReflectException("no implementation of " + type.getName());
            }
            Object found = INSTANCES.putIfAbsent(type, it.next());
            return type.cast(found != null ? found : INSTANCES.get(type));
        } catch (ServiceConfigurationError e) {
            throw new ReflectException("cannot load an implementation of " + type.getName(), e);
        }
    }
}
