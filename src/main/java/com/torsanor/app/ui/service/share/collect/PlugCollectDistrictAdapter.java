/*
 * Lists a station's parking areas, one row each, with a checkbox to choose the area, an editable
 * field of space numbers separated by whitespace, and a count label. bindDistrict fills a row from
 * its DevicePark and installs listeners that write the checkbox state, the edited text and the
 * derived count back into that same DevicePark. The caller's list therefore ends up holding the
 * user's edits. Every non-space character is shaded grey both when a row is bound and after each
 * edit. Only view type 1 exists.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.StationInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class PlugCollectDistrictAdapter extends RecyclerViewAdapter<StationInfo.Park.DevicePark, RecyclerView.ViewHolder> {


    public PlugCollectDistrictAdapter(Activity context, List<StationInfo.Park.DevicePark> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for every position, so this switch always builds a DataHolder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new DataHolder(inflater.inflate(R.layout.item_select_district, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindDistrict((DataHolder) holder, getItem(position));
                break;
        }
    }

    /**
     * Loads one park into a possibly recycled holder and then attaches fresh listeners bound to
     * this park.
     */
    private void bindDistrict(final DataHolder holder, final StationInfo.Park.DevicePark park) {
        holder.district.setText("区域：" + park.getParkName());
        // A recycled holder still carries the previous park's listeners, so they are detached
        // before setChecked and setText run. Otherwise filling in this row would write its values
        // into the old park.
        holder.district.setOnCheckedChangeListener(null);
        if (holder.watcher != null) {
            holder.parkNo.removeTextChangedListener(holder.watcher);
        }
        // Selection is read from park.isCheck rather than from the view, so it survives rows being
        // recycled while scrolling.
        holder.district.setChecked(park.isCheck);

        if (!TextUtils.isEmpty(park.getParkingSpaceNumbers())) {
            // Each non-space character gets its own span. For example, "12 3" is shaded at indexes
            // 0, 1 and 3, and the space at index 2 stays plain.
            SpannableString ss = new SpannableString(park.getParkingSpaceNumbers());
            for (int i = 0; i < park.getParkingSpaceNumbers().length(); i++) {
                String s = park.getParkingSpaceNumbers().charAt(i) + "";
                if (!s.equals(" ")) {
                    ss.setSpan(new BackgroundColorSpan(0xFFBFBFBF), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.parkNo.setText(ss);
        } else {
            holder.parkNo.setText("");
        }
        // Moves the cursor after the last character of the newly set text.
        holder.parkNo.setSelection(holder.parkNo.getText().length());

        final String DivisionPark;
        // Both tests reject only null or empty text, so DivisionPark is empty exactly in those
        // cases.
        if (TextUtils.isEmpty(park.getParkingSpaceNumbers()) || "".equals(park.getParkingSpaceNumbers())) {
            DivisionPark = "";
        } else {
            // Example: " A1   A2\tA3 " trims to "A1   A2\tA3" and collapses to "A1 A2 A3", which
            // splits into 3 tokens.
            String value = park.getParkingSpaceNumbers().trim();
            Pattern p = Pattern.compile("\\s+");
            Matcher m = p.matcher(value);
            value = m.replaceAll(" ");
            DivisionPark = value;
        }
        int parkNum = 0;
        if (!TextUtils.isEmpty(DivisionPark)) {
            parkNum = DivisionPark.split(" ").length;
        }
        // A stored parkNum takes precedence over the token count, and Integer.parseInt throws
        // NumberFormatException if that stored text is not a number.
        if (!TextUtils.isEmpty(park.getParkNum())) {
            parkNum = Integer.parseInt(park.getParkNum());
        }
        holder.districtNum.setText("车位数：" + parkNum);
        // The listener is attached after setChecked, so loading the initial state does not write
        // back into the park.
        holder.district.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                park.isCheck = isChecked;
            }
        });
        // A new watcher is created on each bind and kept in the holder, so the next bind of this
        // holder can remove it.
        holder.watcher = new TextWatcher() {
            SpannableString ss = null;
            // Set while the text is replaced with its highlighted copy, so that change is ignored
            private boolean selfChanging;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (selfChanging) {

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each user edit stores the raw text, counts its tokens and writes the count back to
            // the park. Text that is empty after trimming counts 0.
            @Override
            public void afterTextChanged(Editable s) {
                if (!selfChanging) {
                    final String value = s.toString();
                    park.setParkingSpaceNumbers(s.toString());
                    String v = park.getParkingSpaceNumbers().trim();
                    Pattern p = Pattern.compile("\\s+");
                    Matcher m = p.matcher(v);
                    String trims = m.replaceAll(" ");
                    String[] split = null;
                    int length = 0;
                    if (!TextUtils.isEmpty(trims)) {
                        // The spannable is built from the raw, untrimmed text, so span indexes
                        // match character positions in the field.
                        split = trims.split(" ");
                        ss = new SpannableString(s.toString());
                        length = split.length;
                        for (int i = 0; i < value.length(); i++) {
                            String ch = value.charAt(i) + "";
                            if (!ch.equals(" ")) {
                                ss.setSpan(new BackgroundColorSpan(0xFFBFBFBF), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        selfChanging = true;
                        holder.parkNo.setText(ss);
                        selfChanging = false;
                        holder.parkNo.invalidate();
                        // setText replaces the whole content, so the cursor is moved to the end
                        // after every edit, including an edit made in the middle of the text.
                        holder.parkNo.setSelection(holder.parkNo.getText().length());
                    }
                    holder.districtNum.setText("车位数：" + length);
                    // The count is stored as text; when the row is bound again, it is read back
                    // through Integer.parseInt in place of the token count.
                    park.setParkNum(length + "");
                }
            }
        };
        holder.parkNo.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Row views bound by ButterKnife, plus the watcher currently attached to parkNo so that a
     * later bind can detach it.
     */
    class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.district)
        CheckBox district;
        @Bind(R.id.parkNo)
        EditText parkNo;
        @Bind(R.id.districtNum)
        TextView districtNum;
        TextWatcher watcher;

        DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
