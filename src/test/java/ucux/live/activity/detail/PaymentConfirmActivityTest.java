/*
 * Drives a paid-course purchase through the screens and then checks the result on the server. The
 * course detail screen for course 102 is built first, and its buy button starts the confirm
 * screen, which the test builds from the recorded intent. The confirm screen's buy button opens a
 * dialog; its payment option is found by text and tapped, and the test waits for the toast.
 * LiveApi calls, each blocked on, then show that the newest order is unpaid at the course price,
 * that the course stays unpaid and that its section stays locked. Last, the order is cancelled so
 * it does not linger on the shared server.
 */
package ucux.live.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import ucux.app.SignedIn;
import ucux.live.R;
import ucux.live.api.LiveApi;
import ucux.live.bean.CourseDetail;
import ucux.live.bean.CourseSectionPlay;
import ucux.live.bean.UserOrder;
import ucux.pb.PageViewModel;
import ucux.server.StandInApiServer;

/**
 * Buying a charged course: the order is made and its WeChat request signed, WeChat is not on the
 * phone, so the purchase ends unpaid with the app's message and the charged section stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentConfirmActivityTest {

    /**
     * Runs before the test, so every screen and LiveApi call below is made under this parent
     * account.
     */
    @Before
    public void signIn() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
    }

    @Test
    public void theWeChatPurchaseEndsUnpaid() throws Exception {
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so that clicks reach the views.
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                CourseDetailActivity.getNewIntent(102, 0)).setup().visible().get();
        // The buy button exists only once the course detail has loaded, so the test waits for it
        // before reading it.
        waitFor(() -> detail.findViewById(R.id.btn_buy_now) != null);
        Button buy = (Button) detail.findViewById(R.id.btn_buy_now);
        assertEquals("立即购买", buy.getText().toString());
        assertEquals("19.90", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

        buy.performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // confirm screen from that intent itself.
        Intent confirmIntent = shadowOf(detail).getNextStartedActivity();
        PaymentConfirmActivity confirm = Robolectric.buildActivity(PaymentConfirmActivity.class, confirmIntent).setup().visible().get();
        assertEquals("古诗两首", confirm.tvTitle.getText().toString());
        assertEquals("主讲:李老师", confirm.tvDesc.getText().toString());

        confirm.findViewById(R.id.btn_buy).performClick();
        // Runs the main-looper tasks queued by the click, so the payment-choice dialog exists
        // before it is searched.
        idle();
        // The option is found by its exact text anywhere in the newest dialog's view tree.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信支付").performClick();
        waitFor(() -> "当前手机未安装微信。".equals(ShadowToast.getTextOfLatestToast()));

        // The test takes the first entry of page 1 of the user's orders as the order made just
        // now.
        PageViewModel<UserOrder> orders = LiveApi.getUserOrdersListAsync(1).toBlocking().first();
        UserOrder order = orders.getViewModelList().get(0);
        assertEquals(102L, order.Course.CourseID);
        // ST stays 0, which this test treats as unpaid.
        assertEquals(0, order.Order.ST);
        // Amount is a double and 19.9 has no exact binary form, so the comparison allows a delta
        // of 0.001.
        assertEquals(19.9, order.Order.Amount, 0.001);
        CourseDetail after = LiveApi.getCourseDetailAsync(102, 0).toBlocking().first();
        assertFalse(after.Course.IsPaid);
        CourseSectionPlay locked = LiveApi.getCourseSectionPlayAsync(1022).toBlocking().first();
        assertEquals("该章节需购买课程后观看.", locked.Desc);
        // Cancelling the order keeps it off the shared server, so later tests do not find it first
        // in the list.
        LiveApi.cancelOrderAsync(order.Order.No).toBlocking().first();
    }

    /** The view under root showing this text. */
    static View withText(View root, String text) {
        // A depth-first search: a matching TextView returns before its children are looked at,
        // then each child is searched in order and the first hit wins. Text must match exactly.
        // The result is null when nothing in the tree matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void idle() {
        // idle() runs every task already due on the main looper; tasks delayed into the future
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
