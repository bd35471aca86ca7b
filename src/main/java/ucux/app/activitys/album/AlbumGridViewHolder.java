/*
 * Base for album grid cells: after a subclass binds its views, the cover is sized as a square of
 * half the screen width minus 48dp. For example, 1080px at 3x density gives (1080−144)/2 = 468px.
 */
package ucux.app.activitys.album;

import android.view.View;

import com.fenrovio.android.util.Util_dimenKt;

import ms.widget.QuickAdapter;

abstract class AlbumGridViewHolder extends QuickAdapter.ViewHolder {
    public AlbumGridViewHolder(View itemView) {
        super(itemView);

        initViews();
        int marginV = Util_dimenKt.dip(itemView.getContext(), 48);
        int width = itemView.getResources().getDisplayMetrics().widthPixels - marginV;
        width /= 2;
        initCoverParams(width, width);
    }

    protected abstract void initViews();

    protected abstract void initCoverParams(int width, int height);
}
