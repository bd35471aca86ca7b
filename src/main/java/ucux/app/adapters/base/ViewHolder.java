package ucux.app.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain RecyclerView holder around one row view, for adapters that build the row in code.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
}
