package com.common.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter binds a model to a view and may hold child presenters, each on a view found by id
 * under this presenter's view (id 0 is this presenter's own view). create() attaches the tree to
 * its views once, bindData() hands every presenter of the tree the same model and caller context, in
 * the order the children were added, unbind() and destroy() release it.
 */
public class PresenterBase<T> {

    /**
     * The view this presenter is attached to; view, mView and itemView name the same view.
     */
    protected View rootView;
    protected View view;
    protected View mView;
    protected View itemView;
    public T model;
    /**
     * The second argument of the last bind: the fragment, context or binding state of the host.
     */
    protected Object callerContext;
    public PresenterBase parent;

    private final List<Integer> childViewIds = new ArrayList<>();
    private final List<PresenterBase> children = new ArrayList<>();
    private boolean created;
    private boolean bound;

    /**
     * Adds a child that is attached to the view with the given id under this presenter's view, or
     * to this presenter's own view when the id is 0. Returns this presenter, for chained calls.
     */
    @SuppressWarnings("unchecked")
    public final <P extends PresenterBase> P add(int viewId, PresenterBase child) {
        child.parent = this;
        this.childViewIds.add(viewId);
        this.children.add(child);
        // A child added after create() is attached at once
        if (this.created) {
            child.create(this.childView(viewId));
        }
        return (P) this;
    }

    public final <P extends PresenterBase> P addPresenter(int viewId, PresenterBase child) {
        return this.add(viewId, child);
    }

    private View childView(int viewId) {
        return viewId == 0 || this.rootView == null ? this.rootView : this.rootView.findViewById(viewId);
    }

    public final boolean isCreated() {
        return this.created;
    }

    /**
     * Attaches this presenter and its children to their views; runs once, later calls do nothing.
     */
    public final void create(View view) {
        if (this.created) {
            return;
        }
        this.rootView = view;
        this.view = view;
        this.mView = view;
        this.itemView = view;
        this.created = true;
        this.onCreate();
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).create(this.childView(this.childViewIds.get(i)));
        }
    }

    protected void onCreate() {
    }

    /**
     * Binds the model and the caller context to this presenter and then to its children; a
     * presenter still bound to an earlier model is unbound first.
     */
    public void bindData(T model, Object callerContext) {
        if (this.bound) {
            this.unbind();
        }
        this.model = model;
        this.callerContext = callerContext;
        this.bound = true;
        this.register();
        this.bind(model, callerContext);
    }

    protected void bind(T model, Object callerContext) {
        this.onBind(model, callerContext);
        for (PresenterBase child : this.children) {
            child.bindData(model, callerContext);
        }
    }

    /**
     * Called on each bind before the model is handed over, for listeners that unbind() removes.
     */
    protected void register() {
    }

    protected void onBind(T model, Object callerContext) {
        this.onBind();
    }

    /**
     * The bind hook of presenters that read the model from their fields.
     */
    protected void onBind() {
    }

    public void unbind() {
        if (!this.bound) {
            return;
        }
        this.bound = false;
        for (PresenterBase child : this.children) {
            child.unbind();
        }
        this.onUnbind();
    }

    protected void onUnbind() {
    }

    public final void destroy() {
        this.unbind();
        for (PresenterBase child : this.children) {
            child.destroy();
        }
        if (this.created) {
            this.created = false;
            this.onDestroy();
        }
    }

    protected void onDestroy() {
    }

    public final T getModel() {
        return this.model;
    }

    public final Object getBindingState() {
        return this.callerContext;
    }

    public final View getView() {
        return this.rootView;
    }

    public final boolean isBound() {
        return this.bound;
    }

    public final Context getContext() {
        return this.rootView == null ? null : this.rootView.getContext();
    }

    public final Resources getResources() {
        return this.getContext().getResources();
    }

    public final String getString(int resId, Object... formatArgs) {
        return this.getContext().getString(resId, formatArgs);
    }

    /**
     * The activity that hosts this presenter's view, or null before create().
     */
    public final Activity getHost() {
        Context context = this.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public final Activity getActivity() {
        return this.getHost();
    }

    @SuppressWarnings("unchecked")
    public final <V extends View> V findViewById(int id) {
        return (V) this.rootView.findViewById(id);
    }

    public final <V extends View> V findView(int id) {
        return this.findViewById(id);
    }
}
