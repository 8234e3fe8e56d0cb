/*
 * Stand-in for the com.iss framework (no registry serves it): a Dialog that, once its layout is
 * set, finds its views, fills its data and binds its listeners, in that order.
 */
package com.iss.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        setListener();
    }

    /**
     * 1 makes the window fill the screen in that direction; any other value wraps its content.
     */
    public void setProperty(int fillWidth, int fillHeight) {
        getWindow().setLayout(fillWidth == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                fillHeight == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
