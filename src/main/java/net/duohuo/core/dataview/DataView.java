/*
 * Base for a view holder: the constructor stores the context and root view and binds annotated
 * fields to that root, and setData passes each value to the subclass's bindView.
 */
package net.duohuo.core.dataview;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

public abstract class DataView<T> {
    Context context;

    View rootView;

    public DataView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public void setData(T data) {
        bindView(data);
    }

    public abstract void bindView(T data);
}
