package ucux.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.NormalFileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;
import com.easemob.util.PathUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * Downloads the file of a chat file message ("msgbody") with a progress bar, then opens it. The
 * local paths being downloaded are kept in loadingHashMap, so that the chat ignores a second tap.
 */
public class YYShowNormalFileActivity extends BaseActivityWithSkin {

    public static final Set<String> loadingHashMap = Collections.synchronizedSet(new HashSet<String>());

    private ProgressBar mProgress;
    private TextView mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_normal_file);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mName = (TextView) findViewById(R.id.tv_file_name);
        final NormalFileMessageBody body = (NormalFileMessageBody) getIntent().getSerializableExtra("msgbody");
        if (body == null || TextUtils.isEmpty(body.getRemoteUrl())) {
            finish();
            return;
        }
        mName.setText(body.getFileName());
        String path = body.getLocalUrl();
        if (TextUtils.isEmpty(path))
            path = new File(PathUtil.getInstance().getImagePath().getParentFile(), "file/" + body.getFileName()).getAbsolutePath();
        final String local = path;
        body.setLocalUrl(local);
        final Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(body.getSecret()))
            headers.put("share-secret", body.getSecret());
        loadingHashMap.add(local);
        new Thread(new Runnable() {
            @Override
            public void run() {
                new HttpFileManager(YYShowNormalFileActivity.this).downloadFile(body.getRemoteUrl(), local, headers,
                        new CloudOperationCallback() {
                            @Override
                            public void onSuccess(String result) {
                                loadingHashMap.remove(local);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing())
                                            return;
                                        FileUtils.openFile(new File(local), YYShowNormalFileActivity.this);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(final String msg) {
                                loadingHashMap.remove(local);
                                new File(local).delete();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtil.showTostMsg(YYShowNormalFileActivity.this, "文件下载失败");
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final int progress) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress.setProgress(progress);
                                    }
                                });
                            }
                        });
            }
        }).start();
    }
}
