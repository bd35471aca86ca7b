/*
 * Checks two custom layouts without a screen. StickyListHeadersListView wraps a plain ListView
 * whose adapter puts a header above each row that starts a new header id. FlowLayout places
 * fixed-size children from left to right and moves a child to a new line when it would pass the
 * width.
 */
package self.lucio.component.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import self.lucio.component.ui.flowlayout.FlowLayout;
import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;
import self.lucio.component.ui.sticklistview.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class SectionAndFlowLayoutTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Contacts sorted by initial: A, A, B. */
    private class Contacts extends BaseAdapter implements StickyListHeadersAdapter {
        final String[] names = {"安", "艾", "白"};
        final String[] initials = {"A", "A", "B"};

        public int getCount() { return names.length; }
        public Object getItem(int p) { return names[p]; }
        public long getItemId(int p) { return p; }
        public View getView(int p, View convertView, ViewGroup parent) {
            TextView v = new TextView(activity);
            v.setText(names[p]);
            return v;
        }
        public View getHeaderView(int p, View convertView, ViewGroup parent) {
            TextView v = new TextView(activity);
            v.setText(initials[p]);
            return v;
        }
        /**
         * A header id is the initial's char code, so rows 0 and 1 share 65 ('A') and row 2 has 66
         * ('B'); a section begins wherever the id changes.
         */
        public long getHeaderId(int p) { return initials[p].charAt(0); }
    }

    @Test
    public void stickyListShowsAHeaderAboveTheFirstRowOfEachSection() {
        StickyListHeadersListView list = new StickyListHeadersListView(activity);
        list.setAdapter(new Contacts());
        // The inner list's adapter is the wrapping one, not Contacts, so the rows it returns carry
        // the headers.
        ListView wrapped = list.getWrappedList();
        ListAdapter rows = wrapped.getAdapter();

        // Each wrapped row is a ViewGroup; in the first row of a section, the header is child 0
        // and the item is child 1.
        ViewGroup first = (ViewGroup) rows.getView(0, null, wrapped);
        ViewGroup second = (ViewGroup) rows.getView(1, null, wrapped);
        ViewGroup third = (ViewGroup) rows.getView(2, null, wrapped);
        assertEquals("A", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("安", ((TextView) first.getChildAt(1)).getText().toString());
        // Row 1 has the same header id as row 0, so it holds only its item.
        assertEquals(1, second.getChildCount());
        assertEquals("B", ((TextView) third.getChildAt(0)).getText().toString());
    }

    @Test
    public void flowLayoutStartsANewLineForATagThatDoesNotFit() {
        FlowLayout tags = new FlowLayout(activity);
        for (int i = 0; i < 3; i++) {
            View tag = new View(activity);
            tags.addView(tag, new FlowLayout.LayoutParams(40, 20));
        }
        // The width is exactly 100 and the height is left open, so FlowLayout decides its own
        // height.
        tags.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 100, tags.getMeasuredHeight());

        assertEquals(40, tags.getChildAt(1).getLeft());
        // Tags 0 and 1 fill 0–40 and 40–80. Tag 2 would end at 120, which is past 100, so it
        // starts a second line at left 0 and top 20, and the layout becomes 40 high.
        assertEquals(0, tags.getChildAt(2).getLeft());
        assertEquals(20, tags.getChildAt(2).getTop());
        assertEquals(40, tags.getMeasuredHeight());
        assertEquals(0, tags.getChildAt(1).getTop());
    }
}
