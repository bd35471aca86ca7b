/*
 * Picks a local target for the message's file and downloads it on a new thread through the chat
 * SDK's HttpFileManager, then reports back on the UI thread. Progress drives the bar. On success
 * it opens the file with the SDK's FileUtils and finishes. On failure it deletes the partial file,
 * shows the message and finishes. The static loadingPaths list holds each path from just before
 * the thread starts until a success or error callback removes it.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucux.app.R;

/**
 * Downloads the file of a chat file message ("msgbody") with its share secret, then opens it. The
 * local paths being downloaded are kept in loadingPaths, so the chat row ignores clicks meanwhile.
 */
public class YYShowNormalFileActivity extends FragmentActivity {

    public static List<String> loadingPaths = new ArrayList<>();

    private ProgressBar progressBar;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_normal_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        NormalFileMessageBody body = (NormalFileMessageBody) getIntent().getSerializableExtra("msgbody");
        // Without a remote URL there is nothing to fetch, so the screen closes at once.
        if (body == null || TextUtils.isEmpty(body.getRemoteUrl())) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_file_name)).setText(body.getFileName());
        String localPath = body.getLocalUrl();
        // A message with its own local path is downloaded to that path. Otherwise the file goes to
        // a chat_files folder under external app storage, or under internal storage when external
        // storage is unavailable.
        if (TextUtils.isEmpty(localPath)) {
            File dir = getExternalFilesDir("chat_files");
            if (dir == null) dir = new File(getFilesDir(), "chat_files");
            dir.mkdirs();
            String name = new File(body.getFileName()).getName();
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                finish();
                return;
            }
            localPath = new File(dir, name).getAbsolutePath();
        }
        file = new File(localPath);
        final Map<String, String> headers = new HashMap<>();
        // The secret is sent as a share-secret header only when the message has one.
        if (!TextUtils.isEmpty(body.getSecret())) headers.put("share-secret", body.getSecret());

        HttpFileManager manager;
        // Falls back to the default constructor if building the manager with the configured
        // storage URL throws.
        try {
            manager = new HttpFileManager(this, EMChatConfig.getInstance().storageUrl);
        } catch (Exception e) {
            manager = new HttpFileManager(this);
        }
        final HttpFileManager fileManager = manager;
        final String remoteUrl = body.getRemoteUrl();
        final String path = localPath;
        // Added before the thread starts, so the path stays marked for the whole download.
        loadingPaths.add(path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download call runs on a background thread. The callbacks below do their UI
                // work through runOnUiThread.
                fileManager.downloadFile(remoteUrl, path, headers, new CloudOperationCallback() {
                    @Override
                    public void onSuccess(String result) {
                        loadingPaths.remove(path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A screen that is already closing does not open the file.
                                if (isFinishing()) return;
                                FileUtils.openFile(file, YYShowNormalFileActivity.this);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        loadingPaths.remove(path);
                        // A failed download leaves no partial file at the path.
                        if (file.exists()) file.delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(YYShowNormalFileActivity.this, "文件下载失败：" + msg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
