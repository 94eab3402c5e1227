/*
 * Hosts dialog-style screens, replacing the base activity's transition with the platform's fade-in
 * and fade-out animations.
 */
package com.obvezo.appbase.app;

/**
 * The container for dialog-style fragments (update, ban, order timeout...). The manifest gives it
 * a translucent dialog theme; it opens and closes with a fade instead of a slide.
 */
public class DialogActivity extends BaseActivity {
    @Override
    protected void applyTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
