/*
 * Tracks registered pages by tag and, on switchTo, hides every other visible fragment and then
 * adds or shows the target in one transaction; fragments are looked up again by tag through the
 * fragment manager and never held in fields. saveState and restoreState carry the current tag
 * across recreation, so add and setDefaultTab must run before restoreState.
 */
package com.obvezo.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps several fragments in one container and shows one of them at a time. A fragment is created
 * the first time its tag is shown and later only hidden and shown again, so it keeps its state.
 */
public class FragmentSwitcher {
    private static final String STATE_CURRENT_TAG = "fragment_switcher_current_tag";

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    /**
     * LinkedHashMap keeps registration order for the loop in switchTo.
     */
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private String defaultTag;
    private String currentTag;

    private static class Page {
        final Class<? extends Fragment> fragmentClass;
        final Bundle args;

        Page(Class<? extends Fragment> fragmentClass, Bundle args) {
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    public FragmentSwitcher(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public FragmentSwitcher add(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
        pages.put(tag, new Page(fragmentClass, args));
        return this;
    }

    /**
     * The tag restoreState shows when the saved state names none.
     */
    public void setDefaultTab(String tag) {
        defaultTag = tag;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public Fragment getCurrentFragment() {
        return currentTag == null ? null : fragmentManager.findFragmentByTag(currentTag);
    }

    /**
     * Shows the fragment of the tag, hiding the one shown before. Unknown tags are ignored.
     */
    public void switchTo(String tag) {
        Page page = pages.get(tag);
        if (page == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String other : pages.keySet()) {
            Fragment fragment = fragmentManager.findFragmentByTag(other);
            // Only visible fragments under registered tags are hidden; fragments under other tags
            // in the same manager are left alone.
            if (fragment != null && !other.equals(tag) && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        Fragment target = fragmentManager.findFragmentByTag(tag);
        if (target == null) {
            // Created only when the manager has no fragment under the tag, as on the first switch
            // or when restoration brought none back.
            target = Fragment.instantiate(context, page.fragmentClass.getName(), page.args);
            transaction.add(containerId, target, tag);
        } else {
            transaction.show(target);
        }
        // commitAllowingStateLoss avoids an IllegalStateException when switching after the state
        // is saved, and executePendingTransactions applies the change at once so
        // getCurrentFragment finds a newly added fragment right away.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentTag = tag;
    }

    public void saveState(Bundle outState) {
        outState.putString(STATE_CURRENT_TAG, currentTag);
    }

    /**
     * The fragment manager has already brought the fragments back; this shows the saved tag
     * again, or the default one.
     */
    public void restoreState(Bundle savedInstanceState) {
        String tag = savedInstanceState == null ? null : savedInstanceState.getString(STATE_CURRENT_TAG);
        // With neither a saved tag nor a default, switchTo(null) finds no page and nothing is
        // shown.
        switchTo(tag != null ? tag : defaultTag);
    }
}
