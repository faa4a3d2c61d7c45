/*
 * Binds a list owned by the caller to rows showing each item's text and forwards taps to an
 * optional listener. Each view holder registers itself as its row's click listener and turns a tap
 * into the row's current adapter position.
 */
package com.dalvifen.dictbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.SearchHistoryItem;

import java.util.List;

import translate.offline.sentence.ar.R;

/**
 * Adapter for the search history list: one row per search, showing its text. It keeps the list it
 * is given, so refresh() redraws after the owner changes that list.
 */
public class HistorySentAdapter extends RecyclerView.Adapter<HistorySentAdapter.HistoryViewHolder> {
    private final Context context;
    private final List<SearchHistoryItem> items;
    private OnItemClickListener listener;

    public HistorySentAdapter(Context context, List<SearchHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row without item animations, as the adapter is not told which items changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent supplies
        // layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_item_history, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // A null word shows as an empty row.
        holder.wordTextView.setText(items.get(position).getWord());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner rather than static so onClick can read the adapter's listener field.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordTextView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            wordTextView = itemView.findViewById(R.id.textview_word);
            // Set once per holder and kept when the holder is recycled; the position is looked up
            // only at tap time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while an update such as a removal is pending; such taps are
            // dropped.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * Told which row was tapped.
     */
    public interface OnItemClickListener {
        /**
         * The position indexes the list the adapter was given.
         */
        void onItemClick(int position);
    }
}
