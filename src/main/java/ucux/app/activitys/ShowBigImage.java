/*
 * Reads the file path from the intent and shows an image-cache hit at once, with the progress bar
 * hidden. Otherwise it hands the path, both views and the screen size to LoadLocalBigImgTask.
 */
package ucux.app.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import ucux.app.R;
import ucux.app.hxchat.ImageCache;
import ucux.app.hxchat.HXPhotoView;
import ucux.app.hxchat.LoadLocalBigImgTask;

/**
 * Shows a chat picture from its local file ("localUrl") full screen; a tap closes it. The decoded
 * picture comes from the image cache or from LoadLocalBigImgTask, which hands it back here.
 */
public class ShowBigImage extends FragmentActivity {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        HXPhotoView image = (HXPhotoView) findViewById(R.id.image);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb_load_local);
        String path = getIntent().getStringExtra("localUrl");
        // A missing path skips both the cache and the task, which leaves an empty view with its
        // progress bar.
        Bitmap cached = path == null ? null : ImageCache.getInstance().get(path);
        if (cached != null) {
            setBitmap(cached);
            image.setImageBitmap(cached);
            pb.setVisibility(View.INVISIBLE);
        } else if (path != null) {
            // The screen size in pixels goes to the task along with the path and the views.
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            new LoadLocalBigImgTask(this, path, image, pb, w, h).execute();
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
