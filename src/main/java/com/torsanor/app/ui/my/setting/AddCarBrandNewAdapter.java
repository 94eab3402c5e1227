/*
 * Shows a two-step vehicle picker inside one list: first brands, then the models of the brand that
 * was tapped. Tapping a brand remembers it, swaps the items for its models and reports step 2 to
 * the brand listener. Tapping a model hands the dialog, the remembered brand and that model to the
 * model listener. Both click handlers share one debounce timestamp. The brandMode flag follows the
 * kind of row bound most recently and sets the divider's left inset.
 */
package com.torsanor.app.ui.my.setting;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.bean.VehicleModel;
import com.torsanor.app.utils.ImageLoader;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class AddCarBrandNewAdapter extends RecyclerViewAdapter<Object, RecyclerView.ViewHolder>
        implements DividerDecoration.Provider {
    /**
     * Holds the models of the selected brand. Model clicks index into it by position, which lines
     * up with items because items is refilled from this same list.
     */
    private List<VehicleModel> models = new ArrayList<>();
    private VehicleBrand selectedBrand;
    private com.orhanobut.dialogplus.DialogPlus dialog;
    /**
     * Shared by every row in both steps, so a click on any row starts the debounce window for all
     * of them.
     */
    private long lastClickTime = 0;
    private Drawable divider;
    private int itemHeight;
    /**
     * Written on every bind, so it reflects the type of the last row drawn, not a separately
     * stored step.
     */
    private boolean brandMode = true;
    private OnModelSelectListener modelListener;
    private Fragment fragment;
    private OnBrandStepListener brandListener;

    public AddCarBrandNewAdapter(Fragment fragment, com.orhanobut.dialogplus.DialogPlus dialog, List<Object>
            data) {
        super(fragment.getActivity(), data);
        this.fragment = fragment;
        this.dialog = dialog;

        // The divider is drawn from a color resource. itemHeight (54 dp converted to pixels) is
        // reused as the divider's left margin while brands are shown.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.dividerX1, context.getTheme());
        itemHeight = FileUtils.dpToPx(fragment.getContext(), 54);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both brands and models use the same row layout; bindHolder switches the icon and back
        // arrow for each kind.
        return new DataHolder(inflater.inflate(R.layout.item_add_car_brand,parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DataHolder) holder, position);
    }

    /**
     * Picks the brand branch or the model branch by the runtime type of the item at this position.
     */
    private void bindHolder(DataHolder dataHolder, final int postion) {
        final Object object = items.get(postion);
        if (object instanceof VehicleBrand) {
            this.brandMode = true;
            final VehicleBrand brand = (VehicleBrand) items.get
                    (postion);
            dataHolder.mName.setText(brand.getName());
            dataHolder.mIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(dataHolder.mIcon, brand.getIcon());
            dataHolder.mBackIcon.setVisibility(View.INVISIBLE);
            dataHolder.mBrandItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore repeated clicks within 500 ms
                    long now = System.currentTimeMillis();
                    // Ignored clicks also move lastClickTime forward, so steady tapping keeps
                    // extending the window. For clicks at 0, 400 and 800 ms, only the first acts.
                    if (now - lastClickTime < 500) {
                        lastClickTime = now;
                        return;
                    }
                    lastClickTime = now;
                    brandMode = false;
                    selectedBrand = (VehicleBrand) items.get(postion);
                    models = brand.getVehicleModels();
                    // The items list is emptied and refilled with the brand's models.
                    // notifyDataSetChanged then redraws every row as a model row.
                    items.clear();
                    items.addAll(models);
                    notifyDataSetChanged();
                    // Step 2 tells the listener the list now shows models; nothing is sent if no
                    // brand listener is set.
                    if (brandListener != null)
                        brandListener.onBrandStep(2);
                }
            });

        } else {
            this.brandMode = false;
            final VehicleModel model = (VehicleModel) items.get(postion);
            dataHolder.mName.setText(model.getName());
            // Model rows drop the icon from the layout (GONE) and show the back icon, whereas
            // brand rows only hide the back icon.
            dataHolder.mIcon.setVisibility(View.GONE);
            dataHolder.mBackIcon.setVisibility(View.VISIBLE);
            dataHolder.mBrandItemLayout.setTag(model);
            dataHolder.mBrandItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    if (now - lastClickTime < 500) {
                        lastClickTime = now;
                        return;
                    }
                    lastClickTime = now;
                    // Needs both a model listener and a dialog; without either, a click only
                    // updates the debounce time.
                    if (modelListener != null && dialog != null) {
                        // postion is the position captured when the row was bound and is looked up
                        // in models, not in items.
                        modelListener.onModelSelected(AddCarBrandNewAdapter.this.dialog,
                                AddCarBrandNewAdapter.this.selectedBrand, models.get
                                        (postion));
                    }
                }
            });            }
            }
            public void setModelListener(OnModelSelectListener listener){
            this.modelListener =listener;
            }

            public void setBrandListener(OnBrandStepListener listener){
            this.brandListener =listener;
            }

            public interface OnModelSelectListener{
            void onModelSelected(com.orhanobut.dialogplus.DialogPlus dialog,VehicleBrand brand ,VehicleModel model );
            }

            /**
             * Receives the step the picker moved to; this adapter only ever sends 2.
             */
            public interface OnBrandStepListener{
            void onBrandStep(int step);
            }
            @Override
            public Drawable getDivider(int position,RecyclerView parent){
            return this.divider;
            }

            @Override
            public int getDividerSize(int position,RecyclerView parent){
            // The first row has no divider above it; every other row gets a divider of size 1.
            if(position ==0)return 0;
            return 1;
            }

            @Override
            public int getDividerLeftMargin(int position,RecyclerView parent){
            // Model rows get dividers across the full width, while brand rows indent them by one
            // row height.
            if(!this.brandMode){
            return 0;
            }else{
            return itemHeight;
            }
            }

            @Override
            public int getDividerRightMargin(int position,RecyclerView parent){
            return 0;
            }

    /**
     * ButterKnife.bind fills the four annotated fields through the matching view binder.
     */
    static class DataHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.icon) ImageView mIcon;
        @Bind(R.id.name) TextView mName;
        @Bind(R.id.brand_item_layout) RelativeLayout mBrandItemLayout;
        @Bind(R.id.back_icon) ImageView mBackIcon;

        public DataHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
