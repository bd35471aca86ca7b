/*
 * Tests of the knowledge-point attribute screen, each starting from one KnowledgeDB row that setup
 * saves under a fresh key and that the screen opens through the "klgKey" extra. They check what
 * the screen shows, what saving writes back through ControlDb, and what the chooser screen
 * returns. Grade picking runs through KnowLedgeAttributeChooseActivity, and each test hands the
 * chooser's result back to the editor itself. Setup also stores the user's grade list, ids 7 and
 * 8, which the grade checks depend on.
 */
package com.belmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmerex.activity.KnowLedgeAttributeChooseActivity;
import com.belmerex.activity.KnowledgeAttributeActivity;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeAttributeActivityTest {
    private Application app;
    /**
     * Built from System.nanoTime(), so rows that earlier tests left in the shared database never
     * match it; open() and each lookup in the tests go through this key.
     */
    private String key;

    @Before
    public void storeAKnowledgeItem() throws Exception {
        app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        AccountHelper.mUserInfo = new UserInfo();
        // With ids 7 and 8 in the list, the picker's second row is 八年级 with id 8, and the grade 9
        // set in a later test is one the list lacks.
        UserInfoKeeper.writeUserInfo(app, UserInfoKeeper.KEY_GRADES,
                "[{\"id\":7,\"name\":\"七年级\"},{\"id\":8,\"name\":\"八年级\"}]");
        key = "klg-" + System.nanoTime();
        KnowledgeDB db = new KnowledgeDB();
        db.setKey(key);
        db.setTitle("力的合成");
        db.setCreator_nickname("王老师");
        db.setIsPublic(1);
        // Starting at 2, one press of the plus button in savesAndShowsWhatWasEntered gives the 3
        // checked there.
        db.setPrice(2);
        ControlDb.getInstance().save(db);
    }

    private KnowledgeAttributeActivity open() {
        Intent intent = new Intent(app, KnowledgeAttributeActivity.class).putExtra("klgKey", key);
        // setup() runs create, start and resume, so the views already hold the stored values when
        // a test reads them.
        return Robolectric.buildActivity(KnowledgeAttributeActivity.class, intent).setup().get();
    }

    @Test
    public void savesAndShowsWhatWasEntered() throws Exception {
        KnowledgeAttributeActivity activity = open();
        EditText name = activity.findViewById(R.id.edit_name);
        assertEquals("力的合成", name.getText().toString());

        // The grade row opens the picker with the user's grades; the second one is chosen.
        activity.findViewById(R.id.rl_grade).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        KnowLedgeAttributeChooseActivity chooser = Robolectric.buildActivity(KnowLedgeAttributeChooseActivity.class, pick).setup().get();
        assertEquals("选择年级", ((TextView) chooser.findViewById(R.id.tv_mimi)).getText().toString());
        ListView list = chooser.findViewById(R.id.listview);
        // Position and id 1 choose the second row, 八年级, and the chooser sets its result on this
        // click.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The chooser's result code and intent are passed to the editor here; without this step
        // the editor never sees the choice and the grade text would not change.
        shadowOf(activity).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("八年级", ((TextView) activity.findViewById(R.id.tv_grade)).getText().toString());

        name.setText("力的分解");
        activity.findViewById(R.id.tv_plus).performClick();
        activity.findViewById(R.id.tv_save).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        KnowledgeDB saved = ControlDb.getInstance().getKnowledgeDB(key);
        assertEquals("力的分解", saved.getTitle());
        assertEquals(8, saved.getGrade());
        // A delta of 0 holds because 2 plus 1 is exact in float.
        assertEquals(3f, saved.getPrice(), 0f);

        // Opened again, the screen shows the stored values.
        KnowledgeAttributeActivity again = open();
        assertEquals("力的分解", ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("八年级", ((TextView) again.findViewById(R.id.tv_grade)).getText().toString());
        // The price shows as 3.0, the float's string form, and not as 3.
        assertEquals("3.0", ((TextView) again.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void aStoredGradeThatTheUsersListLacksIsKeptOnSave() throws Exception {
        KnowledgeDB db = ControlDb.getInstance().getKnowledgeDB(key);
        // Grade 9 is absent from the stored list of 7 and 8, so the save that follows must keep a
        // grade it cannot show as a row.
        db.setGrade(9);
        ControlDb.getInstance().update(db);
        KnowledgeAttributeActivity activity = open();

        activity.findViewById(R.id.tv_save).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ControlDb.getInstance().getKnowledgeDB(key).getGrade());
    }

    @Test
    public void anEmptyNameIsRefusedWithItsPrompt() throws Exception {
        KnowledgeAttributeActivity activity = open();
        ((EditText) activity.findViewById(R.id.edit_name)).setText("");

        activity.findViewById(R.id.tv_save).performClick();

        assertEquals("请填写知识点名称", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open, and the row keeps its old title.
        assertFalse(activity.isFinishing());
        assertEquals("力的合成", ControlDb.getInstance().getKnowledgeDB(key).getTitle());
    }

    @Test
    public void theIntroductionPickerReturnsTheText() {
        Intent intent = new Intent(app, KnowLedgeAttributeChooseActivity.class)
                .putExtra("type", KnowledgeAttributeActivity.TYPEINTRODUCTION);
        KnowLedgeAttributeChooseActivity chooser = Robolectric.buildActivity(KnowLedgeAttributeChooseActivity.class, intent).setup().get();
        ((EditText) chooser.findViewById(R.id.edit_introduction)).setText("受力分析入门");

        chooser.findViewById(R.id.tv_save).performClick();

        assertEquals(KnowledgeAttributeActivity.TYPEINTRODUCTION, shadowOf(chooser).getResultCode());
        assertEquals("受力分析入门", shadowOf(chooser).getResultIntent().getStringExtra("introduction"));
    }
}
