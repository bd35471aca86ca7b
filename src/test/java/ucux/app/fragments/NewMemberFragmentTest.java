package ucux.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static ucux.app.OnScreen.settle;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.GroupNotifyActivity;
import ucux.server.StandInApiServer;

/**
 * 群通知 → 新身份: a class member of the account's phone that no account holds yet is listed with its
 * class and name; 关联 makes it the account's.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMemberFragmentTest {

    private StandInApiServer server;
    private JSONObject member;

    @Before
    public void aMemberOfTheTeachersPhone() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
        member = new JSONObject(true);
        member.putAll(server.data("school").getJSONArray("Members").getJSONObject(3));
        member.put("MID", server.newId());
        member.put("Name", "王老师(家长)");
        member.put("UID", 0);
        member.put("Tel", "13800000001");
        server.data("school").getJSONArray("Members").add(member);
    }

    @After
    public void removeIt() {
        server.data("school").getJSONArray("Members").remove(member);
    }

    @Test
    public void aMemberOfThePhoneIsListedAndRelated() throws Exception {
        GroupNotifyActivity notices = Robolectric.buildActivity(GroupNotifyActivity.class).setup().get();
        notices.findViewById(R.id.rb_un_join).performClick();
        View agree = null;
        for (int i = 0; i < 100 && agree == null; i++) {
            settle();
            ListView list = (ListView) notices.findViewById(R.id.listView);
            if (list == null) continue;
            list.layout(0, 0, 720, 1280);
            for (int row = 0; row < list.getChildCount(); row++) {
                View v = list.getChildAt(row);
                if ("三年级二班".contentEquals(((TextView) v.findViewById(R.id.tv_title)).getText())
                        && "王老师(家长)".contentEquals(((TextView) v.findViewById(R.id.tv_third)).getText())
                        && v.findViewById(R.id.bt_agree).getVisibility() == View.VISIBLE) agree = v.findViewById(R.id.bt_agree);
            }
        }
        assertNotNull("the member was not offered", agree);
        agree.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm_button).performClick();
        for (int i = 0; i < 100 && member.getLongValue("UID") == 0; i++) settle();
        assertEquals(10001, member.getLongValue("UID"));
    }
}
