/*
 * Makes an activity's status bar see-through using one strategy chosen at class load by API level.
 * On 21 and up the status bar color becomes transparent and the layout extends behind it. On 19
 * and 20 the translucent status window flag is set, and below 19 nothing happens. setTranslucent
 * just delegates to the chosen strategy.
 */
package com.obvezo.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TranslucentStatusBar {
	private interface TranslucentImpl {
		void apply(Activity activity);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static class LollipopTranslucentImpl implements TranslucentImpl {
		@Override
		public void apply(Activity activity) {
			Window window = activity.getWindow();
			// OR-ing keeps flags already on the decor view; LAYOUT_FULLSCREEN lets content draw
			// under the status bar and LAYOUT_STABLE keeps insets steady when bars change.
			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// setStatusBarColor exists only from API 21, which is why this strategy is chosen only
			// on Lollipop and above.
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static class KitKatTranslucentImpl implements TranslucentImpl {
		@Override
		public void apply(Activity activity) {
			// The mask equals the flag, so only the translucent status bit is set and other window
			// flags stay unchanged.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	private static class NoOpTranslucentImpl implements TranslucentImpl {
		@Override
		public void apply(Activity activity) {
			// Simple do nothing
		}
	}

	static TranslucentImpl impl;
	static {
		final int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			impl = new LollipopTranslucentImpl();
		} else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
			impl = new KitKatTranslucentImpl();
		} else {
			impl = new NoOpTranslucentImpl();
		}
	}

	public static void setTranslucent(Activity activity) {
		impl.apply(activity);
	}
}
