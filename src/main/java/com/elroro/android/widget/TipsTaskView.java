/*
 * Concrete tips banner used by TipsUtils.showWindowToast: it supplies view_tips_task_layout and
 * applies the base class's styling hooks to that layout's window_root container and window_text
 * label. Text goes through AdvUtils.formatHtml, so simple HTML markup is rendered; the two-text
 * setter adds nothing to the base hook.
 */
package com.elroro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.elroro.android.R;
import com.elroro.android.utils.AdvUtils;

public class TipsTaskView extends BaseTipsView {

    public TipsTaskView(Context context) {
        this(context, null);
    }

    public TipsTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getLayoutId() {
        return R.layout.view_tips_task_layout;
    }

    public void setBackGroundColor(int color) {
        super.setBackGroundColor(color);
        findViewById(R.id.window_root).setBackgroundColor(color);
    }

    public void setText(String text) {
        super.setText(text);
        ((TextView) findViewById(R.id.window_text)).setText(AdvUtils.getInstance().formatHtml(text));
    }

    public void setText(String text, String text2) {
        super.setText(text, text2);
    }

    public void setTextColor(int color) {
        super.setTextColor(color);
        ((TextView) findViewById(R.id.window_text)).setTextColor(color);
    }

    public void setTextSize(float dpValue) {
        // Size is in dp, so it scales with display density.
        super.setTextSize(dpValue);
        ((TextView) findViewById(R.id.window_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpValue);
    }

    public void setViewHeight(int height) {
        super.setViewHeight(height);
        // Height is in pixels, written into window_root's existing layout params.
        findViewById(R.id.window_root).getLayoutParams().height = height;
    }
}
