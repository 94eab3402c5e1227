/*
 * Shows each dialog type of the library in a plain Robolectric activity and checks the views it
 * inflates and the callbacks it fires. ConfirmDialog is tested through its builder and through the
 * static showDialog shortcut. BottomDialog is tested through its three layout slots, and
 * BackgroundDimDialog through its dim colour and dismiss listener. Clicks and dismissals are
 * followed by idling the main looper so that queued work runs before the asserts.
 */
package com.obvezo.appbase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvezo.appbase.R;
import com.obvezo.appbase.app.TestApplication;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void builderShowsATitlelessSingleButtonDialogAndHandsTheDialogToThePositiveListener() {
        // A one-slot array lets the anonymous listener write back the dialog it received, because
        // a local captured by an inner class must be final.
        final DialogPlus[] clicked = new DialogPlus[1];
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .hideTitle()
                .notCancelable()
                .content(R.layout.dialog_base_center_content)
                .singleButton()
                .positive("好的", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        clicked[0] = dialog;
                        // The listener is handed the DialogPlus and dismisses it itself. The later
                        // assertSame checks that this is the same instance getDialog returns.
                        dialog.dismiss();
                    }
                })
                .show();

        assertTrue(dialog.getDialog().isShowing());
        // hideTitle and singleButton leave the title and negative views in the layout but GONE, so
        // findViewById still finds them.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.negative).getVisibility());
        TextView positive = (TextView) dialog.getDialog().findViewById(R.id.positive);
        assertEquals("好的", positive.getText().toString());

        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog.getDialog(), clicked[0]);
    }

    @Test
    public void showDialogFillsTitleContentAndBothButtons() {
        // The arguments are title, content, negative text and listener, then positive text and
        // listener. Null listeners are accepted, and the content text is read back through
        // getContentView.
        ConfirmDialog dialog = ConfirmDialog.showDialog(activity, "提示", "是否退出登录?", "取消", null, "确定", null).show();
        DialogPlus plus = dialog.getDialog();
        assertEquals("提示", ((TextView) plus.findViewById(R.id.title)).getText().toString());
        assertEquals("是否退出登录?", dialog.getContentView().getText().toString());
        assertEquals(View.VISIBLE, plus.findViewById(R.id.negative).getVisibility());
        assertEquals("确定", ((TextView) plus.findViewById(R.id.positive)).getText().toString());
    }

    @Test
    public void bottomDialogFindsViewsOfItsHeaderContentAndFooter() {
        // Both ids are looked up through the dialog as a whole, so they are found whichever of the
        // three inflated layouts holds them.
        BottomDialog dialog = new BottomDialog.Builder(activity)
                .setHeaderLayout(R.layout.dialog_base_center_content)
                .setContentLayout(R.layout.dialog_base_content_block)
                .setFooterLayout(R.layout.dialog_base_center_footer)
                .build()
                .show();
        assertNotNull(dialog.getDialog().findViewById(R.id.title));
        assertNotNull(dialog.getDialog().findViewById(R.id.positive));
    }

    @Test
    public void backgroundDimDialogDimsItsOverlayAndReportsItsDismissal() {
        final boolean[] dismissed = new boolean[1];
        BackgroundDimDialog dialog = new BackgroundDimDialog.Builder(activity)
                .setContentView(new FrameLayout(activity))
                .setAnimation(0)
                .setListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        dismissed[0] = true;
                    }
                })
                .withDefaults()
                .build()
                .setDimAmount(0.6f)
                .show();

        View view = dialog.getDialog().getHolderView();
        // Climbs from the holder view through its parents to the DialogPlus outermost container,
        // the view that carries the dim background. The loop relies on that container being an
        // ancestor of the holder.
        while (view.getId() != com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        // A dim amount of 0.6 gives an alpha of 0.6 × 255 = 153, which is 0x99, over black, hence
        // 0x99000000.
        assertEquals(0x99000000, ((ColorDrawable) view.getBackground()).getColor());

        dialog.getDialog().dismiss();
        // The looper is idled so the dismissal has finished and the listener has run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
        assertFalse(dialog.getDialog().isShowing());
    }
}
