/*
 * Adds nothing to RelativeLayout: it is inflated from XML attributes and lays out children exactly
 * as RelativeLayout does.
 */
package com.pelvelin.jyd.app.wight.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 布局中使用的容器，按普通 RelativeLayout 排列子控件
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
