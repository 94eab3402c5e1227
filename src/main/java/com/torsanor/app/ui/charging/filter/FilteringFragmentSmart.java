/*
 * Shows a sort picker over the charging filter panel. When the view is created, it selects the row
 * matching the FilterItem's sort code and fades in the backdrop and content. Each click writes a
 * new code into the FilterItem and then asks the parent fragment, which must implement
 * FilterPanelListener, to close or reset the panel. The code seen at creation is kept in
 * initialSort, so a click can tell whether the choice changed. On leaving, the reverse fade and
 * slide play while onCreateAnimation keeps the fragment drawn.
 */
package com.torsanor.app.ui.charging.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.ui.charging.FilterItem;

public class FilteringFragmentSmart extends FilterActivity {

    @Bind(R.id.smart_sort_layout) RelativeLayout smartSort;
    @Bind(R.id.distance_sort_layout) RelativeLayout distanceSort;
    @Bind(R.id.score_sort_layout) RelativeLayout scoreSort;
    @Bind(R.id.price_low_to_high_sort_layout) RelativeLayout priceLowSort;
    @Bind(R.id.price_explain_layout) LinearLayout priceExplain;
    @Bind(R.id.root) View mRoot;
    @Bind(R.id.content) View mContent;
    /**
     * Sort code read from the FilterItem when the view was created, and compared with the current
     * code after each handled click.
     */
    private int initialSort;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected FilterItem createFilterItem() {
        // Throws ClassCastException if the parent fragment does not implement FilterPanelListener.
        return ((FilterPanelListener)getParentFragment()).getFilterItem();
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_smart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All rows are cleared first, so a code outside 0 to 3 leaves no row selected.
        smartSort.setSelected(false);
        distanceSort.setSelected(false);
        scoreSort.setSelected(false);
        priceLowSort.setSelected(false);
        initialSort = getFilterItem().getSort();
        // Codes map to rows as 0 smart, 1 distance, 2 score and 3 price low to high; onClick
        // writes the same codes back.
        switch (initialSort){
            case 0:
                smartSort.setSelected(true);
                break;
            case 1:
                distanceSort.setSelected(true);
                break;
            case 2:
                scoreSort.setSelected(true);
                break;
            case 3:
                priceLowSort.setSelected(true);
                break;
        }

        int duration = getResources().getInteger(R.integer.anim_filter_layout_in_out_duration);
        // Dims the backdrop to 60% opacity over the filter animation duration while the content
        // slides in from the top.
        mRoot.animate()
                .setDuration(duration)
                .alpha(0.6f)
                .start();

        Animation up = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top_filter_layout);
        mContent.startAnimation(up);
    }

    @Override
    public void onDestroyView() {

        int duration = getResources().getInteger(R.integer.anim_filter_layout_in_out_duration);
        // Reverses the entry: the backdrop fades to fully transparent and the content slides out
        // toward the top.
        mRoot.animate()
                .setDuration(duration)
                .alpha(0)
                .start();

        Animation down = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top_filter_layout);
        mContent.startAnimation(down);
        super.onDestroyView();
    }

    @OnClick({R.id.smart_sort_layout, R.id.distance_sort_layout, R.id.score_sort_layout, R.id.price_low_to_high_sort_layout, R.id.root})
    public void onClick(View v) {
        // Unknown ids return without calling the parent. A root click changes nothing and falls
        // through to the comparison below.
        switch (v.getId()){
            case R.id.smart_sort_layout:
                clearSortSelection();
                smartSort.setSelected(true);
                getFilterItem().setSort(0);
                break;
            case R.id.distance_sort_layout:
                clearSortSelection();
                distanceSort.setSelected(true);
                getFilterItem().setSort(1);
                break;
            case R.id.score_sort_layout:
                clearSortSelection();
                scoreSort.setSelected(true);
                getFilterItem().setSort(2);
                break;
            case R.id.price_low_to_high_sort_layout:
                clearSortSelection();
                priceLowSort.setSelected(true);
                getFilterItem().setSort(3);
                break;

            case R.id.root:
                break;

            default:
                return;
        }
        // Example: opened with initialSort 1, tapping the score row sets 2, and since 1 differs
        // from 2 the parent gets onFilterReset. Tapping distance again, or the root, keeps 1, so
        // the parent gets onFilterClose.
        if (initialSort == getFilterItem().getSort()) {
            ((FilterPanelListener)getParentFragment()).onFilterClose();
        } else {
            ((FilterPanelListener)getParentFragment()).onFilterReset();
        }
    }

    private void clearSortSelection(){
        smartSort.setSelected(false);
        distanceSort.setSelected(false);
        scoreSort.setSelected(false);
        priceLowSort.setSelected(false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // On exit it returns an alpha animation from 1 to 1 lasting 200 ms. This keeps the
        // fragment fully drawn while the fade and slide-out started in onDestroyView play.
        if (!enter){
            Animation hide = new AlphaAnimation(1.f, 1.f);
            hide.setDuration(200);
            return hide;
        }
        return super.onCreateAnimation(transit, true, nextAnim);
    }

    @Override
    protected String getPageName() {
        // The page name is the sort title held by the FilterItem.
        return getFilterItem().getTitleSort();
    }

}
