/*
 * Shows a list of BiosMsgData rows, each as a message whose text colour and icon are picked by the
 * item's code. The adapter inflates item_bios_msg for every row and hands each view to a
 * BiosMsgHolder. The holder binds the view through data binding and uses the adapter's Context to
 * resolve colours.
 */
package com.valledor.market.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.valledor.base.BaseDefaultAdapter;
import com.valledor.base.BaseHolder;
import com.valledor.data.bean.BiosMsgData;
import com.valledor.market.R;
import com.valledor.market.databinding.ItemBiosMsgBinding;

import java.util.List;

public class BiosMsgAdapter extends BaseDefaultAdapter<BiosMsgData> {
    /**
     * Passed on to every holder so that ContextCompat can resolve colour resources when a row is
     * bound.
     */
    private final Context mContext;

    public BiosMsgAdapter(Context context, List<BiosMsgData> list) {
        super(list);
        mContext = context;
    }

    @Override
    public BaseHolder<BiosMsgData> getHolder(View v, int viewType) {
        return new BiosMsgHolder(mContext, v);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_bios_msg;
    }

    public static class BiosMsgHolder extends BaseHolder<BiosMsgData> {
        private final ItemBiosMsgBinding mBinding;
        private final Context mContext;

        public BiosMsgHolder(Context context, View itemView) {
            super(itemView);
            // Binds the row view that is already inflated instead of inflating a new layout.
            mBinding = DataBindingUtil.bind(itemView);
            mContext = context;
        }

        @Override
        public void setData(BiosMsgData data, int position) {
            // Code 0 gets the pass colour and check icon, and code 1 gets the error colour and
            // icon. Any other code changes no view.
            switch (data.getCode()) {
                // pass
                case 0:
                    mBinding.tvBiosMsg.setText(data.getMsg());
                    mBinding.tvBiosMsg.setTextColor(ContextCompat.getColor(mContext, R.color.font_color_pass));
                    mBinding.ivBiosMsg.setImageResource(R.drawable.ic_check_pass);
                    break;
                // error
                case 1:
                    mBinding.tvBiosMsg.setText(data.getMsg());
                    mBinding.tvBiosMsg.setTextColor(ContextCompat.getColor(mContext, R.color.font_color_error));
                    mBinding.ivBiosMsg.setImageResource(R.drawable.ic_check_error);
                    break;
            }
        }
    }
}
