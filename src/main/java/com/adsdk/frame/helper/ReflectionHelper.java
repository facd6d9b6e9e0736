package com.adsdk.frame.helper;

/**
 * Creates an object of a class named at run time; null when it cannot.
 */
public class ReflectionHelper {

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
