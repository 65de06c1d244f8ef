// Stand-in for xUtils 2 (com.lidroid.xutils): annotation-driven view injection (@ViewInject fields, @OnClick methods).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Fills the handler's @ViewInject fields with root.findViewById and makes each @OnClick method
	 * the click listener of its views. Private members and those of the handler's own superclasses
	 * (up to the framework classes) are included.
	 */
	public static void inject(final Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && c != Object.class && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					field.setAccessible(true);
					try {
						field.set(handler, root.findViewById(viewInject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(handler, v);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				};
				for (int id : onClick.value()) {
					root.findViewById(id).setOnClickListener(listener);
				}
			}
		}
	}
}
