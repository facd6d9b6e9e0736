package com.sdk.lib.util;

import java.lang.reflect.Method;

public class RefInvoke {

    /**
     * Calls the named method of the class on the given object; null when the call fails.
     */
    public static Object invokeMethod(Class clazz, String methodName, Object obj, Class[] paramTypes, Object[] params) {
        try {
            Method method = clazz.getMethod(methodName, paramTypes);
            return method.invoke(obj, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
