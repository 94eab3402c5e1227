/*
 * Static helpers shared by screens: runtime permission requests with a settings prompt, a clear
 * button tied to an EditText, a centred toolbar title, status bar icon colouring, and link spans
 * that open web links in the in-app browser. The status bar helpers set the platform
 * light-status-bar flag on API 23 and above, then try vendor flags through reflection and ignore
 * any failure. Below API 23 they colour a view or background behind the bar instead. Permission
 * history lives in one static set for the whole process, so it is shared by every fragment and
 * starts empty again after a process restart.
 */
package com.obvezo.appbase.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvezo.app.StatusBarFragment;
import com.obvezo.appbase.R;
import com.obvezo.appbase.browser.BrowserFragment;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners.DialogClickListener;
import com.obvezo.utils.text.LinkSpan;
import com.obvezo.utils.text.LinkUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppUtil {
    /**
     * Permissions this class has already passed to a request. It lets a first request, where the
     * rationale check is also false, be told apart from a refusal the user made permanent. Entries
     * are only ever added.
     */
    private static final Set<String> sRequestedPermissions = new HashSet<>();

    /**
     * 申请权限
     *
     * @param fragment    fragment
     * @param message     解释要申请的权限
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @return true 已经拥有权限
     */
    public static boolean checkAndRequestPermissions(final Fragment fragment, String message,
                                                     final int requestCode, final String... permissions) {
        // Stops at the first missing permission. With no permissions passed, the loop never runs
        // and the method returns true.
        boolean hasAllGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                hasAllGranted = false;
                break;
            }
        }

        if (!hasAllGranted) {
            // 任一权限不需要显示说明时，提示用户去设置
            boolean anyRationaleDenied = false;
            // One missing, previously requested permission with no rationale to show is enough to
            // route the user through the explanation dialog.
            for (String permission : permissions) {
                // Granted permissions and ones never asked for are skipped. For a permission never
                // requested, shouldShowRequestPermissionRationale returns false too, so counting
                // it would send a first request straight to the settings dialog.
                if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) ==
                        PackageManager.PERMISSION_GRANTED || !sRequestedPermissions.contains(permission)) {
                    continue;
                }
                boolean shouldShow = fragment.shouldShowRequestPermissionRationale(permission);
                if (!shouldShow) {
                    anyRationaleDenied = true;
                    break;
                }
            }
            // Recorded before the decision, so that the next call treats every one of these as
            // already requested, whichever branch runs now.
            Collections.addAll(sRequestedPermissions, permissions);
            if (anyRationaleDenied) {
                // Cancel only closes the dialog, and then no permission result follows. Go to
                // settings closes it, opens settings and requests again.
                ConfirmDialog.showDialog(fragment.getActivity(), "权限申请",
                        message, "取消", new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                dialog.dismiss();
                            }
                        }, "去设置", new DialogClickListener() {
                            @Override
                            public void onClick(final DialogPlus dialog, View view) {
                                dialog.dismiss();
                                // 跳转系统应用设置页面
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                                fragment.getActivity().startActivity(intent);
                                // The system dialog for this request is normally skipped for a
                                // permanent refusal. The outcome still arrives in the fragment's
                                // onRequestPermissionsResult under requestCode, after the user
                                // returns from settings.
                                fragment.requestPermissions(permissions, requestCode);
                            }
                        }).show();
            } else {
                fragment.requestPermissions(permissions, requestCode);
            }
            // False whenever anything is missing, even while a dialog is up. Callers learn the
            // final state only from the permission result callback.
            return false;
        }
        // Only reached when every permission was granted, so the value here is always true.
        return hasAllGranted;
    }

    /**
     * 绑定清除按钮
     */
    public static void bindClearButton(final EditText editText, final View clearButton) {
        // Emptying the text runs afterTextChanged below, which hides the button again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                   // INVISIBLE rather than GONE keeps the button's space, so the text field does
                   // not change width as text comes and goes. This follows text length only, so
                   // text set while the field lacks focus also shows the button.
                   clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // A view holds one focus listener, so this replaces any focus listener set on editText
        // earlier.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //editText获得焦点且有文字时，显示清除按钮
                if (hasFocus && editText.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * toolbar添加title view
     */
    public static TextView addTitleView(Activity activity, Toolbar toolbar, String title) {
        // Inflated without attaching, so the XML layout params are not applied. The
        // Toolbar-specific params built below take their place.
        TextView titleView = (TextView) activity.getLayoutInflater().inflate(R.layout.header_title, toolbar, false);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        final Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        // Full toolbar height with centre gravity centres the single-line title both ways inside
        // the toolbar. Long titles end in an ellipsis.
        layoutParams.gravity = Gravity.CENTER;
        toolbar.addView(titleView, layoutParams);
        return titleView;
    }

    /**
     * 设置statusbar自动适应颜色
     */
    public static void setStatusBarDark(final StatusBarFragment fragment, boolean dark) {
        // Grey is the fallback background used below API 23, where icons stay white. White is used
        // otherwise.
        setStatusBarStyle(fragment, dark, dark ? Color.LTGRAY : Color.WHITE);
    }

    /**
     * 设置statusbar自动适应颜色
     */
    public static void setStatusBarStyle(final StatusBarFragment fragment, boolean dark, int color) {
        Activity activity = fragment.getActivity();
        final View decorView = activity
                .getWindow().getDecorView();
        // The platform flag for dark status bar icons exists from API 23. OR sets it and the AND
        // with its complement clears it, leaving the other system UI flags as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                decorView
                        .setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView
                        .setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
            // Vendor flags are applied on top of the platform flag for systems that read their own
            // flag instead.
            setLightStatusBar(fragment.getActivity().getWindow(), dark);
        } else {
            // Without dark icons, the view behind the status bar gets a colour so that the white
            // icons stay readable.
            fragment.getStatusBarView().setBackgroundColor(color);
        }
    }

    /**
     * 设置dialog statusbar自动适应颜色
     */
    public static void setDialogStatusBar(DialogPlus dialog, View rootView, boolean dark) {
        // DialogPlus draws inside its activity's window, so that window's bars are the dialog's.
        Window window = ((Activity) dialog.getHolderView().getContext()).getWindow();
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                decorView
                        .setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView
                        .setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
            setLightStatusBar(window, dark);
            // With dark icons on API 23 and above, a white root gives them contrast. Below API 23
            // the icons stay white, so the colours are swapped and grey is used for dark.
            if (dark) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                rootView.setBackgroundColor(Color.LTGRAY);
            }
        } else {
            if (dark) {
                rootView.setBackgroundColor(Color.LTGRAY);
            } else {
                rootView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * statusbar自动适应颜色
     */
    private static void setLightStatusBar(Window window, boolean dark) {
        // Each vendor call throws where its fields or methods are absent. Meizu is tried first,
        // then MIUI, and a failure of both changes nothing beyond the platform flag.
        try {
            setMeizuLightStatusBar(window, dark);
        } catch (Exception ignored) {
            try {
                setMiuiLightStatusBar(window, dark);
            } catch (Exception ignored2) {
            }
        }
    }

    /**
     * 小米状态栏图标变深色
     *
     * @param activity 需要设置的窗口
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    private static void setMiuiLightStatusBar(Window activity, boolean dark) throws Exception {
        Class<? extends Window> clazz = activity.getClass();
        // The flag's value is read at run time from the vendor class rather than written into the
        // code.
        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        int darkModeFlag = field.getInt(layoutParams);

        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
        // setExtraFlags takes a value and a mask. With the flag as mask, passing the flag sets the
        // bit and passing 0 clears it, leaving other extra flags untouched.
        extraFlagField.invoke(activity, dark ? darkModeFlag : 0, darkModeFlag);
    }

    /**
     * 魅族状态栏图标变深色
     *
     * @param activity 需要设置的窗口
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    private static void setMeizuLightStatusBar(Window activity, boolean dark) throws Exception {
        // Edits the window's current attributes object in place through a hidden field.
        WindowManager.LayoutParams lp = activity.getAttributes();
        Field darkFlag = WindowManager.LayoutParams.class
                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class
                .getDeclaredField("meizuFlags");
        meizuFlags.setAccessible(true);
        int bit = darkFlag.getInt(lp);
        int value = meizuFlags.getInt(lp);
        // Sets or clears only the one bit. For example, flags 0b0100 with bit 0b0001 become 0b0101
        // when dark and stay 0b0100 otherwise.
        if (dark) {
            value |= bit;
        } else {
            value &= ~bit;
        }
        meizuFlags.setInt(lp, value);
    }

    /**
     * 转链接
     */
    public static void linkifyText(final Activity activity, Spannable text) {
        // LinkUtils finds the links and asks the factory for one span per link, each span holding
        // its own URL.
        AppUtil.applyLinkHandler(text, new LinkSpan.Factory() {
            @Override
            public LinkSpan create(final String url) {
                return new LinkSpan(url) {
                    @Override
                    public void onClick(View widget) {
                        if (getUrl() != null) {
                            Uri uri = Uri.parse(getUrl());
                            // The scheme comparison ignores case. A URL with no scheme, or any
                            // scheme other than http and https, falls through to the span's own
                            // click handling.
                            if (uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") ||
                                    uri.getScheme().equalsIgnoreCase("https"))) {
                                Bundle args = new Bundle();
                                // The "url" key is what BrowserFragment reads. No "title" is set
                                // here, so the browser page starts with a null title.
                                args.putString("url", url);
                                ActivityNavigator.startActivityWithArgs(activity, BrowserFragment.class, args);
                            } else {
                                super.onClick(widget);
                            }
                        }
                    }
                };
            }
        });
    }

    /**
     * 转链接
     */
    public static void applyLinkHandler(Spannable spannable, LinkSpan.Factory linkMaker) {
        LinkUtils.addLinks(spannable, linkMaker);
    }

    /**
     * Null-tolerant, so callers whose layout may lack the refresh view can call it unchecked; a
     * missing view counts as not refreshing.
     */
    public static boolean isSwipeRefreshing(SwipeRefreshLayout swipeRefresh) {
        if (swipeRefresh != null) {
            return swipeRefresh.isRefreshing();
        }
        return false;
    }
}
