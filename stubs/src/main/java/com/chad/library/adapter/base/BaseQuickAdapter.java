package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper) BaseQuickAdapter, which is not served
 * anywhere reachable. Only the members the app calls: a RecyclerView.Adapter over a data list and
 * one item layout, convert(holder, item) binding each row, an optional empty view, an item click
 * listener and a load-more row. The holder class K is read from the subclass's type arguments, so
 * it must be public with a public (View) constructor.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0, TYPE_EMPTY = 1, TYPE_LOAD_MORE = 2;
    private static final int LOAD_DEFAULT = 1, LOAD_LOADING = 2, LOAD_FAIL = 3, LOAD_END = 4;

    private final int layoutResId;
    private List<T> data;
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int loadStatus = LOAD_DEFAULT;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadStatus = LOAD_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        // BRVAH notifies only the inserted range here, but this stub redraws the whole list, so
        // RecyclerView runs no item animations for appended pages.
        notifyDataSetChanged();
    }

    /** Shown alone, in place of the list, while the data list is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** A load-more row follows the data; binding it asks the listener for the next page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadStatus = LOAD_DEFAULT;
    }

    public void loadMoreComplete() {
        setLoadStatus(LOAD_DEFAULT);
    }

    public void loadMoreEnd() {
        setLoadStatus(LOAD_END);
    }

    public void loadMoreFail() {
        setLoadStatus(LOAD_FAIL);
    }

    private void setLoadStatus(int status) {
        loadStatus = status;
        notifyDataSetChanged();
    }

    private boolean isEmptyShown() {
        return emptyLayout != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return data.size() + (loadMoreListener != null && !data.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return TYPE_EMPTY;
        }
        return position < data.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            ViewParent old = emptyLayout.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(emptyLayout);
            }
            return holderFor(emptyLayout);
        }
        if (viewType == TYPE_LOAD_MORE) {
            // The load-more row is a bare TextView with fixed pixel padding and this stub's own
            // texts. BRVAH's default SimpleLoadMoreView layout is not used.
            TextView loadView = new TextView(parent.getContext());
            loadView.setGravity(Gravity.CENTER);
            loadView.setPadding(0, 30, 0, 30);
            loadView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return holderFor(loadView);
        }
        final K holder = holderFor(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_ITEM) {
            convert(holder, data.get(position));
        } else if (type == TYPE_LOAD_MORE) {
            bindLoadView(holder);
        }
    }

    private void bindLoadView(K holder) {
        TextView view = (TextView) holder.itemView;
        view.setText(loadStatus == LOAD_END ? "没有更多了" : loadStatus == LOAD_FAIL ? "加载失败，点击重试" : "正在加载...");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadStatus == LOAD_FAIL) {
                    setLoadStatus(LOAD_DEFAULT);
                }
            }
        });
        if (loadStatus == LOAD_DEFAULT) {
            loadStatus = LOAD_LOADING;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            };
            if (recyclerView != null) {
                recyclerView.post(request);
            } else {
                request.run();
            }
        }
    }

    /** A holder of the subclass's holder type K around view. */
    @SuppressWarnings("unchecked")
    private K holderFor(View view) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        Constructor<?> constructor = ((Class<?>) arg).getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return (K) constructor.newInstance(view);
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot build holder " + arg, e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }
}
