/*
 * Binds a reflected Method to a target object and calls it with varargs arguments, either
 * propagating reflection exceptions or swallowing them.
 */
package com.dalreren.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvoker {
	Object target;
	Method method;

	boolean initialized;
	boolean cached;
	
	public MethodInvoker(Object target, Method method) {
		this.target = target;
		this.method = method;
		this.initialized = false;
		this.cached = false;
	}
	
	/**
	 * Prints any reflection failure and returns null, so a null result cannot be told apart from a
	 * method that returns null or void.
	 */
	public Object invokeQuietly(Object... args) {
		try {
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Object invoke(Object... args) throws IllegalAccessException, InvocationTargetException {
		method.setAccessible(true);
		return method.invoke(target, args);
	}
}
