/*
 * Checks the complaint flow on a corrected homework page. Class setup points HomeworkApi's service
 * at the shared server through Retrofit, with fastjson conversion and RxJava calls, and clears it
 * afterwards. The test seeds one task with a local PNG page and two checkpoints, then hosts the
 * detail fragment in a bare FragmentActivity and waits for both marks. It selects marks in
 * complaint mode and reads the newest complaint the server recorded.
 */
package ucux.app.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static ucux.app.OnScreen.settle;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;
import ucux.app.R;
import ucux.frame.api.HomeworkApi;
import ucux.frame.api.impl.HomeworkService;
import ucux.server.StandInApiServer;

/**
 * The corrected homework: its page shows the right and wrong marks; questioning a right mark sends
 * the complaint about answers (type 1) with that checkpoint, while a wrong one is sent to its
 * coaching page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HwDetailFragmentTest {

    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
        // Every HomeworkApi call in these tests goes to the shared server; Retrofit requires the
        // base URL to end in a slash, hence the appended "/".
        HomeworkApi.INSTANCE.setService(new Retrofit.Builder().baseUrl(server.webSite() + "/")
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(HomeworkService.class));
    }

    @AfterClass
    public static void forgetTheServer() {
        // Resetting to null leaves no service bound to this class's server once its tests end.
        HomeworkApi.INSTANCE.setService(null);
    }

    @Test
    public void aQuestionedRightMarkIsSentAsAnAnswerComplaint() throws Exception {
        File page = File.createTempFile("hw-page", ".png");
        // An 80x120 PNG on disk serves as the page image; the seeded imgurl is its absolute path.
        ImageIO.write(new BufferedImage(80, 120, BufferedImage.TYPE_INT_RGB), "png", page);
        // Task 9 gets one page: checkpoint 21 is marked right (isright 1) at 0.2,0.3, and
        // checkpoint 22 is marked wrong (isright 0) at 0.5,0.6.
        seed("homework/detail", "{\"taskid\":9,\"state\":1,\"pagelist\":[{\"picseqid\":1,\"imgurl\":\""
                + page.getAbsolutePath() + "\",\"checkpointlist\":["
                + "{\"pointid\":21,\"isright\":1,\"coordinate\":\"0.2,0.3\",\"showcomplainttype\":0},"
                + "{\"pointid\":22,\"isright\":0,\"coordinate\":\"0.5,0.6\",\"showcomplainttype\":0}]}]}");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HwDetailFragment detail = HwDetailFragment.Companion.newInstance(9L);
        // commitNow attaches the fragment at once, so its view exists before the polling starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        MarkViewContainer marks = null;
        // Polls, up to 100 settle rounds, until the container exists and holds both marks.
        for (int i = 0; i < 100 && (marks == null || marks.getChildCount() < 2); i++) {
            settle();
            marks = (MarkViewContainer) host.findViewById(com.coinsight.xyq.R.id.markViewContainer);
        }
        assertNotNull("the page was not shown", marks);
        assertEquals(2, marks.getChildCount());

        View complain = detail.getView().findViewById(R.id.btnComplain);
        // The first complain tap enters selection; the second, after the marks are tapped, sends
        // the complaint.
        complain.performClick();
        // Tapping the right mark selects checkpoint 21; tapping the wrong mark only raises the
        // toast checked below.
        marks.getChildAt(0).performClick();
        marks.getChildAt(1).performClick();
        assertEquals("请到错题讲解页面进行反馈", ShadowToast.getTextOfLatestToast());
        complain.performClick();

        JSONObject sent = null;
        // Takes the last entry of the server's complaint array as the one just sent, polling until
        // the array is non-empty.
        for (int i = 0; i < 100 && sent == null; i++) {
            settle();
            JSONArray complaints = server.data("homework").getJSONArray("complaint");
            sent = complaints.isEmpty() ? null : complaints.getJSONObject(complaints.size() - 1);
        }
        assertNotNull("no complaint reached the server", sent);
        assertEquals(1, sent.getIntValue("complaint_type"));
        // checkpointids holds only "21", so the wrong mark tapped in between did not join the
        // complaint.
        assertEquals("21", sent.getString("checkpointids"));
        assertEquals(9L, sent.getLongValue("taskid"));
    }

    private static void seed(String path, String json) throws Exception {
        // Posts raw JSON to the given path to seed server data; any answer other than 200 fails
        // the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
