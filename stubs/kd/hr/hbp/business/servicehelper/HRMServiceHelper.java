// Stand-in for the HR platform's service call helper: calls the named method of the service that the host
// registered under app and service name.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRMServiceHelper {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    public static void register(String app, String service, Object implementation) {
        SERVICES.put(app + "/" + service, implementation);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object[] params) {
        return invokeHRMPService(app, service, method, params);
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] params) {
        Object implementation = SERVICES.get(app + "/" + service);
        if (implementation == null) {
            throw new IllegalStateException("no service " + service + " in app " + app);
        }
        for (Method candidate : implementation.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == params.length) {
                try {
                    return candidate.invoke(implementation, params);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException(service + "." + method + " failed", e);
                }
            }
        }
        throw new IllegalStateException("no method " + method + " on " + service);
    }
}
