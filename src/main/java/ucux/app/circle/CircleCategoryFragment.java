/*
 * Shows a list of rooms that is filled from outside through refreshData, and opens a room's circle
 * list when a row is tapped. The fragment is registered on the event bus from onCreate to
 * onDestroy, and follow or unfollow events replace the matching room in the adapter. The inflated
 * root view is kept and reused across onCreateView calls.
 */
package ucux.app.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Room;

public class CircleCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    View rootView;
    ListView listView;
    RoomAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. A view can have only one parent, so a reused view
        // is first detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_listview, null);

            initView();
        } else if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {

        listView = (ListView) rootView.findViewById(ucux.live.R.id.listView);
        listView.setOnItemClickListener(this);

        TextView tv = (TextView) rootView.findViewById(R.id.empty_view);
        tv.setText("没找到任何圈子信息");
        listView.setEmptyView(tv);

        // refreshData may run before the view exists, and in that case the adapter it created is
        // attached here.
        if (adapter != null)
            listView.setAdapter(adapter);
    }

    public void refreshData(Context context, List<Room> datas) {
        // The first call creates the adapter, and later calls only swap its data.
        if (adapter == null) {
            adapter = new RoomAdapter(context, datas);
            // listView is still null if the view has not been created yet, and initView attaches
            // the adapter later.
            if (listView != null)
                listView.setAdapter(adapter);
        } else {
            adapter.changeDatas(datas);
        }
    }

    @Subscriber(tag = "EVENT_FOLLOWED_ROOM")
    public void followRoom(Room room) {
        try {
            // Any exception is ignored, including the one thrown when no data has been loaded yet
            // and the adapter is null.
            adapter.replaceRoom(room);
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "EVENT_CANCEL_FOLLOW_ROOM")
    public void cancelFollowRoom(Room room) {
        try {
            adapter.replaceRoom(room);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int index = position - listView.getHeaderViewsCount();
            // Taps on header or footer rows fall outside the adapter range and are ignored.
            if (index < 0 || index > adapter.getCount() - 1)
                return;

            Room room = (Room) adapter.getItem(index);
            IntentUtil.runCircleListActy(getActivity(), room);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
