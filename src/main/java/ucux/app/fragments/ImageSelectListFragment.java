/*
 * The titles are built once, when the view is created, from the folders ImageSelectManager holds
 * at that moment. Each title is the folder name followed by its image count, so a folder named
 * Camera with 12 images reads Camera(12). Because the rows follow the folder order, a clicked
 * row's position is that folder's index.
 */
package ucux.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.entity.ImageFolder;
import ucux.app.managers.ImageSelectManager;

/**
 * 选图界面的相册目录列表；点击目录通知宿主（EVENT_TAG_FOLDER_CLICK，内容为目录序号）
 */
public class ImageSelectListFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be a ListView, or this cast fails.
        ListView listView = (ListView) inflater.inflate(R.layout.layout_list_view, container, false);
        List<String> titles = new ArrayList<>();
        for (ImageFolder folder : ImageSelectManager.instance().getFolders()) {
            titles.add(String.format("%s(%d)", folder.getName(), folder.getIamges().size()));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is sent as a boxed Integer under this tag, and nothing here waits for a
        // reply.
        EventBus.getDefault().post(position, "EVENT_TAG_FOLDER_CLICK");
    }
}
