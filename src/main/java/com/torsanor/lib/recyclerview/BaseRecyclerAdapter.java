/*
 * Base RecyclerView adapter that lays out an optional header, then the data items (or a single
 * empty view when there are none), an optional footer and a trailing loading or load-end view. An
 * adapter position maps to a data index by subtracting the header count. getItemViewType and
 * getItemCount must agree on this order, and each mutation method chooses a fine-grained or full
 * notify depending on whether the empty state changes. Subclasses bind items in convert. Binding
 * the loading view asks LoadMoreListener for more data, and addMoreData or loadMoreEnd closes that
 * round.
 */
package com.torsanor.lib.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String logTag = BaseRecyclerAdapter.class.getSimpleName();

    /**
     * Special types 0x1001 to 0x1005 are matched before layout types, so item types from
     * MultiTypeItem must avoid them. TYPE_LAYOUT is the key of the single layout given to the
     * first constructor.
     */
    protected static final int TYPE_HEADER_VIEW = 0x00001001;
    protected static final int TYPE_FOOT_VIEW = 0x00001002;
    protected static final int TYPE_EMPTY_VIEW = 0x00001003;
    protected static final int TYPE_LOADING_VIEW = 0x00001004;
    protected static final int TYPE_LOAD_END_VIEW = 0x00001005;
    protected static final int TYPE_LAYOUT = 0x00001000;
    protected Context context;
    protected LayoutInflater inflater;

    protected List<T> data;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemChildClickListener itemChildClickListener;

    private LoadMoreListener loadMoreListener;

    private View headerView;
    private View footerView;
    private View emptyView;
    private View loadingView;
    private View loadEndView;

    /**
     * With emptyEnabled the header, footer and loading slots still show while data is empty;
     * without it an empty list shows only the empty view.
     */
    private boolean emptyEnabled = false;
    private boolean loadMoreEnabled = false;
    private boolean loadEndEnabled = false;
    /**
     * Set when the loading view is bound and onLoadMore fires, and cleared by addMoreData and
     * loadMoreEnd; it keeps repeated binds from requesting again.
     */
    private boolean isLoadingMore = false;

    private SparseIntArray layoutResIds;

    /**
     * Registers the single layout under TYPE_LAYOUT, which getDefaultItemType returns whenever the
     * map has one entry.
     */
    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        setData(data);
        if (layoutResId != 0) {
            if (layoutResIds == null) {
                layoutResIds = new SparseIntArray(1);
            }
            layoutResIds.put(TYPE_LAYOUT, layoutResId);
        }
    }

    /** 用于更精细的控制布局类型的情况 */
    public BaseRecyclerAdapter(SparseIntArray layoutResIds, List<T> data) {
        setData(data);
        // Keys are item types returned by MultiTypeItem.getItemType, and values are layout IDs.
        this.layoutResIds = layoutResIds;
    }

    public void setHeaderView(View view) {
        this.headerView = view;
        // Adding or removing the header shifts every position by one, which is why this setter
        // does a full refresh.
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        // Unlike setHeaderView, these setters don't notify, so the change shows only on the next
        // refresh.
        this.emptyView = view;
    }

    public void setLoadingView(View view) {
        this.loadingView = view;
    }

    public void setLoadEndView(View view) {
        this.loadEndView = view;
    }

    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadingMoreState() {
        return isLoadingMore;
    }

    /**
     * Ends a load-more round: appends the page, clears the loading flag and sets whether a loading
     * slot stays. A null page only updates the flags.
     */
    public void addMoreData(boolean loadMore, List<T> dataList) {
        loadMoreEnabled = loadMore;
        isLoadingMore = false;
        if (dataList != null) {
            data.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        // The load-end view takes the trailing slot, and getItemCount counts that slot only
        // through loadMoreEnabled and a non-null loadingView, so this flag is left on.
        loadMoreEnabled = true;
        isLoadingMore = false;
        loadEndEnabled = true;
        notifyDataSetChanged();
    }

    public void clearLoadEnd() {
        loadEndEnabled = false;
        notifyDataSetChanged();
    }

    /**
     * 点击事件监听
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * 如果传进来的data是null，这个data是个空列表，不是null
     */
    protected void setData(List<T> data) {
        if (data == null) {
            data = new ArrayList<>();
            Log.e(logTag, "[data is null, mData in adapter is a new List]");
        }
        // The passed list is kept by reference, so outside changes to it reach the adapter without
        // any notify.
        this.data = data;
    }

    public T getItem(int position) {
        // Position is a data index without the header offset; an empty list gives null for any
        // position.
        return data.size() == 0 ? null : data.get(position);
    }

    /**
     * 这个在header和emptyview不兼容
     * @param item
     */
    public void addItem(T item) {
        int pos = data.size();
        data.add(item);
        // Going from empty with emptyEnabled off, getItemCount grows from 0 or 1 to include the
        // header, footer and loading slots, so only a full refresh fits. If the empty view is
        // showing, its slot turns into the new item and is changed in place; otherwise the item is
        // inserted after the header.
        if (pos == 0 && !emptyEnabled) {
            notifyDataSetChanged();
        } else if (pos == 0 && getEmptyViewCount() != 0) {
            notifyDataItemChanged(0);
        } else {
            notifyItemInserted(pos + getHeaderCount());
        }
    }

    public void insertItem(T item, int pos) {
        // On an empty list pos is ignored, and the item goes through addItem's handling of the
        // empty state.
        if (data.size() == 0) {
            addItem(item);
        } else {
            data.add(pos, item);
            notifyItemInserted(getHeaderCount() + pos);
        }
    }

    public void appendData(List<T> items) {
        int pos = data.size();
        data.addAll(items);
        // Same cases as addItem: leaving the empty state replaces the empty view or adds the
        // header and footer slots, which a range insert can't express.
        if (pos == 0 && (getEmptyViewCount() != 0 || !emptyEnabled)) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(pos + getHeaderCount(), items.size());
        }
    }

    public void replaceData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        data.remove(pos);
        // Becoming empty brings back the empty view and may drop the header, footer and loading
        // slots, so a full refresh is used.
        if (data.size() == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(getHeaderCount() + pos);
        }
    }

    public void removeItemByValue(T item) {
        // Removes only the first equal item. The break is required because count is fixed before
        // the loop and a removal shifts the later indexes. item must be non-null.
        for (int i = 0, count = data.size(); i < count; i++) {
            if (item.equals(data.get(i))) {
                removeItem(i);
                break;
            }
        }
    }

    /** position是数据中的下标，需要加上header的数量 */
    public void notifyDataItemChanged(int position) {
        // Example: with a header, data index 0 is adapter position 1.
        super.notifyItemChanged(getHeaderCount() + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        BaseViewHolder viewHolder = null;
        // Special types wrap the preset views. Only layout types get click listeners, bound here
        // once per holder, so listeners must be set before holders are created.
        switch (viewType) {
            case TYPE_HEADER_VIEW:
                viewHolder = new BaseViewHolder(headerView);
                break;
            case TYPE_FOOT_VIEW:
                viewHolder = new BaseViewHolder(footerView);
                break;
            case TYPE_EMPTY_VIEW:
                viewHolder = new BaseViewHolder(emptyView);
                break;
            case TYPE_LOADING_VIEW:
                viewHolder = new BaseViewHolder(loadingView);
                break;
            case TYPE_LOAD_END_VIEW:
                viewHolder = new BaseViewHolder(loadEndView);
                break;
            default:
                viewHolder = createLayoutViewHolder(parent, viewType);
                bindItemListeners(viewHolder);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case BaseRecyclerAdapter.TYPE_HEADER_VIEW:
            case BaseRecyclerAdapter.TYPE_FOOT_VIEW:
            case BaseRecyclerAdapter.TYPE_EMPTY_VIEW:
            case BaseRecyclerAdapter.TYPE_LOAD_END_VIEW:
                break;
            case BaseRecyclerAdapter.TYPE_LOADING_VIEW:
                // Binding the loading view triggers the load: onLoadMore fires once, then the
                // adapter waits until addMoreData or loadMoreEnd clears isLoadingMore.
                if (loadMoreListener == null) {
                    Log.w(logTag, "mLoadingMoreListener == null, loadMore will not be executed");
                }
                if (!isLoadingMore && loadMoreListener != null) {
                    isLoadingMore = true;
                    loadMoreListener.onLoadMore();
                }
                break;
            default:
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                convert(baseViewHolder, data.get(holder.getLayoutPosition() - getHeaderCount()));
                break;
        }
    }

    /**
     * When data is empty and there is an empty view, the empty view is returned for any position
     * if emptyEnabled is off, since the count is then 1. Otherwise it is returned only at its own
     * slot: position 1 after a header, or 0 without one.
     */
    @Override
    public int getItemViewType(int position) {
        // 数据为空且存在emptyView时显示emptyView
        if (data.size() == 0 && emptyView != null && !emptyEnabled
            || data.size() == 0 && emptyView != null && headerView != null && position == 1
                || data.size() == 0 && emptyView != null && headerView == null && position == 0) {
            return BaseRecyclerAdapter.TYPE_EMPTY_VIEW;
        }
        // The trailing slot comes after the header, the data or empty view, and the footer.
        // Example: a header and 5 items with no footer give 6; a header, an empty view with
        // emptyEnabled, and a footer give 3.
        int trailingPosition = (data.size() == 0 ? getEmptyViewCount() : data.size()) + getHeaderCount() + getFooterCount();
        // Load-end is checked before loading, so after loadMoreEnd the slot shows the end view.
        if (loadEndEnabled && position == trailingPosition) {
            return BaseRecyclerAdapter.TYPE_LOAD_END_VIEW;
        }
        if (loadMoreEnabled && position == trailingPosition) {
            return BaseRecyclerAdapter.TYPE_LOADING_VIEW;
        }
        if (headerView != null && position == 0) {
            return BaseRecyclerAdapter.TYPE_HEADER_VIEW;
        }
        // With no data the footer follows the empty view's slot; otherwise it follows the last
        // item.
        if (footerView != null && (data.size() == 0 && position == getHeaderCount() + getEmptyViewCount()
                                    || position == data.size() + getHeaderCount())) {
            return BaseRecyclerAdapter.TYPE_FOOT_VIEW;
        }
        return getDefaultItemType(position - getHeaderCount());
    }

    protected int getDefaultItemType(int position) {
        // A single registered layout gives TYPE_LAYOUT for every item. With more than one, each
        // item must implement MultiTypeItem and supply its own type.
        return layoutResIds.size() == 1 ? TYPE_LAYOUT : ((MultiTypeItem) data.get(position)).getItemType();
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        itemCount = data.size();
        // Example: 3 items with a header, a footer and loading enabled give 3+1+1+1 = 6; empty
        // data with an empty view and emptyEnabled off gives 1.
        if (itemCount == 0 && emptyView != null) {
            ++itemCount;
        }
        if (data.size() > 0 || emptyEnabled) {
            itemCount = itemCount + getHeaderCount() + getFooterCount();
            if (loadMoreEnabled && loadingView != null) {
                ++itemCount;
            }
        }
        return itemCount;
    }

    /** 让这些特殊的ItemView在StaggeredGridLayoutManager中占满整行 */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER_VIEW || type == TYPE_FOOT_VIEW || type == TYPE_EMPTY_VIEW
                || type == TYPE_LOADING_VIEW || type == TYPE_LOAD_END_VIEW) {
            setFullSpan(holder);
        }
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params
                    = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once, here, so it must be set before the adapter for grid
        // span sizes to apply. Special views span the full row and items take one column.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = BaseRecyclerAdapter.this.getItemViewType(position);
                    if (type == TYPE_HEADER_VIEW || type == TYPE_FOOT_VIEW || type == TYPE_EMPTY_VIEW
                            || type == TYPE_LOADING_VIEW || type == TYPE_LOAD_END_VIEW) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * 存在headerView时为1，否则为0
     * @return
     */
    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    public int getEmptyViewCount() {
        return emptyView == null ? 0 : 1;
    }

    /** 为条目设置点击和长按监听 */
    private void bindItemListeners(final BaseViewHolder holder) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, holder.getLayoutPosition() - getHeaderCount());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return itemLongClickListener.onItemLongClick(view, holder.getLayoutPosition() - getHeaderCount());
                }
            });
        }
    }

    protected BaseViewHolder createLayoutViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForLayout(parent, layoutResIds.get(viewType));
    }

    /** 重载此方法指定自己的ViewHolder */
    protected BaseViewHolder createViewHolderForLayout(ViewGroup parent, int layoutId) {
        return new BaseViewHolder(inflateItemView(layoutId, parent));
    }

    protected View inflateItemView(int layoutId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent still
        // supplies the layout params.
        return inflater.inflate(layoutId, parent, false);
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    /**
     * Holds one view holder, so each holder needs its own instance; a shared instance reports the
     * position of whichever holder was set last.
     */
    public class ChildClickListener implements View.OnClickListener {

        private RecyclerView.ViewHolder holder;

        public void setHolder(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (itemChildClickListener != null) {
                itemChildClickListener.onItemChildClick(BaseRecyclerAdapter.this,
                        v, holder.getLayoutPosition() - getHeaderCount());
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemChildClickListener {

        void onItemChildClick(BaseRecyclerAdapter adapter, View childView, int position);
    }
}
