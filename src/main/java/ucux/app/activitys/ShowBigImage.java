package ucux.app.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ucux.app.R;
import ucux.app.hxchat.HXPhotoView;
import ucux.app.hxchat.ImageCache;
import ucux.app.hxchat.ImageUtils;
import ucux.app.hxchat.LoadLocalBigImgTask;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Shows a chat image full size: the local file when it is there, else the remote one
 * ("remotepath", with its "secret") downloaded into the chat image directory first. A tap closes it.
 */
public class ShowBigImage extends BaseActivityWithSkin {

    private HXPhotoView mImage;
    private ProgressBar mProgress;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        mImage = (HXPhotoView) findViewById(R.id.image);
        mProgress = (ProgressBar) findViewById(R.id.pb_load_local);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String local = getIntent().getStringExtra("localpath");
        String remote = getIntent().getStringExtra("remotepath");
        if (TextUtils.isEmpty(local) || !new File(local).exists())
            local = ImageUtils.getImagePath(remote);
        if (new File(local).exists()) {
            showLocal(local);
        } else if (!TextUtils.isEmpty(remote)) {
            download(remote, local, getIntent().getStringExtra("secret"));
        }
    }

    /** LoadLocalBigImgTask hands over the decoded image that the screen shows. */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    private void showLocal(String path) {
        Bitmap cached = ImageCache.getInstance().get(path);
        if (cached != null) {
            mImage.setImageBitmap(cached);
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        new LoadLocalBigImgTask(this, path, mImage, mProgress, width, height).execute();
    }

    private void download(String remote, final String local, String secret) {
        mProgress.setVisibility(View.VISIBLE);
        final Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(secret))
            headers.put("share-secret", secret);
        final String url = remote;
        new Thread(new Runnable() {
            @Override
            public void run() {
                new HttpFileManager(ShowBigImage.this).downloadFile(url, local, headers, new CloudOperationCallback() {
                    @Override
                    public void onSuccess(String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing())
                                    showLocal(local);
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        new File(local).delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setVisibility(View.INVISIBLE);
                                mImage.setImageResource(R.drawable.signin_local_gallry);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        }).start();
    }
}
