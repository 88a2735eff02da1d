/*
 * Shows a dialog with a transparent background, no title, and the content_view1 layout whose
 * tv_content text is set to msg, then returns it so the caller can dismiss it. The window is
 * configured and shown before the view is attached. The second setCanceledOnTouchOutside call
 * overrides the first, so touching outside does not close it.
 */
package com.belbenex.travel.tv.image;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbenex.travel.tv.R;

public final class DialogHelper {
    public static Dialog showMessageDialog(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity, 0);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.content_view1, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
        dialog.setContentView(view);
        return dialog;
    }
}
