/*
 * Wraps one RecyclerView item view and resolves its children by id through findView, whose generic
 * return type lets callers assign without casting. Each setter looks up a child, applies one
 * property and returns the holder so calls chain, e.g. holder.setText(titleId,
 * title).setImageRes(iconId, icon). The context is the one supplied, or the item view's own when
 * none is given.
 */
package app.recycler;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通用的ViewHolder，隐藏findViewById的过程，提供链式调用的设置方法。
 */
public class SimpleViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Chosen once in the constructor and returned by getContext.
     */
    private Context mContext;
    /**
     * Created lazily on the first findView call; lookups check it before searching the item view.
     */
    private SparseArrayCompat<View> mViews;

    public SimpleViewHolder2(View itemView) {
        this(itemView, null);
    }

    public SimpleViewHolder2(View itemView, Context context) {
        super(itemView);
        // A null context falls back to the item view's, so the one-argument constructor still has
        // a context.
        if (context == null) {
            this.mContext = itemView.getContext();
        } else
            this.mContext = context;
    }

    public SimpleViewHolder2(@NonNull Context context, @LayoutHint @LayoutRes int layoutId,
                             @NonNull ViewGroup parentContainer) {
        // Inflates with attachToRoot false: the parent supplies layout params, but RecyclerView
        // attaches the item view itself, and attaching here too would give the view a second
        // parent.
        this(LayoutInflater.from(context).inflate(layoutId, parentContainer, false), context);
    }

    /**
     * The id must name a ViewGroup inside the item view; another view type makes the cast throw
     * ClassCastException, and an absent id gives a NullPointerException.
     */
    public SimpleViewHolder2 addView3(@IdRes int viewId, @NonNull View childView) {
        ((ViewGroup) findView(viewId)).addView(childView);
        return this;
    }

    /**
     * Same as addView3 with explicit layout params; findView's type parameter is inferred as
     * ViewGroup from the assignment.
     */
    public SimpleViewHolder2 addView2(@IdRes int viewId, @NonNull View childView, @NonNull ViewGroup.LayoutParams params) {
        ViewGroup viewGroup = findView(viewId);
        viewGroup.addView(childView, params);
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 查找指定id的view，mViews中没有时调用findViewById。
     *
     * @param id the view ID of interest
     * @param <T> the view type or of a specify view class
     * @return target view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        if (mViews == null) {
            mViews = new SparseArrayCompat<View>();
        }
        View view = mViews.get(id);
        // When mViews has nothing for the id, the item view's hierarchy is searched; an id absent
        // from it yields null.
        if (view == null) {
            view = itemView.findViewById(id);
        }
        // Unchecked cast: because of erasure, a wrong target type fails with ClassCastException at
        // the caller's assignment, not here.
        return (T) view;
    }

    public SimpleViewHolder2 setBackgroundRes(@IdRes int viewId,
                                              @DrawableRes int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public SimpleViewHolder2 setImageRes(@IdRes int viewId, @DrawableRes int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public SimpleViewHolder2 setClickListener(@IdRes int viewId,
                                              View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Targets the whole row rather than a child, so no id lookup is involved.
     */
    public SimpleViewHolder2 setItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }

    public SimpleViewHolder2 setItemLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
        return this;
    }

    public SimpleViewHolder2 setLongClickListener(@IdRes int viewId,
                                                  View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public SimpleViewHolder2 setTouchListener(@IdRes int viewId,
                                              View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public SimpleViewHolder2 setText(@IdRes int viewId, CharSequence text) {
        TextView textView = findView(viewId);
        // Null and empty text both become an empty string, so passing null clears the view.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
        return this;
    }

    public SimpleViewHolder2 setTextColor2(@IdRes int viewId, @ColorInt int color) {
        TextView textView = findView(viewId);
        textView.setTextColor(color);
        return this;
    }

    /**
     * visibility is expected to be View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public SimpleViewHolder2 setVisibility2(@IdRes int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * Source-only marker on the layout id parameter; it is dropped at compile time and changes
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LayoutHint {
    }
}
