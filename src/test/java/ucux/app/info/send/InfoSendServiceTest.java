/*
 * Covers the notice-sending flow across several screens against the shared server, for class group
 * 20002. Most tests build InfoSendActivity through IntentUtil from a plain activity and pick
 * receivers, either in SelectContactActivity or by adding a Member to the SelectManager singleton.
 * They tap send, then run InfoSendService.onHandleIntent on the test thread with the service
 * intent Robolectric recorded. Results are checked on the list, detail, sign and draft-box screens
 * or in the local database, switching accounts with SignedIn where the parent's side is needed.
 * Activity results are handed back by hand with receiveResult, and settle is used for polling
 * between steps.
 */
package ucux.app.info.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import self.lucio.component.ui.sticklistview.StickyListHeadersListView;

import java.time.Duration;
import java.util.List;

import ucux.app.DevicePictures;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.DraftBoxActivity;
import ucux.app.activitys.ImageSelectActivity;
import ucux.app.biz.MemberBiz;
import ucux.app.contact.SelectContactActivity;
import ucux.app.contact.SelectManager;
import ucux.app.info.content.InfoDetailActivity;
import ucux.app.info.content.InfoListActivity;
import ucux.app.info.rcv.InfoSignActivity;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.DraftBox;
import ucux.frame.api.SnsApi;
import ucux.frame.db.DaoMaster;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.view.QuickInputLayout;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.lib.env.AppEnvDef;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * Sending a notice: the class's parents are picked in the contact picker, the send screen hands it
 * to InfoSendService, which posts it; the sender's list of the class shows it, the parent's list
 * too, who opens, signs and comments it, and the sender's sign list counts that. A homework carries its
 * subject in front of the text. Without receivers nothing is sent; a send that fails stays in the
 * draft box. A notice with two pictures checked in the picker shows them in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSendServiceTest {

    /** The class 三年级二班 of school.json, and its parent 李家长 (member 30004). */
    private static final long GID = 20002;
    /**
     * Shared server for every test; aFailedSendStaysInTheDraftBox also starts and stops a separate
     * one of its own.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        // Each test starts as the teacher account.
        SignedIn.as(server, "13800000001", "123456");
        // SelectManager is a singleton holding picked receivers; clearing it keeps one test's
        // picks out of the next.
        SelectManager.getInstance().clearAll();
    }

    /** Leaves no API client bound to this class's server, which stops after it. */
    @After
    public void forgetTheServer() {
        // clearApi drops the cached API clients, so the next test builds them again, which matters
        // after the failed-send test pointed the app's web site at a stopped server.
        DelegateManager.instance().clearApi();
    }

    /** The sign list is drawn on the phone's 360 dp width (native graphics measure its labels). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void aNoticeReachesTheParentWhoSignsIt() throws Exception {
        // What sign-in and the daily service load: groups, members, send permissions, member types.
        Thread worker = new Thread(() -> {
            // Stores all groups, then replaces the local members; each blocking first() waits for
            // its response.
            DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(SnsApi.getAllGroups().toBlocking().first());
            MemberBiz.saveAfterClear(SnsApi.getAllMember().toBlocking().first());
            // Permissions and then member types are refreshed last, each waited for in turn.
            SnsApi.updateGroupPermissionsAsync().toBlocking().first();
            SnsApi.updateMemberTypeAsync().toBlocking().first();
        });
        // The worker runs the blocking calls while the test thread keeps settling the main looper,
        // so any work they post there can run.
        worker.start();
        while (worker.isAlive()) settle(20);
        // 王老师 sends a notice that needs signing from the class's notice list; the picker (阳光小学) offers
        // the class under its parents, whose box he checks.
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class, InfoListActivity.newIntent(GID))
                .setup().get();
        for (int i = 0; i < 10; i++) settle(50); // its first refresh, from the server's list
        // Starts the composer from the list; the started intent is taken from the list's shadow to
        // build the composer.
        IntentUtil.runSendInfoActy(list, GID);
        InfoSendActivity send = Robolectric.buildActivity(InfoSendActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The title 发通知 shows the composer opened for a notice, not a homework.
        assertEquals("发通知", ((TextView) send.findViewById(ucux.bl.R.id.navTitle)).getText().toString());
        send.findViewById(R.id.receive_add).performClick();
        Intent pick = shadowOf(send).getNextStartedActivity();
        // visible() attaches the picker's window, so its list lays out rows that can be found and
        // tapped.
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().visible().get();
        assertEquals("阳光小学", ((TextView) picker.findViewById(ucux.bl.R.id.navTitle)).getText().toString());
        // The sticky-header list wraps a plain ListView; rows are searched among that list's
        // children.
        ListView choices = ((StickyListHeadersListView) picker.findViewById(R.id.list_view)).getWrappedList();
        for (int i = 0; i < 10; i++) settle(50);
        // Checks the box on the class's row, which picks its parents.
        rowWith(choices, "三年级二班").findViewById(R.id.check_box).performClick();
        picker.findViewById(R.id.SelectOk).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's code and intent
        // are passed to the composer by hand.
        shadowOf(send).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // texts adds a newline after each TextView, so the single receiver label reads 三年级二班家长
        // followed by exactly one newline.
        assertEquals("三年级二班家长\n", texts(send.findViewById(R.id.receive_content)));
        send.findViewById(R.id.config_head_layout).performClick();
        // need_sign_check, reached after opening config_head_layout, makes the notice one that
        // needs signing.
        send.findViewById(R.id.need_sign_check).performClick();
        ((TextView) send.findViewById(R.id.send_edit)).setText("明天上午九点开家长会");
        send.findViewById(R.id.send_btn).performClick();
        // Robolectric only records started services; onHandleIntent runs the recorded intent on
        // the test thread.
        new InfoSendService().onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        View recycler = list.findViewById(com.coinsight.xyq.R.id.recycler);
        // Polls up to 100 settle rounds until the list shows the text.
        for (int i = 0; i < 100 && !texts(recycler).contains("明天上午九点开家长会"); i++) settle(50);
        // The row names the class as its receiver after To:.
        assertTrue(texts(recycler), texts(recycler).contains("To:三年级二班"));
        // Once the send has gone through, no stored draft may still hold the text.
        for (DraftBox d : drafts()) assertFalse("the draft kept while sending is gone", d.getValue().contains("明天上午九点开家长会"));

        // 李家长 finds it in the class's list, unsigned, opens it and signs.
        SignedIn.as(server, "13800000002", "654321");
        // The class's list is built anew under the parent's account.
        InfoListActivity parentList = Robolectric.buildActivity(InfoListActivity.class, InfoListActivity.newIntent(GID))
                .setup().get();
        RecyclerView rows = parentList.findViewById(com.coinsight.xyq.R.id.recycler);
        for (int i = 0; i < 100 && !texts(rows).contains("明天上午九点开家长会"); i++) settle(50);
        // Before signing, the parent's row shows 未签收.
        assertTrue(texts(rows), texts(rows).contains("未签收"));
        View row = rowWith(rows, "明天上午九点开家长会");
        row.performClick();
        // the shown screen's window has focus, as on a device
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class,
                shadowOf(parentList).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        // Twenty settle rounds let the detail load before its sign control is read.
        for (int i = 0; i < 20; i++) settle(50);
        TextView sign = detail.findViewById(R.id.sign_check);
        assertEquals("签收", sign.getText().toString());
        // Signing turns the control's text to 已签收 and raises a toast with the same words.
        sign.performClick();
        for (int i = 0; i < 100 && !"已签收".contentEquals(sign.getText()); i++) settle(50);
        assertEquals("已签收", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // she praises it; its 赞 tab lists her
        detail.findViewById(R.id.zan_check).performClick();
        // The tab's label counts praises, so 赞1 means the one just given.
        TextView zanTab = detail.findViewById(R.id.mid_zan_text);
        for (int i = 0; i < 100 && !"赞1".contentEquals(zanTab.getText()); i++) settle(50);
        zanTab.performClick();
        // The detail's pull-to-refresh list; getRefreshableView gives the ListView whose rows each
        // tab fills.
        ListView detailRows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.list_view)).getRefreshableView();
        for (int i = 0; i < 100 && !texts(detailRows).contains("李家长"); i++) settle(50);
        // rowWith throws when the row is absent, so this call is itself the check.
        rowWith(detailRows, "李家长");
        // she leaves a word under it; its 留言 tab lists it
        detail.findViewById(R.id.leave_text).performClick();
        QuickInputLayout input = detail.findViewById(R.id.lot_quick_input);
        // Types the comment into the quick input and sends it with that input's own button.
        input.getInputEditText().setText("我准时参加");
        input.getBtnSend().performClick();
        TextView leaveTab = detail.findViewById(R.id.mid_leave_text);
        // 留言1 counts the one comment just left.
        for (int i = 0; i < 100 && !"留言1".contentEquals(leaveTab.getText()); i++) settle(50);
        leaveTab.performClick();
        for (int i = 0; i < 100 && !texts(detailRows).contains("我准时参加"); i++) settle(50);
        rowWith(detailRows, "我准时参加");
        detail.finish(); // back in the list, the row no longer says 未签收
        for (int i = 0; i < 10; i++) settle(50);
        // After the detail closes, the row's sign_text is GONE.
        assertEquals(View.GONE, rowWith(rows, "明天上午九点开家长会").findViewById(R.id.sign_text).getVisibility());

        // 王老师's sign list of the notice counts it as signed.
        long infoId = ((Info) detail.getIntent().getParcelableExtra("EXTRA_BEAN")).getInfoID();
        // Back as the teacher; infoId was read from the detail's EXTRA_BEAN extra before
        // switching.
        SignedIn.as(server, "13800000001", "123456");
        InfoSignActivity signs = Robolectric.buildActivity(InfoSignActivity.class,
                InfoSignActivity.newIntent(RuntimeEnvironment.getApplication(), GID, infoId)).setup().get();
        TextView signed = signs.findViewById(R.id.sighed_radio);
        // The 已签 tab's label carries the signer count in brackets.
        for (int i = 0; i < 100 && !"已签(1)".contentEquals(signed.getText()); i++) settle(50);
        assertEquals("已签(1)", signed.getText().toString());
        // The 未阅 tab must count 0 once the only receiver has signed.
        assertEquals("未阅(0)", ((TextView) signs.findViewById(R.id.unread_radio)).getText().toString());
        // The tabs read whole, each on one line; a row of 已签 is one row: avatar, mark, name and time.
        for (int tab : new int[]{R.id.unread_radio, R.id.read_unsigh_radio, R.id.sighed_radio, R.id.sms_radio}) {
            // With native graphics at 360 dp, each tab label must fit on one line.
            assertEquals(1, ((TextView) signs.findViewById(tab)).getLineCount());
        }
        // Opening the 已签 tab lists the signers; the wait ends once a row shows 刚刚.
        signed.performClick();
        ListView signRows = signs.findViewById(R.id.listView);
        for (int i = 0; i < 20 && !texts(signRows).contains("刚刚"); i++) settle(50);
        View signRow = rowWith(signRows, "李家长");
        for (int part : new int[]{R.id.iv_mark, R.id.tv_name, R.id.tv_remark}) {
            // Each part's top lies above the avatar's bottom, so mark, name and remark sit beside
            // the avatar rather than wrapping below it.
            assertTrue(signRow.findViewById(part).getTop() < signRow.findViewById(R.id.head_img).getBottom());
        }
    }

    @Test
    public void aNoticeWithTwoPicturesFromThePickerShowsThemInTheList() throws Exception {
        // DevicePictures.put(2) runs before the picker opens; the folder grid below is then
        // expected to hold two cells.
        DevicePictures.put(2);
        InfoSendActivity send = composer();
        send.findViewById(R.id.album_btn).performClick();
        Intent pick = shadowOf(send).getNextStartedActivity();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        ViewGroup content = picker.findViewById(R.id.contentLot);
        // contentLot first holds the folder list as its child 0.
        ListView folders = (ListView) content.getChildAt(0);
        for (int i = 0; i < 20 && folders.getChildCount() == 0; i++) settle(50);
        // Opening the first folder replaces child 0 with a GridView; the poll waits until that
        // grid shows two cells.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        for (int i = 0; i < 20 && !(content.getChildAt(0) instanceof GridView && ((GridView) content.getChildAt(0)).getChildCount() == 2); i++) settle(50);
        GridView cells = (GridView) content.getChildAt(0);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        // Both cells are tapped, choosing the two pictures.
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        settle(50);
        // 完成 beside the strip of the chosen pictures has room to be pressed.
        View ok = picker.findViewById(com.coinsight.xyq.R.id.okBtn);
        // A zero width would mean 完成 got no room beside the strip.
        assertTrue(ok.getWidth() > 0);
        ok.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result goes back to the composer by hand.
        shadowOf(send).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The parent is added as receiver and the service sends the notice with the two chosen
        // pictures.
        new InfoSendService().onHandleIntent(sendToAParent(send, "春游照片两张"));
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class, InfoListActivity.newIntent(GID))
                .setup().get();
        RecyclerView rows = list.findViewById(com.coinsight.xyq.R.id.recycler);
        for (int i = 0; i < 100 && !texts(rows).contains("春游照片两张"); i++) settle(50);
        // The row's picture grid holds one child per picture.
        assertEquals(2, ((ViewGroup) rowWith(rows, "春游照片两张").findViewById(R.id.img_content_grid)).getChildCount());
    }

    @Test
    public void aHomeworkGoesOutWithItsSubjectInFront() throws Exception {
        // A plain activity serves only to start the composer in its homework mode.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runSendHomeWorkActy(from, GID);
        InfoSendActivity send = Robolectric.buildActivity(InfoSendActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("发作业", ((TextView) send.findViewById(ucux.bl.R.id.navTitle)).getText().toString());
        ((TextView) send.findViewById(R.id.kemu_text)).setText("语文");

        // Sends to the parent with 语文 typed into kemu_text as the subject.
        new InfoSendService().onHandleIntent(sendToAParent(send, "背诵古诗两首"));
        Info kept = null;
        // Polls the first info the class's receiver list returns until its type is 11.
        for (int i = 0; i < 100 && (kept == null || kept.getInfoTypeID() != 11); i++) {
            settle(50);
            kept = InfoApi.getInfoListByReceiverUrlAsync(GID, 0, 1).toBlocking().first().get(0);
        }
        assertEquals(11, kept.getInfoTypeID());
        // The subject goes in brackets right before the text: [语文]背诵古诗两首.
        assertTrue(kept.getCont(), kept.getCont().contains("[语文]背诵古诗两首"));
    }

    @Test
    public void aNoticeWithoutReceiversIsNotSent() {
        // Nothing is added to SelectManager, so no receiver is picked.
        InfoSendActivity send = composer();
        ((TextView) send.findViewById(R.id.send_edit)).setText("明天上午九点开家长会");
        send.findViewById(R.id.send_btn).performClick();

        // The missing receiver is reported in a toast or the latest dialog, whichever shownText
        // finds.
        assertTrue(shownText(), shownText().contains("您忘了选择接收人喔！"));
        assertFalse(send.isFinishing());
        // No service intent was recorded, so nothing went out.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aFailedSendStaysInTheDraftBox() throws Exception {
        // The send intent is built while the shared server still answers.
        Intent started = sendToAParent(composer(), "下午停课");
        // A second server is started only for its address and then stopped, so requests to
        // WEB_SITE, now set to that address, fail.
        StandInApiServer gone = new StandInApiServer().start();
        ((AppEnvDef) AppDataCache.instance().getAppEnv()).WEB_SITE = gone.webSite();
        gone.stop();
        // Clearing the cached clients makes the service build new ones on the dead address.
        DelegateManager.instance().clearApi();

        new InfoSendService().onHandleIntent(started);
        List<DraftBox> drafts = drafts();
        // Polls until the first draft's status becomes 2.
        for (int i = 0; i < 100 && (drafts.isEmpty() || drafts.get(0).getStatus() != 2); i++) {
            settle(50);
            drafts = drafts();
        }
        assertEquals(1, drafts.size());
        assertEquals(2, drafts.get(0).getStatus());
        // A failed send is tagged [失败], and its value holds both the text and the failure note.
        assertEquals("[失败]", drafts.get(0).getTag());
        assertTrue(drafts.get(0).getValue(), drafts.get(0).getValue().contains("下午停课"));
        assertTrue(drafts.get(0).getValue(), drafts.get(0).getValue().contains("发送失败,已保存到草稿箱"));

        // The draft box (the list header's failed-send tip) lists it; a tap opens it again in the editor.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the draft box through IntentUtil with argument 1.
        IntentUtil.runDraftBoxActivity(from, 1);
        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        ListView rows = box.findViewById(ucux.live.R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        // Rows come straight from the adapter's getView, independent of the ListView's layout.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)), texts(rows.getAdapter().getView(0, null, rows)).contains("[失败]"));
        // Tapping the row reopens the draft in a new composer.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        InfoSendActivity again = Robolectric.buildActivity(InfoSendActivity.class, shadowOf(box).getNextStartedActivity())
                .setup().get();
        assertTrue(((TextView) again.findViewById(R.id.send_edit)).getText().toString().contains("下午停课"));
        // Reopening takes the draft out of the draft box.
        assertTrue(drafts().isEmpty());
    }

    /** 清除 on a notice's detail ends on 清除成功。 with its 确定, which closes the detail. */
    @Test
    public void aNoticeClearedFromItsDetailClosesItThroughTheSuccessAlert() throws Exception {
        // Sends a notice to the parent first, so the list holds it.
        new InfoSendService().onHandleIntent(sendToAParent(composer(), "周五开运动会"));
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class, InfoListActivity.newIntent(GID))
                .setup().get();
        RecyclerView rows = list.findViewById(com.coinsight.xyq.R.id.recycler);
        for (int i = 0; i < 100 && !texts(rows).contains("周五开运动会"); i++) settle(50);
        rowWith(rows, "周五开运动会").performClick();
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 20; i++) settle(50);
        // navMore opens a popup whose content view is the menu's ListView.
        detail.findViewById(R.id.navMore).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Finds the item named 清除 and clicks it; no row view is needed, so null is passed.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("清除".equals(((MoreMenuAdapter.IMoreMenuAdapterItem) menu.getAdapter().getItem(i)).getName())) {
                menu.performItemClick(null, i, i);
            }
        }
        // The first dialog asks to confirm the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Polls until the success text 清除成功。 shows.
        for (int i = 0; i < 100 && !shownText().contains("清除成功。"); i++) settle(50);
        // The latest dialog is now the success alert; its confirm button must be visible and, once
        // tapped, finish the detail.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertTrue(detail.isFinishing());
    }

    private static InfoSendActivity composer() {
        // Opens the notice composer for GID from a plain activity and returns it already set up.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runSendInfoActy(from, GID);
        return Robolectric.buildActivity(InfoSendActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Picks a parent of the group as receiver, types the text and sends: the service intent started. */
    private static Intent sendToAParent(InfoSendActivity send, String text) {
        // The parent member (MID 30004 in GID) goes straight into SelectManager, skipping the
        // picker.
        Member parent = new Member();
        parent.setGID(GID);
        parent.setMID(30004);
        parent.setName("李家长");
        SelectManager.getInstance().addData(parent);
        ((TextView) send.findViewById(R.id.send_edit)).setText(text);
        send.findViewById(R.id.send_btn).performClick();
        // A send with a receiver finishes the composer and records a service intent naming
        // InfoSendService.
        assertTrue(send.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InfoSendService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The list row that shows the text. */
    private static View rowWith(ViewGroup rows, String text) {
        // Searches only the current child views, so in a list only rows that are laid out can
        // match.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        // The message includes every text shown, so a failure reports what was there instead.
        throw new AssertionError("no row shows " + text + " in " + texts(rows));
    }

    private static List<DraftBox> drafts() {
        // Every draft in the local database.
        return DBManager.instance().getDaoSession().getDraftBoxDao().loadAll();
    }

    private static String shownText() {
        // Joins the latest toast text and, if the latest dialog is showing, all its texts; the
        // result is empty when neither exists.
        StringBuilder sb = new StringBuilder();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append(toast).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) sb.append(texts(dialog.getWindow().getDecorView()));
        return sb.toString();
    }

    private static String texts(View v) {
        // A TextView yields its text plus a newline, a ViewGroup its children's texts in order,
        // and any other view nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void settle(long millis) throws InterruptedException {
        // Sleeps in real time so background threads can progress, then advances the main looper by
        // 50 ms to run what they posted.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
