/*
 * Lists property types as rows that can be toggled, with each row's selection stored on its
 * PropertyType. Because the flag lives on the item, choices survive row recycling and can be read
 * back through getPropertyTypes. setPropertyTypes swaps in a new list and redraws, and a tap on a
 * row flips the item's flag and the row's selected look together.
 */
package com.torsanor.app.ui.my.site;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.PropertyType;

import java.util.List;

public class PropertyTypeAdapter extends BaseAdapter {

    private Activity activity;
    private List<PropertyType> propertyTypes;

    @Override
    public Object getItem(int i) {
        return getPropertyType(i);
    }

    public PropertyTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so nothing is drawn until setPropertyTypes is called.
        return propertyTypes != null ? propertyTypes.size() : 0;
    }


    public PropertyType getPropertyType(int position) {
        return propertyTypes != null ? propertyTypes.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PropertyType propertyType = getPropertyType(i);
        ViewHolder viewHolder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_property_type_view, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.propertyName);
            viewHolder.layout = view.findViewById(R.id.property_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(propertyType.getPropertyTypeName());
        // The selected look is restored from the model on each bind, because a recycled view still
        // shows the previous item's state.
        viewHolder.layout.setSelected(propertyType.isSelected());

        // A final copy lets the anonymous listener reach this row's holder.
        final ViewHolder captured = viewHolder;
        // A fresh listener is attached on every bind, replacing the one from the row's previous
        // item, so a tap always acts on the item now shown.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = propertyType.isSelected();
                propertyType.setIsSelected(!selected);

                // Only this row's view is updated, with no notifyDataSetChanged, so other rows are
                // not redrawn.
                captured.layout.setSelected(!selected);
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView name;
        private View layout;
    }

    public List<PropertyType> getPropertyTypes() {
        return propertyTypes;
    }

    public void setPropertyTypes(List<PropertyType> propertyTypes) {
        this.propertyTypes = propertyTypes;
        notifyDataSetChanged();
    }
}
