/*
 * Thin wrappers over java.lang.reflect that read or write fields and call methods by name, forcing
 * accessibility first and passing every reflection exception straight to the caller.
 */
package com.alibaba.doraemon.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object getProperty(Object object, String name)
            throws IllegalAccessException, NoSuchFieldException {
        // getDeclaredField searches only the object's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    public static void setProperty(Object object, String name, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    public static Object getStaticProperty(String className, String name) throws
            ClassNotFoundException, IllegalAccessException, NoSuchFieldException{
        Class<?> clazz = Class.forName(className);
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        // For a static field the argument to get is ignored, so passing the Class object works.
        return field.get(clazz);
    }

    public static Object invokeMethod(Object object, String methodName, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = object.getClass();
        // Parameter types come from the arguments' runtime classes, so lookup needs an exact
        // match: args {Integer 5} finds m(Integer) but not m(int) or m(Object), and a null
        // argument throws NullPointerException.
        Class<?>[] types = new Class<?>[args.length];
        for(int i=0, c=args.length; i<c; i++) {
            types[i] = args[i].getClass();
        }
        // getMethod finds only public methods, including inherited ones.
        Method method = clazz.getMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(object, args);
    }

    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        Class<?>[] types = new Class<?>[args.length];
        for(int i=0, c=args.length; i<c; i++) {
            types[i] = args[i].getClass();
        }
        Method method = clazz.getMethod(methodName, types);
        method.setAccessible(true);
        // The null receiver means only a static method can be invoked successfully.
        return method.invoke(null, args);
    }
}
