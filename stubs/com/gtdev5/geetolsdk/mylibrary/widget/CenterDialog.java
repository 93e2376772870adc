/* Replacement for the geetol SDK (not served): a centred dialog of a layout, reporting taps on the given views. */
package com.gtdev5.geetolsdk.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class CenterDialog extends Dialog {
    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    private OnCenterItemClickListener listener;

    public CenterDialog(Context context, int layoutResId, int[] clickIds, boolean cancelOutside) {
        super(context);
        setContentView(layoutResId);
        setCanceledOnTouchOutside(cancelOutside);
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnCenterItemClick(this, v);
                }
            });
        }
    }

    public void setOnCenterClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }
}
