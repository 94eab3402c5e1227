/*
 * Lays out a 200 by 400 RecyclerView of five 10 px rows with one decoration at a time and checks
 * the offsets each decoration reserves. The Rows adapter also acts as the provider for dividers,
 * spacing and sticky headers, so sizes, types and header ids all come from one place. Offsets are
 * read by calling getItemOffsets directly for the laid-out child at a position.
 */
package com.obvezo.view.recyclerView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvezo.appbase.app.TestApplication;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;
import com.obvezo.view.recyclerView.decoration.StickyHeaderDecoration;
import com.obvezo.view.recyclerView.sticky.StickyHeaderAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DecorationsTest {
    private Activity activity;

    /**
     * Rows of 10 px; rows 0-2 are group 1, rows 3-4 group 2.
     */
    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements DividerDecoration.Provider, SpacingDecoration.Provider, StickyHeaderAdapter {
        /**
         * The same drawable is returned for every position. The offsets in the provider test match
         * getDividerSize, 3, and not anything of this drawable.
         */
        final Drawable divider = new ColorDrawable(0xFF000000);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        @Override
        public Drawable getDivider(int position, RecyclerView parent) {
            return divider;
        }

        @Override
        public int getDividerSize(int position, RecyclerView parent) {
            // Positions 0 and 5, one past the last row, get size 0, and every other position gets
            // 3.
            return position == 0 || position == getItemCount() ? 0 : 3;
        }

        @Override
        public int getDividerType(int position, RecyclerView parent) {
            // Only position 2 has type 0, and all others are type 1.
            return position == 2 ? 0 : 1;
        }

        @Override
        public int getItemSpacing(int position, RecyclerView parent) {
            // Spacing grows with position, from 1 for row 0 up to 5 for row 4.
            return position + 1;
        }

        @Override
        public long getHeaderId(int position) {
            // A new header is due wherever the id changes, which happens at rows 0 and 3.
            return position < 3 ? 1 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            // Headers are 7 px tall, which is the top offset expected above the first row of each
            // group.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("group " + getHeaderId(position));
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a list with its own Rows adapter and the given orientation, and lays it out at 200 by
     * 400 so every row gets a child view. The decoration may hold a different Rows instance, which
     * works because every instance reports the same values.
     */
    private RecyclerView layOut(RecyclerView.ItemDecoration decoration, int orientation) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(new Rows());
        list.addItemDecoration(decoration);
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);
        return list;
    }

    /**
     * findViewByPosition only finds laid-out rows. Five 10 px rows in 400 px are all on screen, so
     * every position used here has a child.
     */
    private Rect offsets(RecyclerView list, RecyclerView.ItemDecoration decoration, int position) {
        Rect rect = new Rect();
        View child = list.getLayoutManager().findViewByPosition(position);
        decoration.getItemOffsets(rect, child, list, new RecyclerView.State());
        return rect;
    }

    @Test
    public void providerDividersGoAboveRowsWhereTheTypeShowsThem() {
        Rows rows = new Rows();
        DividerDecoration decoration = new DividerDecoration(rows);
        RecyclerView list = layOut(decoration, LinearLayoutManager.VERTICAL);
        assertEquals(new Rect(0, 0, 0, 0), offsets(list, decoration, 0));
        // Row 1 gets a 3 px top offset, the divider size for its position, and nothing on the
        // other sides.
        assertEquals(new Rect(0, 3, 0, 0), offsets(list, decoration, 1));
        // Type 0 hides the divider above row 2.
        assertEquals(new Rect(0, 0, 0, 0), offsets(list, decoration, 2));
        assertEquals(new Rect(0, 3, 0, 0), offsets(list, decoration, 4));
    }

    @Test
    public void drawableDividerSitsBetweenRowsOnly() {
        DividerDecoration decoration = new DividerDecoration(new ColorDrawable(0xFF000000));
        RecyclerView list = layOut(decoration, LinearLayoutManager.VERTICAL);
        assertEquals(new Rect(0, 0, 0, 0), offsets(list, decoration, 0));
        // Without a provider, the bare ColorDrawable gives a 1 px top offset above every row
        // except the first.
        assertEquals(new Rect(0, 1, 0, 0), offsets(list, decoration, 3));
        assertEquals(new Rect(0, 1, 0, 0), offsets(list, decoration, 4));
    }

    @Test
    public void spacingFollowsTheOrientationAndClosesAfterTheLastRow() {
        SpacingDecoration decoration = new SpacingDecoration(new Rows());
        RecyclerView vertical = layOut(decoration, LinearLayoutManager.VERTICAL);
        // Row 1 gets its spacing of 1 + 1 = 2 on top. Row 4, the last, gets its own 5 on top and
        // underneath the 6 that getItemSpacing gives for position 5.
        assertEquals(new Rect(0, 2, 0, 0), offsets(vertical, decoration, 1));
        assertEquals(new Rect(0, 5, 0, 6), offsets(vertical, decoration, 4));
        RecyclerView horizontal = layOut(decoration, LinearLayoutManager.HORIZONTAL);
        // A horizontal list moves the spacing to the left side, so row 0 gets 0 + 1 = 1.
        assertEquals(new Rect(1, 0, 0, 0), offsets(horizontal, decoration, 0));
    }

    @Test
    public void stickyHeadersMakeRoomAboveTheFirstRowOfEachGroup() {
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(new Rows());
        RecyclerView list = layOut(decoration, LinearLayoutManager.VERTICAL);
        assertEquals(7, offsets(list, decoration, 0).top);
        // Row 1 shares header id 1 with row 0, so it reserves no header space.
        assertEquals(0, offsets(list, decoration, 1).top);
        // Row 3 opens group 2 and reserves the 7 px again.
        assertEquals(7, offsets(list, decoration, 3).top);
        // The rows sit below their headers.
        assertEquals(7, list.getLayoutManager().findViewByPosition(0).getTop());
    }
}
