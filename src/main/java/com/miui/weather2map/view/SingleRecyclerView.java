/*
 * A horizontal list that shows exactly one item, inflated from a layout set by setItemLayout.
 * setItemLayout must be called before refresh, because the adapter is null until then and refresh
 * would throw NullPointerException. refresh stores a listener and rebinds the item. Binding passes
 * the item's root view to the listener, so onItemClick runs on each bind rather than on a tap.
 */
package com.miui.weather2map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import miuix.recyclerview.widget.RecyclerView;

public class SingleRecyclerView extends RecyclerView {

    private Context context;
    private ItemAdapter adapter;
    private int itemLayoutRes;
    private ItemClickListener itemClickListener;

    public SingleRecyclerView(Context context) {
        this(context, null);
    }

    public SingleRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SingleRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initLayout(context, attributeSet, defStyleAttr);
    }

    private void initLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this.context = context;
        // A non-reversed horizontal layout, so items run in the layout direction.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Each call builds a new adapter, so the item is recreated from the new layout.
     */
    public void setItemLayout(int i) {
        this.itemLayoutRes = i;
        this.adapter = new ItemAdapter();
        setAdapter(adapter);
    }

    public void refresh(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.adapter.notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    public class ItemAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

        /**
         * Calls the listener with this holder's view; nothing is bound from position i.
         */
        public void bindViewHolder(ItemViewHolder itemViewHolder, int i) {
            itemViewHolder.notifyItemClick();
        }

        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the view itself; the parent
            // is passed only for layout parameters.
            View view = LayoutInflater.from(SingleRecyclerView.this.context).inflate(
                    itemLayoutRes, viewGroup, false
            );
            return new ItemViewHolder(view);
        }

        /**
         * Fixed at one, so the only position ever bound is 0.
         */
        public int getItemCount() {
            return 1;
        }

        public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
            ItemViewHolder itemviewholder = (ItemViewHolder) holder;
            bindViewHolder(itemviewholder, i);
        }
    }

    class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private View itemView;
        public ItemViewHolder(View view) {
            super(view);
            this.itemView = view;
        }

        void notifyItemClick() {
            // With no listener set, binding does nothing.
            if (SingleRecyclerView.this.itemClickListener != null) {
                SingleRecyclerView.this.itemClickListener.onItemClick(this.itemView);
            }
        }
    }
}
