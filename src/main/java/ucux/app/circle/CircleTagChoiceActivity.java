/*
 * Lets the user pick circle categories from the full tag list and returns the chosen ones. Tags
 * passed in under "extra_data" are matched by ID against FBlogBiz.getTags() and marked selected.
 * Each row is a checkbox bound to one tag and writes its checked state back into that tag's
 * selected flag. Confirming collects the selected tags into a new list and returns it under the
 * same key, while going back finishes without a result.
 */
package ucux.app.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.FBlogBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.session.blog.Tag;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class CircleTagChoiceActivity extends BaseActivityWithSkin implements View.OnClickListener
{
    public static final int REQUEST_CODE_CIRCLE_TYPE = 0x1010;

    ListView listView;
    TagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_moretext);
            applyThemeColorStatusBar();
            initViews();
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

    private void initViews()
    {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("圈子类别");
        TextView rightTv = (TextView) findViewById(R.id.navMore);
        rightTv.setText("确定");
        rightTv.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        List<Tag> selects = getIntent().getParcelableArrayListExtra("extra_data");
        List<Tag> sources = FBlogBiz.getTags();
        // For each source tag, scans the passed selections and stops at the first ID match,
        // compared with ==. Flags are set on the source objects, so the checked state shown in the
        // list lives in them.
        for (Tag tag : sources)
        {
            for (Tag tag2 : selects)
            {
                if (tag.getID()==tag2.getID())
                {
                    tag.setSelected(true);
                    break;
                }
            }
        }

        adapter = new TagAdapter(this, sources);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            if (view.getId() == R.id.navBack)
            {
                finish();
            }
            else if (view.getId() == R.id.navMore)
            {
                onOkClick();
            }
        }
        catch (Exception ex)
        {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onOkClick()
    {
        Intent it = new Intent();
        // getSelects builds the result from the selected flags at the moment of confirming, in
        // source-list order rather than in the order of the passed selections.
        it.putParcelableArrayListExtra("extra_data", adapter.getSelects());
        setResult(RESULT_OK, it);
        finish();
    }

    private class TagAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
    {
        Context context;
        List<Tag> sources;

        public TagAdapter(Context context, List<Tag> sources)
        {
            this.context = context;
            this.sources = sources;
        }

        public ArrayList<Tag> getSelects()
        {
            ArrayList<Tag> tags = new ArrayList<>();

            for (Tag tag : sources)
            {
                if (tag.isSelected())
                {
                    tags.add(tag);
                }
            }

            return tags;
        }

        @Override
        public int getCount()
        {
            return sources.size();
        }

        @Override
        public Object getItem(int i)
        {
            return sources.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // Every row reports id 0; the adapter does not rely on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            if (view == null)
            {
                // The row layout's root must be the CheckBox itself, because the view is cast to
                // it directly.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_circle_tab, null);
            }
            CheckBox cbTag = (CheckBox) view;
            Tag item = sources.get(position);
            cbTag.setText(item.getName());
            // detach the listener so rebinding a recycled view doesn't update the previous item
            cbTag.setOnCheckedChangeListener(null);
            cbTag.setChecked(item.isSelected());
            cbTag.setOnCheckedChangeListener(this);
            // The position is stored as the view tag so onCheckedChanged can find the tag this
            // recycled row currently shows.
            cbTag.setTag(position);

            return view;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
            // Reads the row position back from the view tag and writes the new state into that Tag
            // through the activity's adapter field, which holds this same instance.
            int position = (int) compoundButton.getTag();

            Tag item = (Tag) adapter.getItem(position);
            item.setSelected(isChecked);
        }
    }
}
