/*
 * Base for custom views that runs a fixed setup inside the constructor: it stores the context,
 * builds the child views through createView, then wires events through bindListeners. Both
 * constructors reach init, the attribute one by way of initWithAttributes, which passes only the
 * context on.
 */
package com.valsario.shop.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 自定义控件的基础
 */
public abstract class BaseModel extends RelativeLayout {

    protected Context context;

    public BaseModel(Context context) {
        super(context, null);
        init(context);
    }

    public BaseModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttributes(context, attrs, 0);
    }

    /**
     * 空实现，子类可覆盖
     */
    protected void onInit() {}

    /**
     * 调用createView和bindListeners
     */
    protected void init(Context context) {
        // Set before createView because subclasses inflate with this field; since this runs inside
        // the super constructor, a subclass field with its own initializer would be reset after
        // createView assigns it.
        this.context = context;
        createView(context);
        // Runs after createView so listeners can be attached to views that createView has already
        // found.
        bindListeners();
    }

    protected void initWithAttributes(Context context, AttributeSet attrs, int defStyle) {
        init(context);
    }

    /**
     * 创建view，添加view
     */
    protected abstract View createView(Context context);

    /**
     * 设置view和事件的联系
     */
    protected abstract void bindListeners();

}
