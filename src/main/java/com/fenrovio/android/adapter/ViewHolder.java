package com.fenrovio.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A RecyclerView holder for a row that needs no fields of its own. */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
}
