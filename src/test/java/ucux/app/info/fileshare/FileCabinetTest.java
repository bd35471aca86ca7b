/*
 * Drives the file cabinet screens end to end against the shared server for class group 20002. The
 * first test uploads a picked file through FileUploadListActivity and hands the returned entry to
 * FileCabinetUploadActivity as the chooser's result. It opens the folder in FileCabinetActivity,
 * downloads the listed row in FileDownloadActivity, checks the bytes and the PDF screen, then
 * deletes the group file on the server. The second test opens the cabinet's recent view, taps the
 * 一月前 row and waits for 班级公约.txt. Activity results are read from Robolectric shadows, and waitFor
 * polls the main looper between asynchronous steps.
 */
package ucux.app.info.fileshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.shown;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.integration.converter.FastJsonKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.reader.PdfActivity;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.server.StandInApiServer;

/**
 * The class's file cabinet: a file uploaded (through OSS) and put into the folder 班级资料 is listed in
 * that folder, downloads with its content and opens in the app's PDF screen; the 最近 tab lists a file of
 * more than a month ago under 一月前.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCabinetTest {

    /**
     * Group id of the class whose cabinet both tests use.
     */
    private static final long CLASS_GID = 20002;
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Test
    public void aFileUploadedToAFolderIsListedAndDownloads() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        // nanoTime makes the content unique per run, so the final byte comparison cannot pass on a
        // file left by an earlier run.
        byte[] body = ("%PDF-1.4 周五下午开家长会，" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked/家长会通知.pdf");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), body);

        // The upload list (what a picked local file opens) sends it through OSS and adds it to the server.
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(source.getAbsolutePath()));
        Activity uploadList = Robolectric.buildActivity(FileUploadListActivity.class,
                FileUploadListActivity.newIntent(RuntimeEnvironment.getApplication(), paths, 0)).setup().get();
        // Not on Wi-Fi: the screen asks first.
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The upload list reports through its result intent when it ends; the successful entries
        // come back under EXTRA_SUCCESS_FILES.
        waitFor(() -> shadowOf(uploadList).getResultIntent() != null);
        ArrayList<FileEntity> uploaded = shadowOf(uploadList).getResultIntent()
                .getParcelableArrayListExtra(FileUploadListFragment.EXTRA_SUCCESS_FILES);
        assertEquals(1, uploaded.size());
        // A positive fid shows the server registered the uploaded file.
        assertTrue(uploaded.get(0).fid > 0);

        // Chosen on the folder's upload screen and sent: the file goes into 班级资料.
        Folder folder = Folder.crate(CLASS_GID, 1, "班级资料");
        Activity upload = Robolectric.buildActivity(FileCabinetUploadActivity.class,
                FileCabinetUploadActivity.newIntent(RuntimeEnvironment.getApplication(), CLASS_GID, folder)).setup().get();
        ((View) shown(upload.getWindow().getDecorView(), "选择文件").getParent()).performClick();
        // Tapping the row around the 选择文件 label starts a chooser; its intent is answered below
        // instead of that screen being run.
        Intent choose = shadowOf(upload).getNextStartedActivity();
        List<GroupFile> chosen = new ArrayList<>();
        // The uploaded entry, converted to a GroupFile, comes back as a JSON list under
        // extra_result_data, as the chooser's result.
        chosen.add(uploaded.get(0).convertToGroupFile());
        shadowOf(upload).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_data", FastJsonKt.toJson(chosen)));
        // navMore submits the choice; the wait below needs RESULT_OK as the screen's result code.
        upload.findViewById(R.id.navMore).performClick();
        waitFor(() -> shadowOf(upload).getResultCode() == Activity.RESULT_OK);

        // The folder lists it; a tap opens the download, which fetches the file's content.
        Activity cabinet = Robolectric.buildActivity(FileCabinetActivity.class,
                FileCabinetActivity.newIntent(RuntimeEnvironment.getApplication(), CLASS_GID, folder)).setup().get();
        // Waits until the folder's list shows the file name.
        waitFor(() -> shown(cabinet.getWindow().getDecorView(), "家长会通知.pdf") != null);
        View row = shown(cabinet.getWindow().getDecorView(), "家长会通知.pdf");
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        // The loop above climbs from the label to the direct child of the AdapterView, the row
        // view that performItemClick and getPositionForView need.
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The item click starts the download screen, whose intent is then used to build it.
        Intent download = shadowOf(cabinet).getNextStartedActivity();
        assertNotNull(download);
        Activity downloading = Robolectric.buildActivity(FileDownloadActivity.class, download).setup().get();
        downloading.findViewById(R.id.btn_down_operation).performClick();
        // The button's label turns to 打开 once the download ends; the result intent then holds the
        // entry with its local path under extra_data.
        waitFor(() -> "打开".contentEquals(((TextView) downloading.findViewById(R.id.btn_down_operation)).getText()));
        FileEntity done = shadowOf(downloading).getResultIntent().getParcelableExtra("extra_data");
        assertArrayEquals(body, Files.readAllBytes(new File(done.localUrl).toPath()));
        // 打开 shows a PDF in the app's own reader screen.
        downloading.findViewById(R.id.btn_down_operation).performClick();
        Intent open = shadowOf(downloading).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), open.getComponent().getClassName());
        // The intent must resolve, so the reader screen is registered with the package manager.
        assertNotNull(downloading.getPackageManager().resolveActivity(open, 0));

        // Removes the group file from the server afterwards, so the folder does not gain a row on
        // each run.
        GroupFile listed = (GroupFile) list.getItemAtPosition(list.getPositionForView(row));
        PublicApi.removeGroupFiles(Collections.singletonList(listed.gFid)).toBlocking().first();
    }

    @Test
    public void theRecentTabListsAFileOfMoreThanAMonthAgo() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        // 班级资料 holds 班级公约.txt of 09-01, and nothing of the last month.
        Activity cabinet = Robolectric.buildActivity(FileCabinetActivity.class,
                FileCabinetActivity.newIntent(RuntimeEnvironment.getApplication(), "文件柜", CLASS_GID)).setup().get();
        // Waits for the 一月前 row to be shown.
        waitFor(() -> shown(cabinet.getWindow().getDecorView(), "一月前") != null);
        View row = shown(cabinet.getWindow().getDecorView(), "一月前");
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        // Taps that row; the file is then looked for below the others.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Its row lies under the others: the list is scrolled down to it.
        list.setSelection(list.getCount() - 1);
        // Passes only once 班级公约.txt is shown; waitFor throws otherwise.
        waitFor(() -> shown(cabinet.getWindow().getDecorView(), "班级公约.txt") != null);
    }

    /**
     * Polls a condition up to 500 times: each round advances the main looper's clock by 50 ms,
     * checks, then sleeps 20 ms of real time for background threads; after the last round it
     * throws AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
