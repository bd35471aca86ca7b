package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.RequestExtraActivity;
import ucux.app.contact.ContactDetailBaseActivity;
import ucux.app.utils.IntentUtil;
import ucux.app.views.widgets.MsgDisplayTemplateView;
import ucux.app.views.widgets.SearchView;
import ucux.entity.common.diplaytmp.MsgDisplayItem;
import ucux.entity.common.diplaytmp.MsgDisplayTemplate;
import ucux.entity.relation.user.User;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * Adding a friend by search: the search finds an account the server knows and opens its card;
 * "add friend" asks for remark and greeting and sends the request with them. A phone number no
 * account has is offered an invitation instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendBySearchTest {

    /**
     * One server instance shared by all tests in the class.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        // The local database outlives a test class: no friend is left from other tests.
        DBManager.instance().getDaoSession().getUserFriendDao().deleteAll();
    }

    @Test
    public void theFoundUserGetsTheFriendRequest() throws Exception {
        AddBySearchActivity search = search("13800000002");

        // The search starts the user's card only after the server answers, so the helper polls for
        // it.
        Intent card = waitForStart(search);
        assertEquals(ContactDetailBaseActivity.class.getName(), card.getComponent().getClassName());
        // The card carries the found User under EXTRA_EXTRA.
        assertEquals("李家长", ((User) card.getSerializableExtra("EXTRA_EXTRA")).getName());

        ContactDetailBaseActivity detail = Robolectric.buildActivity(ContactDetailBaseActivity.class, card).setup().get();
        settle();
        detail.findViewById(R.id.lot_right).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(RequestExtraActivity.class.getName(), ask.getComponent().getClassName());
        RequestExtraActivity extra = Robolectric.buildActivity(RequestExtraActivity.class, ask).setup().get();
        // Submitting without editing sends the form's default remark and greeting, which the
        // assertions below expect.
        extra.findViewById(R.id.navMore).performClick();
        // Robolectric does not route results between activities, so the form's result is handed to
        // the card by hand.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(extra).getResultIntent());

        JSONObject request = null;
        // Polls up to 100 settles for a request in the server's school data with the expected
        // sender, target and greeting.
        for (int i = 0; i < 100 && request == null; i++) {
            settle();
            for (Object o : server.data("school").getJSONArray("FriendRequests")) {
                JSONObject r = (JSONObject) o;
                if (r.getLongValue("UID") == 10001 && r.getLongValue("FUID") == 10002
                        && "我是王老师".equals(r.getString("Msg"))) request = r;
            }
        }
        assertNotNull("no friend request reached the server", request);
        // The default remark is the found user's name.
        assertEquals("李家长", request.getString("Remark"));
    }

    @Test
    public void anUnknownPhoneNumberIsOfferedAnInvitation() throws Exception {
        AddBySearchActivity search = search("13900000009");
        String shown = "";
        // Keeps polling until the latest showing dialog contains the message; a missing or hidden
        // dialog counts as showing nothing.
        for (int i = 0; i < 100 && !shown.contains("未查到此用户"); i++) {
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown = dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("未查到此用户，是否邀请并添加为好友"));
        // No card opens for an unknown number.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** A contact's details with a message template show its title bar and, below it, the list of its messages. */
    @Test
    public void aMessageTemplateShowsItsMessageList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MsgDisplayTemplateView view = new MsgDisplayTemplateView(activity);
        MsgDisplayTemplate template = new MsgDisplayTemplate();
        template.Title = "最近消息";
        template.Items = new ArrayList<>(Collections.singletonList(new MsgDisplayItem()));
        view.bindData(template);
        // The single bound item becomes the adapter's only entry.
        assertEquals(1, view.getMContentView().getAdapter().getItemCount());
        // The message list sits directly inside the template view, below the title.
        assertSame(view, view.getMContentView().getParent());
    }

    /** The add-friend search, opened as the add-friend screen opens it, searching for the keyword. */
    private static AddBySearchActivity search(String keyword) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runAddFriendBySearch(from);
        AddBySearchActivity search = Robolectric.buildActivity(AddBySearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        SearchView searchView = (SearchView) search.findViewById(R.id.search_view);
        searchView.setText(keyword);
        // The search button's id comes from SearchView itself.
        search.findViewById(searchView.getSearchBtnId()).performClick();
        return search;
    }

    private static String texts(View v) {
        // A TextView gives its text and a newline; a group gives its children's texts in order;
        // any other view gives nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Polls up to 100 settles for a started activity; throws if none starts.
        for (int i = 0; i < 100; i++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("nothing started");
    }
}
