/*
 * Builds two kinds of dialog: a spinner progress dialog handed back unshown, and a single-choice
 * list that is shown at once and reports the chosen index only when its button is pressed.
 */
package com.selbenix.app.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 加载框和单选列表框。
 */
public class DialogUtils {

    public interface OnListCallback {
        /**
         * @param which 选中项的下标(从 0 开始), 未选时为 -1
         */
        void onResult(int which);
    }

    /**
     * 建出(不显示)一个转圈的加载框, 由调用方 show()。
     */
    public static ProgressDialog showLoadingDialog(Context context, String message, boolean indeterminate,
                                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // Touches outside never cancel it, even when cancelable is true; only the back key can,
        // and then cancelListener runs if one was given.
        dialog.setCanceledOnTouchOutside(false);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * 显示单选列表, 点按钮时把选中的下标交给 callback。
     */
    public static AlertDialog showListDialog(Context context, String title, String[] items, String button,
                                             OnListCallback callback) {
        // A one-element array lets the lambdas update the choice. It starts at -1 because no item
        // is pre-checked, and each tap overwrites it, so the button reports the last item tapped.
        final int[] checked = {-1};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, -1, (d, which) -> checked[0] = which)
                .setPositiveButton(button, (d, which) -> {
                    if (callback != null) {
                        callback.onResult(checked[0]);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
