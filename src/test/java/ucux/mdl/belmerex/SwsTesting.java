package ucux.mdl.belmerex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ucux.app.SignedIn;
import ucux.entity.sws.common.SwsUserMember;
import ucux.mdl.belmerex.api.SwsCommonApi;
import ucux.mdl.belmerex.app.MdlBelmerex;
import ucux.server.StandInApiServer;

/** What the teaching-resource tests share: the signed-in teacher with his teaching member, waits, rows. */
public final class SwsTesting {

    private SwsTesting() {
    }

    /** Signs the teacher in and takes his teaching member as the default, as the sub-apps' links do. */
    public static StandInApiServer teacher() throws Exception {
        StandInApiServer server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
        SwsUserMember member = SwsCommonApi.INSTANCE.getUserMemberList("11").toBlocking().first().get(0);
        MdlBelmerex.INSTANCE.setDefaultUserMember(member);
        return server;
    }

    /** Runs the main looper, moving its clock, until done (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The row view of a list item, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a view (or one inside it) shows the text. */
    public static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    /** The view (the given one or one inside it) that shows the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
