/*
 * Creates a class through the 创建班级 chooser and its form, then checks the stored group, the contact
 * home list and the class's member. Value lists load before the form, since the phase, grade and
 * class pickers read them from the database. The phase goes through its own screen and result;
 * grade, class and region are delivered straight to the form's handlers. The stored GID is kept so
 * @After deletes the class on the server.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenrovio.android.widget.ClearableEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.enums.ValueListType;
import ucux.frame.api.SnsApi;
import ucux.frame.biz.BaseBiz;
import ucux.frame.db.DaoMaster;
import ucux.impl.IContactBook;
import ucux.mdl.contact.ContactSupport;
import ucux.server.StandInApiServer;

/**
 * 创建班级 from the 创建班级/群组 chooser, not linked to a school (the school only named on the form):
 * the class shows in 通讯录 among the top groups and holds its creator as 班主任 who may send
 * notices.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateClassTest {

    private long created;

    @After
    public void removeTheClass() throws Exception {
        if (created > 0) SnsApi.deleteGroup(created).toBlocking().first();
    }

    @Test
    public void aCreatedClassShowsInContacts() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        // Loads the phase, grade and class value lists on their own thread while the main looper
        // idles; join(20) waits briefly between idles instead of spinning.
        Thread load = new Thread(OtherBiz::getValueListSync);
        load.start();
        while (load.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            load.join(20);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        from.startActivity(CreateChooseActivity.newIntent());
        Intent chooser = shadowOf(from).getNextStartedActivity();
        CreateChooseActivity choose = Robolectric.buildActivity(CreateChooseActivity.class, chooser).setup().get();
        choose.findViewById(R.id.create_class_layout).performClick();
        Intent form = shadowOf(choose).getNextStartedActivity();
        CreateClassGroupActivity create = Robolectric.buildActivity(CreateClassGroupActivity.class, form).setup().get();

        ((ClearableEditText) create.findViewById(R.id.cet_remark)).setText("育才小学");
        create.findViewById(R.id.jyjd_layout).performClick();
        Intent askPhase = shadowOf(create).getNextStartedActivity();
        PhaseActivity phases = Robolectric.buildActivity(PhaseActivity.class, askPhase).setup().get();
        ListView list = (ListView) phases.findViewById(R.id.listView);
        // Gives the list a size before the item click.
        list.layout(0, 0, 720, 1280);
        // Clicks the item by its position, with no view, as the phase list's item handler receives
        // it.
        list.performItemClick(null, positionOf(list, "小学"), 0);
        shadowOf(create).receiveResult(askPhase, Activity.RESULT_OK, shadowOf(phases).getResultIntent());
        // Grade and class are passed straight to the form's selection handlers, using entries read
        // from the loaded value lists.
        create.onGradeSelected(pick(ValueListType.Grade, "2024级"));
        create.onClassSelected(pick(ValueListType.ClassNO, "五班"));
        // The region arrives as the result extras the form reads: a region id and its display
        // text.
        Intent region = new Intent().putExtra("extra_data", 440305L).putExtra("extra_string2", "广东省 深圳市 南山区");
        create.onActivityResult(65281, Activity.RESULT_OK, region);
        // Submitting creates the class on the server and stores it locally, which the loop below
        // waits for.
        create.findViewById(R.id.navMore).performClick();

        Groups cls = null;
        // The class name is the phase, grade and class number joined, as in 小学2024级五班.
        for (int i = 0; i < 100 && cls == null; i++) {
            settle();
            for (Groups g : DaoMaster.INSTANCE.getGroupDao().getDao().loadAll()) {
                if ("小学2024级五班".equals(g.getName())) cls = g;
            }
        }
        assertNotNull("the class was not stored", cls);
        created = cls.getGID();
        // PGID 0 means the class is under no school, even though a school was named on the form.
        assertEquals(0, cls.getPGID());
        // The school typed on the form is kept only as the description.
        assertEquals("育才小学", cls.getDesc());
        List<String> names = new ArrayList<>();
        for (IContactBook book : ContactSupport.getContactBiz().getContactHomeDataList()) names.add(book.getMainName());
        assertTrue(names.toString(), names.contains("小学2024级五班"));
        List<Member> members = MemberBiz.getMembers(cls.getGID());
        // The creator is the only member.
        assertEquals(1, members.size());
        assertEquals("班主任", members.get(0).getTitle());
        assertTrue(members.get(0).getAllowSendInfo());
    }

    private static ValueListApiModel pick(ValueListType type, String name) {
        // Looks the name up among the stored value list entries of that type; throws if it is
        // absent.
        for (ValueListApiModel m : BaseBiz.queryValueListApiModelsDB(type)) if (name.equals(m.getName())) return m;
        throw new AssertionError("no " + name);
    }

    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is a value list entry, matched by its name.
            if (name.equals(((ValueListApiModel) list.getItemAtPosition(i)).getName())) return i;
        }
        throw new AssertionError("no " + name);
    }
}
