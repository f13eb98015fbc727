/*
 * Popup that shows a fixed explanatory-chart layout and closes from its close icon. Both
 * animations scale the whole window about its top-right corner over 200 ms: showing grows it from
 * zero, and dismissing shrinks it back to zero.
 */
package com.nortero.thoth.ui.project.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;

import razerdp.basepopup.BasePopupWindow;

public class CRFFormExplanatoryChartPopupWindow extends BasePopupWindow {

    public CRFFormExplanatoryChartPopupWindow(Context context) {
        super(context);

        setContentView(R.layout.layout_crf_form_explanatory_chart_popup_window);

        AppCompatImageView closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) { dismiss(); }

    @Override
    public Animation onCreateDismissAnimation() {
        // A pivot x of 1.0 and a pivot y of 0.0, relative to the view, put the scaling origin at
        // the right edge and the top.
        Animation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setDuration(200);
        return scale;
    }

    @Override
    public Animation onCreateShowAnimation() {
        Animation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setDuration(200);
        return scale;
    }
}
