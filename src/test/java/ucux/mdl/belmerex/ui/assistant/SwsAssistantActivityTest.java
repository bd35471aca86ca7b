/*
 * Each test signs in a different account, opens a plain SwsAssistantActivity to resolve from and
 * hands the course-assistant link to UriResolver. For the teacher, the test checks the default
 * member and the intent that was started, then builds the assistant from that intent and clicks
 * its material-library entry. For the other account it waits for an error dialog and checks that
 * nothing was started.
 */
package ucux.mdl.belmerex.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.app.SignedIn;
import ucux.app.managers.uri.UriResolver;
import ucux.mdl.belmerex.R;
import ucux.mdl.belmerex.app.MdlBelmerex;
import ucux.mdl.belmerex.ui.material.select.SwsMaterialSelectCenterActivity;
import ucux.server.StandInApiServer;

/**
 * The course assistant's link (ucux://mct/kczs?roletype=11): the server's teaching member of the
 * signed-in teacher becomes the default member and the assistant opens; its entries start their
 * screens. An account with no such member is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsAssistantActivityTest {

    @Test
    public void theTeachersLinkOpensTheAssistantWithHisMember() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // Clearing the default first means any member found afterwards was set while the link was
        // resolved.
        MdlBelmerex.INSTANCE.setDefaultUserMember(null);
        SwsAssistantActivity from = Robolectric.buildActivity(SwsAssistantActivity.class).setup().get();

        UriResolver.INSTANCE.resolver(from, "ucux://mct/kczs?roletype=11");
        // peek leaves the intent queued; the next line takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent opened = shadowOf(from).getNextStartedActivity();

        // Comparing the class the package manager resolves holds whether or not the intent names
        // its component.
        assertEquals(SwsAssistantActivity.class.getName(), opened.resolveActivity(from.getPackageManager()).getClassName());
        assertEquals("数学", MdlBelmerex.INSTANCE.getDefaultUserMember().SubjectName);
        assertEquals("三年级", MdlBelmerex.INSTANCE.getDefaultUserMember().PopGradeName);

        // Building from the started intent gives the assistant the extras and data the link
        // produced.
        SwsAssistantActivity assistant = Robolectric.buildActivity(SwsAssistantActivity.class, opened).setup().get();
        // itemSourceLib is the entry that must start the material center.
        assistant.findViewById(R.id.itemSourceLib).performClick();
        assertEquals(SwsMaterialSelectCenterActivity.class.getName(), shadowOf(assistant).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountWithoutATeachingMemberIsRefused() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000002", "654321");
        SwsAssistantActivity from = Robolectric.buildActivity(SwsAssistantActivity.class).setup().get();

        UriResolver.INSTANCE.resolver(from, "ucux://mct/kczs?roletype=11");
        // Only an error-type SweetAlertDialog ends the wait; any other dialog keeps it polling.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);

        // Nothing was started, so the resolver stopped at the error.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, idling the main looper each round; the assert
     * fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
