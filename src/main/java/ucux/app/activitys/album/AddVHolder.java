/*
 * Holds the views of a grid cell that shows a text label in place of an album cover, sizing its
 * cover area from the width and height handed to initCoverParams and setting the text through
 * bindValue.
 */
package ucux.app.activitys.album;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ucux.app.R;

class AddVHolder extends AlbumGridViewHolder implements View.OnClickListener {

    View vCoverRoot;
    TextView tvLabel;

    public AddVHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        vCoverRoot = mView.findViewById(R.id.grp_conver_root);
        tvLabel = mView.findViewById(R.id.tv_label);
    }

    @Override
    protected void initCoverParams(int coverWidth, int coverHeight) {
        // The cast requires the cover root's parent to be a LinearLayout; the same params object
        // is changed and set back so the view is laid out again at the new size.
        LinearLayout.LayoutParams coverLp = (LinearLayout.LayoutParams) vCoverRoot.getLayoutParams();
        coverLp.width = coverWidth;
        coverLp.height = coverHeight;
        vCoverRoot.setLayoutParams(coverLp);
    }

    @Override
    public void onClick(View v) {

    }

    public void bindValue(String label) {
        tvLabel.setText(label);
    }
}
