/*
 * Shows the circles that match a keyword passed in the launching intent; the keyword also becomes
 * the title. The search runs once at startup, passing 20 along with the keyword. The empty view
 * first shows a searching message, then either a no-result message or the error text. While open,
 * the screen listens on the event bus for follow and unfollow events and swaps the updated Room
 * into the adapter.
 */
package ucux.app.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.simple.eventbus.Subscriber;

import rx.Subscription;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.session.blog.Room;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.mvp.DefaultSubscriber;

public class CircleSearchActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ListView listView;
    RoomAdapter adapter;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();

            initViews();
            // Registered after initViews, so events reach an adapter that already exists;
            // unregistered in onDestroy.
            AppUtil.registEventBus(this);
        }
        catch (Exception e)
        {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged()
    {
        applyThemeColorStatusBar();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }


    private void initViews() throws UnsupportedEncodingException
    {
        String keyWord = getIntent().getStringExtra("extra_data");
        ((TextView) findViewById(R.id.navTitle)).setText(keyWord);
        findViewById(R.id.navBack).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("正在查找...");
        // The adapter is created with null data, so the list starts empty and the empty view stays
        // visible until results arrive.
        listView.setEmptyView(emptyView);

        adapter = new RoomAdapter(this, null);
        listView.setAdapter(adapter);

        searchAsync(keyWord);
    }

    private void searchAsync(String keyWord) throws UnsupportedEncodingException
    {
        Subscription subscription = FBlogApi.getRoomsByKeywordAsync(keyWord, 20)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<List<Room>>() {
                    @Override
                    public void onError(Throwable e)
                    {
                        emptyView.setText(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<Room> response)
                    {
                        handleResult(response);
                    }
                });

        addSubscription(subscription);

    }

    private void handleResult(List<Room> response)
    {
        try
        {
            // Null and empty lists both leave the adapter untouched and only change the empty-view
            // text.
            if (response == null || response.size() == 0)
            {
                emptyView.setText("未查找到相关数据。");
                return;
            }

            adapter.changeDatas(response);
        }
        catch (Exception e)
        {
            emptyView.setText(ExceptionUtil.getMessage(e));
        }
    }

    /**
     * Both follow handlers pass the event's Room to replaceRoom so the matching row shows its new
     * follow state; failures are only printed.
     */
    @Subscriber(tag = "EVENT_FOLLOWED_ROOM")
    public void followRoom(Room room)
    {
        try
        {
            adapter.replaceRoom(room);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_CANCEL_FOLLOW_ROOM")
    public void cancelFollowRoom(Room room)
    {
        try
        {
            adapter.replaceRoom(room);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // The position is offset by the header count, and an index outside the adapter range
            // is ignored, such as a tap on a header. Example: with one header, position 3 maps to
            // item 2.
            final int index = position - listView.getHeaderViewsCount();
            if (index < 0 || index > adapter.getCount() - 1)
            {
                return;
            }
            Room item = (Room) adapter.getItem(index);
            // Followed rooms, or rooms whose privacy is 2, open the circle list directly; any
            // other room opens its detail page.
            if (item.getIsFollowed() || item.getPrivacy() == 2)
            {
                IntentUtil.runCircleListActy(this, item);
            }
            else
            {
                startActivity(RoomDetailActivity.newIntent(this, item));

            }
        }
        catch (Exception e)
        {
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
