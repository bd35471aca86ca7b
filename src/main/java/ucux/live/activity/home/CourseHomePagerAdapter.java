/*
 * Supplies one fragment per course tag to a ViewPager and caches each fragment by tag ID. setDatas
 * replaces the tag list and empties the cache. Because getItemPosition returns POSITION_NONE, the
 * pager asks for every page again after notifyDataSetChanged.
 */
package ucux.live.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucux.live.bean.impl.ICourseTag;

public class CourseHomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Cache keyed by tag ID, so two tags with the same ID share one fragment.
     */
    Map<Long, Fragment> mFrags = new HashMap<>();
    List<? extends ICourseTag> cTags = new ArrayList<>();

    public CourseHomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setDatas(List<? extends ICourseTag> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        cTags = list == null ? new ArrayList<ICourseTag>() : list;
        mFrags.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        ICourseTag tag = cTags.get(position);
        Fragment frag = mFrags.get(tag.getTagID());
        // cmd 2 gives a home page with ads, cmd 3 the live course list, and any other value a
        // course list for that tag.
        if (frag == null) {
            //根据tag的cmd选择要创建的Fragment，并按TagID缓存
            if (tag.getCmd() == 2) frag = CourseHomeFragment.newInstance(tag);
            else if (tag.getCmd() == 3) frag = CourseHomeLiveFragment.newInstance();
            else frag = CourseListFragment.newInstance(tag);
            mFrags.put(tag.getTagID(), frag);
        }

        return frag;
    }

    @Override
    public int getCount() {
        return cTags.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this ID to name and reuse its fragments, so tag IDs keep pages
        // matched to their tags.
        return cTags.get(position).getTagID();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cTags.get(position).getTagName();
    }
}
