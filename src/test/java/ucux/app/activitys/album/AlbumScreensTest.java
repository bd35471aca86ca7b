/*
 * Each test builds the album screens one at a time with Robolectric.buildActivity, feeding each
 * the intent the previous screen started (getNextStartedActivity), since Robolectric does not
 * launch started activities by itself. Results are handed back by hand with receiveResult, as no
 * result travels between separately built activities. Work the screens do off the main thread is
 * awaited with OnScreen.waitFor, which sleeps and idles the main looper until a condition holds.
 * The last four tests skip the server flow and check one screen, dialog or helper alone.
 */
package ucux.app.activitys.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ucux.app.DevicePictures;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.MemberBiz;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.api.SnsApi;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.uri.UriBiz;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/**
 * The class album (班级相册, ucux://album?gid=): 王老师 creates an album from the grid's add cell
 * (an empty name is refused), the grid shows it, a picture from the device, checked in the app's
 * picker, is uploaded into it and the album's photo list shows it; the photo's viewer counts the
 * comments sent from it, and its comment box opened again shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    private static final long CLASS = 20002;

    /**
     * Runs before every test, so each one signs in and reloads the groups and members into the
     * database afresh.
     */
    @Before
    public void signInWithTheContactBook() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // What the first login loads: the groups and members the album screens ask about.
        Thread worker = new Thread(() -> {
            // insertOrReplaceInTx replaces rows with the same key, so reloading before each test
            // does not add duplicate groups.
            DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(SnsApi.getAllGroups().toBlocking().first());
            MemberBiz.saveAfterClear(SnsApi.getAllMember().toBlocking().first());
        });
        // The blocking API calls run on their own thread while this thread keeps the main looper
        // going, so anything they post to the main thread runs instead of waiting in the queue
        // until the load ends.
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            // join(20) returns after at most 20 ms, so the loop idles the looper again about every
            // 20 ms until the worker is done.
            worker.join(20);
        }
    }

    @Test
    public void anAlbumCreatedInTheClassAndAPhotoUploadedShow() throws Exception {
        // nanoTime modulo 10000 adds a suffix from 0 to 9999, for example "春游1234", so an album
        // left on the shared server by an earlier run is unlikely to share the name; cellWith
        // matches by contains, so the name only needs to be unique as a substring.
        String name = "春游" + System.nanoTime() % 10000;
        Intent link = UriBiz.genUxIntent(Uri.parse("ucux://album?gid=" + CLASS));
        // Checks that the link resolves to a screen before the activity is built directly from it.
        assertTrue(UriBiz.isUxIntentExisting(RuntimeEnvironment.getApplication(), link));
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, link).setup().get();
        GridView grid = albums.findViewById(R.id.gv_album);
        // The grid counts at least one cell once its adapter is filled; cell 0 is the add cell
        // that the click below opens.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Activity create = Robolectric.buildActivity(AlbumCreateOrEditActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.navMore).performClick();
        // Saving with the name still empty must raise this toast and keep the screen open.
        assertEquals("请输入相册名称.", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((TextView) create.findViewById(R.id.et_name)).setText(name);
        create.findViewById(R.id.navMore).performClick();
        // The create screen finishes once the save is done; the grid is then polled until its
        // cells' text holds the new name.
        waitFor(create::isFinishing);
        waitFor(() -> texts(grid).contains(name));

        // The cell index is also passed as the item id, which the album grid's click handling is
        // expected not to need.
        int cell = cellWith(grid, name);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Intent open = shadowOf(albums).getNextStartedActivity();
        // The photo screen receives the chosen album as a Serializable under "extra_data"; its
        // name proves the right cell was opened.
        AlbumDisplay album = (AlbumDisplay) open.getSerializableExtra("extra_data");
        assertEquals(name, album.Name);
        AlbumPhotoActivity photos = Robolectric.buildActivity(AlbumPhotoActivity.class, open).setup().get();
        // The album is new and has no photos, so the empty-state upload button is the one on
        // screen.
        photos.findViewById(R.id.btn_upload_empty).performClick();

        // The add-photo screen, with a picture chosen in the device's picker.
        AlbumAddPhotoActivity add = Robolectric.buildActivity(AlbumAddPhotoActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().get();
        android.widget.AdapterView<?> cells = add.findViewById(R.id.gv_album);
        // The last cell of the add-photo grid is the one that opens the picker; its adapter id is
        // passed as well.
        int last = cells.getAdapter().getCount() - 1;
        cells.performItemClick(cells.getAdapter().getView(last, null, cells), last, cells.getAdapter().getItemId(last));
        Intent picker = shadowOf(add).getNextStartedActivity();
        // One device picture is put in place before the folder screen is built, so it is there
        // when that screen sets up.
        DevicePictures.put(1);
        // The picker opens its first folder's grid at once; the picture's box is checked there and 确定 taken.
        AlbumImageFolderListActivity folders = Robolectric.buildActivity(AlbumImageFolderListActivity.class, picker)
                .setup().get();
        Intent folder = shadowOf(folders).getNextStartedActivity();
        AlbumImageItemGridActivity pictures = Robolectric.buildActivity(AlbumImageItemGridActivity.class, folder)
                .setup().visible().get();
        // The choice box only exists once the grid has loaded its picture, so it is polled for
        // before being clicked.
        waitFor(() -> pictures.findViewById(R.id.grp_choice) != null);
        pictures.findViewById(R.id.grp_choice).performClick();
        pictures.findViewById(R.id.btn_ok).performClick();
        // The grid's result is handed to the folder screen by hand; the folder screen must then
        // finish, passing on only its result code.
        shadowOf(folders).receiveResult(folder, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertTrue(folders.isFinishing());
        shadowOf(add).receiveResult(picker, shadowOf(folders).getResultCode(), null);
        // With the picture chosen, the add screen's save starts the upload and must finish at
        // once.
        add.findViewById(R.id.navMore).performClick();
        assertTrue(add.isFinishing());

        ListView list = photos.findViewById(R.id.lv_album);
        // The upload and the list's reload happen in the background, so the photo count is polled.
        waitFor(() -> photosShown(list) > 0);
        assertEquals(View.GONE, photos.findViewById(R.id.grp_empty).getVisibility());

        // A tap on the photo opens the viewer; a comment sent from its comment box is counted under it.
        list.findViewById(R.id.layout).performClick();
        AlbumScanActivity viewer = Robolectric.buildActivity(AlbumScanActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().get();
        TextView comments = viewer.findViewById(R.id.tv_comment);
        // Before any comment is sent the label shows no count.
        assertEquals("评论", comments.getText().toString());
        comments.performClick();
        // The comment box is a dialog shown through a fragment, so the test waits until its text
        // field exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edt_cmt) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_cmt)).setText("拍得真好");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        // The label's count follows each sent comment: "评论 1" after the first, "评论 2" after the
        // second.
        waitFor(() -> "评论 1".contentEquals(comments.getText()));
        // A second one; the comment box opened again shows both rows.
        ((TextView) cmtBox(viewer).findViewById(R.id.edt_cmt)).setText("光线也好");
        cmtBox(viewer).findViewById(R.id.btn_send).performClick();
        waitFor(() -> "评论 2".contentEquals(comments.getText()));
        // Dismissing and tapping again reopens the box, which must list both comments as two rows
        // of its recycler.
        cmtBox(viewer).dismiss();
        comments.performClick();
        waitFor(() -> cmtBox(viewer) != null && cmtBox(viewer).isShowing()
                && ((ViewGroup) cmtBox(viewer).findViewById(R.id.recycler_comment)).getChildCount() == 2);
    }

    @Test
    public void editingAnAlbumOfMyOwnOffersItsVisibility() {
        // The album's first argument is the signed-in user's UID, making it an album of the user's
        // own.
        AlbumDisplay mine = new AlbumDisplay(AppDataCache.instance().getUID(), 1, "我的相册", 1);
        Activity edit = Robolectric.buildActivity(AlbumCreateOrEditActivity.class,
                AlbumCreateOrEditActivity.newIntent(RuntimeEnvironment.getApplication(), mine)).setup().get();
        // Only checks that the visibility group is shown when editing an own album.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.grp_visibility).getVisibility());
    }

    /** The time picker opened when the time list holds no month (its photos all gone) shows its end row. */
    @Test
    public void theTimePickerWithNoMonthOpens() {
        // An empty set of month keys and a null third argument; the list must still hold exactly
        // one row.
        AlbumTimeChoiceDialog dialog = new AlbumTimeChoiceDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                new java.util.HashSet<String>(), null);
        dialog.show();
        ListView months = dialog.findViewById(R.id.lv_time);
        assertEquals(1, months.getAdapter().getCount());
        // Building that single row's view must not throw; the test asks nothing else of it.
        months.getAdapter().getView(0, null, months);
    }

    /** A month key shows as its year and month in the first row. */
    @Test
    public void theTimePickerShowsAMonthUnderItsYear() {
        AlbumTimeChoiceDialog dialog = new AlbumTimeChoiceDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                new java.util.HashSet<String>(java.util.Collections.singletonList("2026-12")), null);
        dialog.show();
        ListView months = dialog.findViewById(R.id.lv_time);
        // The key's year and month are split into two labels with 年 and 月 appended.
        View first = months.getAdapter().getView(0, null, months);
        assertEquals("2026年", ((TextView) first.findViewById(R.id.tv_year)).getText().toString());
        assertEquals("12月", ((TextView) first.findViewById(R.id.tv_month)).getText().toString());
    }

    /** An album uploading is found by its id: another album of the same name, or a nameless one, is not it. */
    @Test
    public void anUploadingAlbumIsNotTakenForAnotherOfTheSameName() {
        // The helper's uploaders list is a shared singleton list, so the uploader added here is
        // removed in the finally block and cannot leak into other tests.
        AlbumUploader uploading = new AlbumUploader("", new AlbumDisplay(CLASS, 1, "春游", 1));
        AlbumUploaderHelper.instance().uploaders.add(uploading);
        try {
            // Same group and name but album id 2: the lookup must give null.
            assertEquals(null, AlbumUploaderHelper.instance().getAlbumUploaderByAlbum(new AlbumDisplay(CLASS, 2, "春游", 1)));
            // Same album id 1 with a null name: the lookup must still find the uploader, so the
            // match rests on the id.
            assertEquals(uploading, AlbumUploaderHelper.instance().getAlbumUploaderByAlbum(new AlbumDisplay(CLASS, 1, null, 1)));
        } finally {
            AlbumUploaderHelper.instance().uploaders.remove(uploading);
        }
    }

    private static Dialog cmtBox(AlbumScanActivity viewer) {
        DialogFragment box = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("album_cmt");
        return box == null ? null : box.getDialog();
    }

    /** The photos behind the list's header and footer rows. */
    private static int photosShown(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // The list wraps its adapter in a HeaderViewListAdapter when it has header or footer rows;
        // unwrapping counts only the photos, and a missing adapter counts as 0.
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }

    private static int cellWith(GridView grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell's view is built fresh from the adapter, so cells not laid out on screen
            // are searched too.
            if (texts(grid.getAdapter().getView(i, null, grid)).contains(text)) return i;
        }
        // Fails the test when no cell holds the text, rather than returning an index to click.
        throw new AssertionError("no cell shows " + text);
    }

    /**
     * Collects the text of every TextView under v, one per line; a GridView is read through its
     * adapter rather than its child views, so every cell counts, not only those laid out.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof GridView) {
            GridView g = (GridView) v;
            for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) sb.append(texts(g.getAdapter().getView(i, null, g)));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
