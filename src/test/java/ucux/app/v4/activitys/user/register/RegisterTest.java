/*
 * Covers two ways of registering from RegisterTypeChoiceActivity against the shared
 * StandInApiServer, each starting signed out. The phone path runs through SubmitPhoNoActy,
 * ConfirmCodeActivity and RegisterUserActivity, reading the sent code from the server's
 * verifycodes data and answering the region picker with 海淀区. It then signs in with the new
 * password to check the stored name and region. The invite path enters code 3202 and a name, and
 * expects the matching member, class and suggested account. start links the screens: it waits for
 * the next started intent, checks its target and builds that activity from it.
 */
package ucux.app.v4.activitys.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.dialogText;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import ucux.app.SignedIn;
import ucux.app.R;
import ucux.app.activitys.ConfirmCodeActivity;
import ucux.app.activitys.RegisterUserActivity;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.activitys.SubmitPhoNoActy;
import ucux.entity.base.AccessToken;
import ucux.frame.api.BaseApi;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/** Registration from the register screen: by phone (phone, code, profile), and the invite-code form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private StandInApiServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = StandInApiServer.shared();
        // Each test begins signed out, because registration is done with no account in use.
        SignedIn.out(server);
    }

    @Test
    public void aPhoneRegisteredWithItsCodeSignsIn() throws Exception {
        // The tail is 1000 plus nanoTime modulo 9000, so repeated runs on one server seldom reuse
        // a phone number; for example, a nanoTime ending in 12345 gives 3345 + 1000 = 4345, making
        // the number 13900004345.
        String tel = "1390000" + (1000 + System.nanoTime() % 9000);
        RegisterTypeChoiceActivity choice = Robolectric.buildActivity(RegisterTypeChoiceActivity.class).setup().get();
        choice.findViewById(R.id.btn_register_tel).performClick();
        // start builds SubmitPhoNoActy from the intent the click sent, so any extras it carries
        // reach the next screen.
        SubmitPhoNoActy submit = start(choice, SubmitPhoNoActy.class);
        ((TextView) submit.findViewById(R.id.inputEdit)).setText(tel);
        submit.findViewById(R.id.navMore).performClick();

        ConfirmCodeActivity confirm = start(submit, ConfirmCodeActivity.class);
        ((TextView) confirm.findViewById(R.id.codeEdit)).setText(server.data("verifycodes").getJSONObject("Sent").getString(tel));
        confirm.findViewById(R.id.navMore).performClick();

        RegisterUserActivity profile = start(confirm, RegisterUserActivity.class);
        ((TextView) profile.findViewById(R.id.nameEdit)).setText("赵家长");
        ((TextView) profile.findViewById(R.id.psdEdit)).setText("zj1234");
        ((TextView) profile.findViewById(R.id.confirmPsdEdit)).setText("zj1234");
        // The phone's region is a city (139 0000: 北京 市辖区): finishing asks for its district first.
        for (int i = 0; i < 100 && ((TextView) profile.findViewById(R.id.regionText)).getText().length() == 0; i++) settle();
        // navMore is clicked only once the region text is filled, so finishing sees the phone's
        // city.
        profile.findViewById(R.id.navMore).performClick();
        // The intent is read with no settling first, so this click must start the picker before it
        // returns.
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertEquals(SelectRegionActivity.class.getName(), picker.getComponent().getClassName());
        // The district's name, its code as a long and its type as a byte are given as extras.
        Intent picked = new Intent().putExtra("extra_string", "海淀区").putExtra("extra_data", 110108L)
                .putExtra("extra_type", (byte) 3);
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked);
        // Up to 100 settle rounds until a dialog containing 注册成功 is shown.
        for (int i = 0; i < 100 && !dialogText().contains("注册成功"); i++) settle();

        // Getting a token with the new phone and password shows that the password works, and it
        // supplies the UID used to look up the stored account.
        AccessToken token = BaseApi.getAccessToken(tel, "zj1234").toBlocking().first();
        JSONObject account = server.account(token.UID);
        assertEquals("赵家长", account.getString("Name"));
        // The expected RName is the phone's city region names followed by the picked district,
        // separated by spaces.
        assertEquals("北京市 市辖区 海淀区", account.getString("RName"));
    }

    @Test
    public void theInviteCodeFindsTheUnregisteredMember() throws Exception {
        RegisterTypeChoiceActivity choice = Robolectric.buildActivity(RegisterTypeChoiceActivity.class).setup().get();
        choice.findViewById(R.id.btn_register_invite).performClick();
        RegisterByInviteCodeActivity invite = start(choice, RegisterByInviteCodeActivity.class);
        ((TextView) invite.findViewById(R.id.et_invite_code)).setText("3202");
        ((TextView) invite.findViewById(R.id.et_name)).setText("张小华");
        invite.findViewById(R.id.navMore).performClick();
        // tv_extra_name is not in the layout until a member is found, so its presence is the wait
        // condition.
        for (int i = 0; i < 100 && invite.findViewById(R.id.tv_extra_name) == null; i++) settle();
        // Any dialog text goes into the message, so the server's reply is visible when no member
        // is found.
        assertNotNull("no member found: " + dialogText(), invite.findViewById(R.id.tv_extra_name));
        assertEquals("张小华", ((TextView) invite.findViewById(R.id.tv_extra_name)).getText().toString());
        assertEquals("阳光小学 三年级二班", ((TextView) invite.findViewById(R.id.tv_extra_desc)).getText().toString());
        // The btn_acc_auto button fills accEt with a suggested account name, which must be
        // zhangxh01.
        invite.findViewById(R.id.btn_acc_auto).performClick();
        assertEquals("zhangxh01", ((TextView) invite.findViewById(R.id.accEt)).getText().toString());
    }

    /**
     * Polls up to 100 settle rounds for the next activity started from from. The first one found
     * must be of the expected class, and it is built from its own intent and taken through setup
     * so its views are ready. If nothing starts, the AssertionError names the source screen and
     * carries any dialog text.
     */
    private static <T extends Activity> T start(Activity from, Class<T> expected) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                assertEquals(expected.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(expected, next).setup().get();
            }
            settle();
        }
        throw new AssertionError("nothing started from " + from.getClass().getSimpleName() + ": " + dialogText());
    }
}
