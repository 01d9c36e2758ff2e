/*
 * Objenesis instantiator strategy that creates objects through ReflectASM's ConstructorAccess,
 * which calls the class's no-argument constructor. It returns null for non-static member classes
 * and whenever ConstructorAccess.get throws, so callers must handle a null instantiator. Failures
 * inside newInstance are rethrown as KryoException naming the class.
 */
package com.quavivik.instantiator;

import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.util.Util;
import com.esotericsoftware.reflectasm.ConstructorAccess;

import java.lang.reflect.Modifier;

import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.strategy.InstantiatorStrategy;

public class KryoInstantiatorStrategy
implements InstantiatorStrategy {

	@Override
	public <T> ObjectInstantiator<T> newInstantiatorOf(final Class<T> clazz) {

		// 非静态内部类不处理
		if (clazz.getEnclosingClass() != null
				&& clazz.isMemberClass()
				&& !Modifier.isStatic(clazz.getModifiers())) {
			return null;
		}
		try {
			final ConstructorAccess instantiator = ConstructorAccess.get(clazz);
			return new ObjectInstantiator<T>() {
				@SuppressWarnings("unchecked")
				@Override
				public T newInstance() {
					try {
						return (T) instantiator.newInstance();
					} catch (Exception e) {
						throw new KryoException("Error constructing instance of class: " + Util.className(clazz), e);
					}
				}
			};
		} catch (Exception ignored) {
		}
		// Reached when ConstructorAccess.get throws; that exception is dropped.
		return null;
	}
}
