/*
 * Wires views into a screen by reflection. inject first sets the annotated fields, then binds the
 * annotated methods as click listeners that call back into the handler. Only members declared on
 * the handler's own class are seen, not those of its superclasses.
 */
package com.lanvatia.elearning.framework.ui.base.annotations;

import android.view.View;

import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the handler's @ViewInject fields to the views found under root, and its @OnClick methods as
 * click listeners of those views. Ids that are not under root are skipped.
 */
public class ViewUtils {

	public static void inject(Object handler, View root) {
		try {
			for (Field field : handler.getClass().getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					View view = root.findViewById(viewInject.value());
					// A missing id leaves the field unchanged instead of setting it to null.
					if (view != null) {
						field.setAccessible(true);
						field.set(handler, view);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			// setAccessible lets private handler methods be bound. Each method needs exactly one
			// View parameter, because onClick invokes it with the clicked view.
			method.setAccessible(true);
			for (int id : onClick.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(new ClickListener(handler, method));
				}
			}
		}
	}

	private static class ClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		ClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// A RuntimeException from the handler method is rethrown as it is; any other cause
				// is wrapped in IllegalStateException.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new IllegalStateException(cause);
			}
		}
	}
}
