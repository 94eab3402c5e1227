/*
 * Measures system bar sizes in pixels once, in the constructor: the status bar, a toolbar height
 * taken from the theme, and the navigation bar height and width, all but the toolbar read by name
 * from framework dimension resources. The navigation sizes are zero unless the framework config
 * flag, which a system property read once by reflection can override, reports a bar.
 */
package com.obvezo.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import com.obvezo.R;

import java.lang.reflect.Method;

class SystemBarMetrics {
	private static String mainKeysProperty;

	static {
		// Below API 19 the property stays null, so checkNavigationBar relies on the framework
		// resource alone.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				// SystemProperties is a hidden framework class, hence reflection; any failure
				// leaves the property null instead of breaking class loading.
				Class<?> systemProperties = Class.forName("android.os.SystemProperties");
				Method getMethod = systemProperties.getDeclaredMethod("get", String.class);
				getMethod.setAccessible(true);
				mainKeysProperty = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				mainKeysProperty = null;
			}
		}
	}

	private final int statusBarHeight;
	private final int toolBarHeight;
	private final boolean portrait;

	private final int navigationBarHeight;
	private final int navigationBarWidth;
	private final boolean navigationBarPresent;

	SystemBarMetrics(Context context) {
		Resources resources = context.getResources();
		// Orientation must be set before the navigation sizes are computed, because
		// computeNavigationBarHeight picks its resource name from it.
		portrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		statusBarHeight = getDimenPixelSize(resources, "status_bar_height");
		toolBarHeight = computeToolBarHeight(context);
		navigationBarHeight = computeNavigationBarHeight(context);
		navigationBarWidth = computeNavigationBarWidth(context);
		// Presence follows the height, so a bar whose dimension resource is missing counts as
		// absent.
		navigationBarPresent = navigationBarHeight > 0;
	}

	private int computeToolBarHeight(Context context) {
		TypedValue typedValue = new TypedValue();
		final int attr = R.attr.toolBarSize;
		context.getTheme().resolveAttribute(attr, typedValue, true);
		// The resolved attribute's complex data is converted to pixels with the current display
		// metrics.
		return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
	}

	private int computeNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		// For example, on API 14 or later with a bar shown, portrait reads navigation_bar_height
		// and landscape reads navigation_bar_height_landscape.
		return Build.VERSION.SDK_INT >= 14 && checkNavigationBar(context) ? getDimenPixelSize(resources, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
	}

	private int computeNavigationBarWidth(Context context) {
		Resources resources = context.getResources();
		return Build.VERSION.SDK_INT >= 14 && checkNavigationBar(context) ? getDimenPixelSize(resources, "navigation_bar_width") : 0;
	}

	private boolean checkNavigationBar(Context context) {
		Resources resources = context.getResources();
		// A zero id means the framework has no such flag; the result is then false and the main
		// keys property is not consulted.
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean hasNav = false;
		if (id != 0) {
			hasNav = resources.getBoolean(id);
			// The main keys property overrides the resource: "1" hides the bar, "0" shows it
			if ("1".equals(mainKeysProperty)) {
				hasNav = false;
			} else if ("0".equals(mainKeysProperty)) {
				hasNav = true;
			}
		}
		return hasNav;
	}

	private int getDimenPixelSize(Resources resources, String key) {
		int id = resources.getIdentifier(key, "dimen", "android");
		// A dimension that does not exist gives 0, so callers treat a missing resource as zero
		// size.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public int getToolBarHeight() {
		return toolBarHeight;
	}

	public boolean hasNavigationBar() {
		return navigationBarPresent;
	}

	public int getNavigationBarHeight() {
		return navigationBarHeight;
	}
}
