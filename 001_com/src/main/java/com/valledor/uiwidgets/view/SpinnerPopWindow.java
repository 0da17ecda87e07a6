/*
 * Popup window listing the items of a BaseDefaultAdapter in a vertical RecyclerView. The
 * constructors resolve width and height from ratio arguments, then init inflates
 * spinner_window_layout, applies that size, background and animation, and attaches the adapter.
 * getList and setList work on the adapter's information list, and setList notifies the adapter
 * only when the contents differ.
 */
package com.valledor.uiwidgets.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valledor.base.BaseDefaultAdapter;
import com.valledor.base.utils.AppUtils;
import com.valledor.uiwidgets.R;
import com.valledor.util.ScreenUtils;

import java.util.List;

public class SpinnerPopWindow<T> extends PopupWindow{
    private BaseDefaultAdapter<T> adapter;
    private LayoutInflater inflater;
    private ColorDrawable dw;
    /**
     * Resolved in the constructor and read once by init; later setWidth or setHeight calls do not
     * update them.
     */
    private int height,width;

    /**
     * The size set on this window (in init, or later through setWidth and setHeight).
     */
    @Override
    public int getWidth() {
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    public SpinnerPopWindow(Context context, BaseDefaultAdapter<T> adapter) {
        this(context, adapter,new ColorDrawable(Color.WHITE));
    }

    public SpinnerPopWindow(Context context, BaseDefaultAdapter<T> adapter,ColorDrawable dw) {
        // -1 falls into the negative branch, so both sides wrap content.
        this(context, adapter, dw,-1,-1);
    }

    /**
     * 比例大于1时按像素值处理，小于0时为WRAP_CONTENT，否则按屏幕尺寸的比例计算
     */
    public SpinnerPopWindow(Context context, BaseDefaultAdapter<T> adapter,ColorDrawable dw, double hRatio, double vRatio) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.dw = dw;
        this.adapter = adapter;
        // Example with a 1080 px wide screen: 0.5 gives 540, 1 gives 1080, 300.0 gives 300 px, and
        // -1 gives WRAP_CONTENT; the cast truncates fractions.
        if (hRatio > 1){
            this.width = (int) hRatio;
        }else if (hRatio < 0){
            this.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }else {
            // Width is taken as a share of the screen width, as the height is of its height.
            this.width = (int) (ScreenUtils.getScreenWidth(context) * hRatio);
        }
        if (vRatio > 1){
            this.height = (int) vRatio;
        }else if (vRatio < 0){
            this.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }else {
            this.height = (int) (ScreenUtils.getScreenHeight(context) * vRatio);
        }
        // Must follow the size computation, since init applies width and height.
        init(context, adapter);
    }


    private void init(Context context, RecyclerView.Adapter adapter) {
        View stub = inflater.inflate(R.layout.spinner_window_layout, null);
        setContentView(stub);
        setWidth(width);
        setHeight(height);
        setTouchable(true);
        // Focusable so the popup takes key input such as back while shown.
        setFocusable(true);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popWindow_anim_style);
        RecyclerView recyclerView = stub.findViewById(R.id.recycler_view);
        AppUtils.configRecyclerView(recyclerView, new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public List<T> getList(){
        return adapter.getInformationList();
    }

    public void setList(List<T>list){
        List<T> informationList = adapter.getInformationList();
        // The same size with every new item present counts as no change; order is ignored, so a
        // reordered list keeps the old order on screen.
        if (informationList.containsAll(list) && informationList.size() == list.size()){
            return;
        }
        informationList.clear();
        informationList.addAll(list);
        adapter.notifyDataSetChanged();
    }


}
