/*
 * Fragment on the CacheViewFragment base whose onCreateContentView returns null and whose
 * initViews does nothing, so it adds no content of its own.
 */
package ucux.app.activitys.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ms.widget.CacheViewFragment;

public class AlbumDetailListFragment extends CacheViewFragment {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews(View contentView) {

    }
}
