/*
 * Builds and shows a dialog containing the dialog_comment layout, in the MMTheme_DataSheet style,
 * anchored to the bottom of the screen. A tap outside the dialog dismisses it.
 */
package com.lorraria.juju.actions;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;

public class CommentDialog {
    /**
     * 透明度动画
     */
    private Animation mNormalAnimation;
    public void showDialog(Context context)
    {
        mNormalAnimation = AnimationHelper
                .getNormalAlphaAnimation(context);
        Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_comment, null);
        // The minimum width is far wider than any screen, so the layout stretches to the full
        // window width.
        layout.setMinimumWidth(10000);
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // With bottom gravity, y is an offset measured from the bottom edge.
        final int cMarginBottomWithoutPadding = -1000;
        lp.y = cMarginBottomWithoutPadding;
        lp.gravity = Gravity.BOTTOM;
        // Passes the changed attributes to the dialog's window before it is shown.
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();


    }
}
