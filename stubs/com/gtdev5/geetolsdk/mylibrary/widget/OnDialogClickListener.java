/* Replacement for the geetol SDK (not served): the two answers of a tip dialog. */
package com.gtdev5.geetolsdk.mylibrary.widget;

public interface OnDialogClickListener {
    void OnDialogOK();

    void OnDialogExit();
}
