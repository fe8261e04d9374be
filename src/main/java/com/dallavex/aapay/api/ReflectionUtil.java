package com.dallavex.aapay.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 描述:按方法名反射调用服务方法
 */
public class ReflectionUtil {

	private static final Class<?>[] PRIMITIVES = {byte.class, short.class, int.class, long.class, float.class, double.class, boolean.class, char.class};
	private static final Class<?>[] WRAPPERS = {Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, Boolean.class, Character.class};

	/**
	 * Calls the method named methodName whose parameters fit params, private ones included. An
	 * exception thrown by that method reaches the caller as the cause of the
	 * InvocationTargetException.
	 */
	public static Object forceInvoke(Object target, String methodName, Object... params)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Method method = findMethod(target.getClass(), methodName, params);
		method.setAccessible(true);
		return method.invoke(target, params);
	}

	private static Method findMethod(Class<?> clazz, String methodName, Object[] params) throws NoSuchMethodException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(methodName) && fits(method.getParameterTypes(), params)) {
					return method;
				}
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + methodName + ", params length:" + params.length);
	}

	private static boolean fits(Class<?>[] types, Object[] params) {
		if (types.length != params.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Object param = params[i];
			if (param == null) {
				if (types[i].isPrimitive()) {
					return false;
				}
			} else if (types[i].isPrimitive()) {
				// A boxed argument fits its own primitive or, for numbers, a wider one (Integer -> long).
				int to = indexOf(PRIMITIVES, types[i]);
				int from = indexOf(WRAPPERS, param.getClass());
				if (from != to && (from < 0 || from > to || to > 5)) {
					return false;
				}
			} else if (!types[i].isInstance(param)) {
				return false;
			}
		}
		return true;
	}

	private static int indexOf(Class<?>[] classes, Class<?> c) {
		for (int i = 0; i < classes.length; i++) {
			if (classes[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
