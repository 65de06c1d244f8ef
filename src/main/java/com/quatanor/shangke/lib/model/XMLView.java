/*
 * Base wrapper that inflates a layout resource into a View and keeps it with its Context.
 */
package com.quatanor.shangke.lib.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有view的顶级
 */
public class XMLView {
    protected View view;
    protected Context context;

    public XMLView() {

    }

    public XMLView(Context context, int xmlID, ViewGroup root) {
        // With a non-null root, inflate attaches the layout and returns root.
        view = View.inflate(context, xmlID, root);
        this.context = context;
    }

    public View getView() {
        return view;
    }
}
