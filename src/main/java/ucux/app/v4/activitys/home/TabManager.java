/*
 * Keeps the user's home tab configuration. syncUserTabs caches a list sorted by SNO and replaces
 * every stored row with it; getUserTabs serves that cache, or loads and sorts the stored rows on
 * first use. Every read passes through filterTabs, so callers get a fresh list with no null
 * entries and no entries of action type 0. With more than five tabs, the first four show directly
 * and the rest go behind More; with five or fewer, all show directly.
 */
package ucux.app.v4.activitys.home;

import android.text.TextUtils;

import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.entity.base.TabApiModel;
import ucux.entity.dao.TabApiModelDao;
import ucux.mgr.db.DBManager;

/**
 * Tab 管理
 */
public class TabManager {
    private static final int TAB_DIRECT_DISPLAY_COUNT = 5;//直接显示Tab项的数量

    private TabManager() {
    }

    private static class SingletonHolder {
        private static TabManager instance = new TabManager();
    }

    public static TabManager getInstance() {
        return TabManager.SingletonHolder.instance;
    }

    /**
     * Sorted cache; null means not loaded, so the next getUserTabs reads the database.
     */
    private List<TabApiModel> mUserTabs;

    /**
     * 缓存用户Tab列表
     * @param tabs Tab 列表
     */
    public void syncUserTabs(final List<TabApiModel> tabs) {
        // The caller's own list is kept and sorted in place. Passing null clears both the cache
        // and the table, so the next read reloads an empty list.
        this.mUserTabs= tabs;
        sortUserTabs(this.mUserTabs);

        TabApiModelDao dao= DBManager.instance().getDaoSession().getTabApiModelDao();
        // Deleting before inserting makes the table mirror the new list exactly, dropping any tab
        // that is absent from it.
        dao.deleteAll();
        if(!Util_collectionKt.isNullOrEmpty(tabs)){
            dao.insertOrReplaceInTx(tabs);
        }
    }

    private void sortUserTabs(final List<TabApiModel> tabs){
        if (tabs != null && !tabs.isEmpty()) {
            Collections.sort(tabs, new Comparator<TabApiModel>() {
                @Override
                public int compare(TabApiModel lhs, TabApiModel rhs) {
                    return lhs.getSNO().compareTo(rhs.getSNO());
                }
            });
        }
    }

    public List<TabApiModel> getUserTabs(){
        if(this.mUserTabs == null) {
            TabApiModelDao dao= DBManager.instance().getDaoSession().getTabApiModelDao();
            this.mUserTabs= dao.loadAll();
            sortUserTabs(this.mUserTabs);
        }
        return filterTabs(this.mUserTabs);
    }

    /**
     * Reads the database, not the cache, so it also finds tabs that filterTabs hides; unique
     * returns null when no row has this id.
     */
    public TabApiModel queryUserTab(long tabId){
        TabApiModelDao dao= DBManager.instance().getDaoSession().getTabApiModelDao();
        return dao.queryBuilder().where(TabApiModelDao.Properties.TabID.eq(tabId)).limit(1).unique();
    }

    public String getUserTabTitleByTabId(long tabId){
        TabApiModel taptab= queryUserTab(tabId);
        return taptab == null ? null : taptab.getName();
    }

    /**
     * Falls back to the built-in title for positions 0 to 4 when the position is out of range or
     * the stored name is empty; other positions get an empty string. Example: with two tabs, pos 3
     * returns the home_tab_4 string.
     */
    public String getUserTabTitle(int pos) {

        List<TabApiModel> userTabs = getUserTabs();
        String title = null;
        if(pos >= 0 && pos < userTabs.size()){
            title = userTabs.get(pos).getName();
        }
        if (TextUtils.isEmpty(title)) {
            switch (pos) {
                case 0:
                    title = UXApp.instance().getString(R.string.home_tab_1);
                    break;
                case 1:
                    title = UXApp.instance().getString(R.string.home_tab_2);
                    break;
                case 2:
                    title = UXApp.instance().getString(R.string.home_tab_3);
                    break;
                case 3:
                    title = UXApp.instance().getString(R.string.home_tab_4);
                    break;
                case 4:
                    title = UXApp.instance().getString(R.string.home_tab_5);
                    break;
                default:
                    title = "";
                    break;
            }
        }
        return title;
    }

    /**
     * 过滤一些不需要显示在首页Tab区的项
     *
     * @param orgTabs Tab项列表
     * @return 保留在Tab区显示的项
     */
    private List<TabApiModel> filterTabs(List<TabApiModel> orgTabs) {
        List<TabApiModel> desTabs= new ArrayList<>();
        if(!Util_collectionKt.isNullOrEmpty(orgTabs)){
            for (TabApiModel tabInfo : orgTabs) {
                if (tabInfo == null) continue;

                boolean discard = tabInfo.getActType() == 0;
                if (!discard) {
                    desTabs.add(tabInfo);
                }
            }
        }
        return desTabs;
    }

    /**
     * 判断是否使用动态下发的Tab方法
     *
     * @return 是否
     */
    public boolean isUseDynamicMethod(){
        return !getUserTabs().isEmpty();
    }

    /**
     * 是否有Tab更多项
     * @return 是否
     */
    public boolean hasMoreTabs(){
        List<TabApiModel> userTabs= getUserTabs();
        return userTabs.size() > TAB_DIRECT_DISPLAY_COUNT;
    }

    /**
     * 获取 Tab 的更多项
     * @return Tab 的更多项
     */
    public List<TabApiModel> getMoreTabs(){
        List<TabApiModel> userTabs= getUserTabs();
        // With seven tabs, More holds indexes 4 to 6. The result is a view over a freshly filtered
        // list, not over the cache.
        return hasMoreTabs()
                ? userTabs.subList(TAB_DIRECT_DISPLAY_COUNT - 1, userTabs.size())
                : new ArrayList<TabApiModel>();
    }

    /**
     * 获取 Tab 的非更多项
     * @return Tab 的非更多项
     */
    public List<TabApiModel> getNonMoreTabs(){
        // Mirrors getMoreTabs: with seven tabs this returns indexes 0 to 3, leaving the fifth slot
        // for the More entry; with exactly five tabs, all five come back.
        return hasMoreTabs() ? getUserTabs().subList(0, TAB_DIRECT_DISPLAY_COUNT - 1) : getUserTabs();
    }

    /**
     * 判断是否我的Tab在首页直接显示（My, More）
     * @return 是否
     */
    public boolean isMineExistsInHome(){
        // Only the direct tabs are searched, so a mine tab that sits behind More counts as absent.
        boolean exists= false;
        List<TabApiModel> userTabs= getNonMoreTabs();
        for(int i = 0; i < userTabs.size(); i++){
            if(TabBiz.INSTANCE.isMineTabByActType(userTabs.get(i).getActType())){
                exists = true;
                break;
            }
        }
        return exists;
    }
}
