/*
 * Adds nothing to LinearLayout: it is inflated from XML attributes and lays out children exactly
 * as LinearLayout does.
 */
package com.pelvelin.jyd.app.wight.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 布局中使用的容器，按普通 LinearLayout 排列子控件
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
