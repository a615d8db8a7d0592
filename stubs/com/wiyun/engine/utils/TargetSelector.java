/* Stand-in for WiEngine's TargetSelector: calls the public method named by a "name(type,...)" signature. */
package com.wiyun.engine.utils;

import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final Method method;
	private final Object[] args;

	public TargetSelector(Object target, String signature, Object[] args) {
		this.target = target;
		this.args = args;
		int open = signature.indexOf('(');
		String[] names = signature.substring(open + 1, signature.lastIndexOf(')')).split(",");
		Class<?>[] types = new Class<?>[names.length];
		for (int i = 0; i < names.length; i++) {
			types[i] = "int".equals(names[i].trim()) ? int.class : float.class;
		}
		try {
			method = target.getClass().getMethod(signature.substring(0, open).trim(), types);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(signature, e);
		}
	}

	public void invoke() {
		try {
			method.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(method.getName(), e);
		}
	}
}
