/*
 * Binds a list of strings to a spinner-style item list: each item inflates
 * item_spinner_string_layout, and a private holder writes the string into a centered TextView.
 */
package com.valledor.uiwidgets.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valledor.base.BaseDefaultAdapter;
import com.valledor.base.BaseHolder;
import com.valledor.uiwidgets.R;

import java.util.List;

/**
 * String item适配器
 */

public class StringSpinnerAdapter extends BaseDefaultAdapter<String> {
    public StringSpinnerAdapter(List<String> informationList) {
        super(informationList);
    }

    @Override
    public BaseHolder<String> getHolder(View v, int viewType) {
        return new StringSpinnerHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_spinner_string_layout;
    }

    /**
     * Holder looks up tv_name once at creation and forces center gravity, overriding whatever the
     * layout sets; setData then only swaps the text for each position.
     */
    private static class StringSpinnerHolder extends BaseHolder<String> {
        private TextView tvName;
        StringSpinnerHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvName.setGravity(Gravity.CENTER);
        }

        @Override
        public void setData(String data, int position) {
            tvName.setText(data);
        }
    }


}
