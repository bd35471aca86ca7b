/*
 * Shows the chat attachment menu as horizontally paged grids of up to eight entries each, with a
 * row of dots marking the current page. initViewPageContent picks a built-in set of entries by
 * conversation type, appends any extension plugins, rebuilds the pages and dots, and then stores
 * the callback. Tapping a built-in entry (non-zero resId) reports a ChatCommentState and the type
 * code through that callback. Tapping an extension entry either shows the presenter's dialog when
 * this app's version is below the plugin's minimum, or opens the plugin's action, with targetUID
 * filled in, in the in-app browser.
 */
package ucux.app.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_apkKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.hxchat.UxChatPresenter;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.ExtPlugin;
import ucux.enums.ChatCommentState;
import ucux.frame.biz.CommonBiz;

public class ChatGridViewPage extends LinearLayout {
    private ViewPager mPager;
    private List<ExtPlugin> mDatas = new ArrayList<>();
    /**
     * Number of entries per grid page, used both for pageCount and by every GridViewAdapter to
     * slice mDatas.
     */
    private int pageSize = 8;
    private int pageCount;// 总页数
    /**
     * Index of the dot currently drawn as selected, kept so onPageSelected can clear it.
     */
    private int curIndex = 0;// 当前页的索引
    private LinearLayout mLlDot;
    /**
     * Conversation type code: 1 chat, 2 group, 3 MPCHAT. It chooses the built-in entries and is
     * the second argument of every callback.
     */
    private int mTyep = 1;
    private ICommentCallBack mChatComment;
    /**
     * Used for the version dialog and to build an extension's URL from its action.
     */
    private UxChatPresenter presenter = new UxChatPresenter(null);
    private Context context;
    /**
     * Read at tap time, so a value set after the pages are built still reaches the extension URL.
     */
    private String targetUID;

    public String getTargetUID() {
        return targetUID;
    }

    public void setTargetUID(String targetUID) {
        this.targetUID = targetUID;
    }

    /**
     * Only keeps the context; nothing is inflated until initViewPageContent runs.
     */
    public ChatGridViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    /**
     * Inflates the layout into this view, in place of the one a previous call built, then builds
     * one grid page per slice of mDatas. It is only called from initViewPager after mDatas has
     * been filled.
     */
    private void init(final Context context) {
        // Dropping the old layout keeps a repeat call from stacking a second pager and dot row,
        // and curIndex restarts at 0 because the new dots start with the first one selected.
        removeAllViews();
        curIndex = 0;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_chat_content, ChatGridViewPage.this);
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        mLlDot = (LinearLayout) view.findViewById(R.id.ll_dot);
        inflater = LayoutInflater.from(context);
        // 总页数=总数/每页数量，并取整
        pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
        List<View> mPagerList = new ArrayList<>();
        // Every page gets its own adapter over the shared mDatas plus its page index; for example,
        // 7 built-in entries and 3 plugins make 10 entries, which gives two pages of 8 and 2
        // items.
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) inflater.inflate(R.layout.chat_gridview, mPager, false);
            gridView.setAdapter(new GridViewAdapter(context, mDatas, i, pageSize));
            mPagerList.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // id is the grid adapter's item id: position plus the offset of the page
                        // this grid was built for, so the index into mDatas.
                        int pos = (int) id;
                        // 内置菜单直接回调，扩展菜单检查版本后在内置浏览器中打开
                        if (mDatas.get(pos).getResId() != 0)
                            onClick(mDatas.get(pos).getResId());
                        else {
                            // Version names are compared part by part as numbers, so "10.0"
                            // sorts after "9.0".
                            if (CommonBiz.compareVersionNames(Util_apkKt.getVersionName(UXApp.instance()), mDatas.get(pos).getMinAppVer()) < 0) {
                                // The installed version is older than the plugin needs, so the
                                // plugin is not opened.
                                presenter.showDialog(context);
                            } else {
                                String url  = presenter.replaceActionString(mDatas.get(pos).getAction(), targetUID);
                                // The cast needs the view to have been created with an Activity
                                // context; otherwise the catch below prints the exception and the
                                // tap does nothing.
                                PBIntentUtl.runInnerBrowser((Activity)context,url, 30);
                            }
                        }

                    } catch (Exception e) {
                        // Any failure in handling a tap (index, cast, browser launch or callback)
                        // is printed and the tap is dropped.
                        e.printStackTrace();
                    }
                }
            });
        }
        // The pages are built up front, and the adapter only attaches and detaches them.
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));
        setOvalLayout(inflater);
    }

    /**
     * 设置圆点
     */
    public void setOvalLayout(LayoutInflater inflater) {
        // One dot per page, added in page order, so a dot's child index equals its page index.
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.chat_dot, null));
        }
        // 默认选中第一页
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.dot_selected);
        // The listener is added to the pager created by this init call, so a rebuilt view does not
        // inherit listeners from the previous pager.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 取消圆点选中
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_normal);
                // 圆点选中
                mLlDot.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.dot_selected);
                // Updated only after the old dot is cleared, because the old dot's index must
                // still be readable.
                curIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The callback is stored only after the pages exist; a built-in tap needs it set, so call this
     * before the menu is shown.
     */
    public void initViewPageContent(ChatCommentState type, List<ExtPlugin> pluginList, ICommentCallBack lCallBack) {
        initViewPager(type, pluginList);
        setListener(lCallBack);
    }

    /**
     * Maps the enum to the type code; any other value keeps the previous code, which is 1 at
     * first. An exception anywhere in the build is printed, and the remaining steps are skipped.
     */
    private void initViewPager(ChatCommentState type, List<ExtPlugin> pluginList) {
        try {
            switch (type) {
                case CHAT:
                    mTyep = 1;
                    break;
                case GROUP:
                    mTyep = 2;
                    break;
                case MPCHAT:
                    mTyep = 3;
                    break;
                default:
                    break;

            }
            // Clearing first keeps entries from a previous call out of the list.
            mDatas.clear();
            // Built-in entries go in first, so extensions always follow them in the grid.
            initDatas(mTyep);
            // A null or empty plugin list adds nothing.
            if (pluginList != null&&pluginList.size()>0)
                mDatas.addAll(pluginList);// 添加扩展菜单
            init(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the seven built-in entries. Each one's drawable id also serves as the key onClick
     * switches on. Type 1 gets all seven, type 2 drops voice and video calls, type 3 keeps only
     * camera and picture, and any other code adds none.
     */
    private void initDatas(int mTyep) {
        ExtPlugin ExtPlugin1 = new ExtPlugin();
        ExtPlugin1.setResId(R.drawable.chat_takepic_selector);
        ExtPlugin1.setName("拍照");

        ExtPlugin ExtPlugin2 = new ExtPlugin();
        ExtPlugin2.setResId(R.drawable.chat_image_selector);
        ExtPlugin2.setName("图片");

        ExtPlugin ExtPlugin4 = new ExtPlugin();
        ExtPlugin4.setResId(R.drawable.chat_file_selector);
        ExtPlugin4.setName("文件");

        ExtPlugin ExtPlugin6 = new ExtPlugin();
        ExtPlugin6.setResId(R.drawable.chat_video_selector);
        ExtPlugin6.setName("视频");

        ExtPlugin ExtPlugin8 = new ExtPlugin();
        ExtPlugin8.setResId(R.drawable.msg_businesscard);
        ExtPlugin8.setName("名片");

        ExtPlugin ExtPlugin9 = new ExtPlugin();
        ExtPlugin9.setResId(R.drawable.chat_voice_call_selector);
        ExtPlugin9.setName("语音电话");

        ExtPlugin ExtPlugin10 = new ExtPlugin();
        ExtPlugin10.setResId(R.drawable.chat_video_call_selector);
        ExtPlugin10.setName("视频电话");
        switch (mTyep) {
            case 1:
                mDatas.add(ExtPlugin1);
                mDatas.add(ExtPlugin2);
                mDatas.add(ExtPlugin4);
                mDatas.add(ExtPlugin6);
                mDatas.add(ExtPlugin8);
                mDatas.add(ExtPlugin9);
                mDatas.add(ExtPlugin10);
                break;
            case 2:
                mDatas.add(ExtPlugin1);
                mDatas.add(ExtPlugin2);
                mDatas.add(ExtPlugin4);
                mDatas.add(ExtPlugin6);
                mDatas.add(ExtPlugin8);
                break;
            case 3:
                mDatas.add(ExtPlugin1);
                mDatas.add(ExtPlugin2);
                break;
            default:
                break;
        }

    }

    /**
     * GirdView 数据适配器
     */
    private class GridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ExtPlugin> mDatas;
        /**
         * Page index of this grid, separate from the outer class's dot index of the same name.
         */
        private int curIndex;
        private int pageSize;

        public GridViewAdapter(Context context, List<ExtPlugin> list,
                               int curIndex, int pageSize) {
            inflater = LayoutInflater.from(context);
            this.mDatas = list;
            this.curIndex = curIndex;
            this.pageSize = pageSize;
        }

        /**
         * Full pages show pageSize items and the last page shows the remainder; with 10 entries,
         * page 0 gives 10 > 8, so 8, and page 1 gives 10 > 16 false, so 10 - 8 = 2.
         */
        @Override
        public int getCount() {
            // 判断是否到了最后一页，是的话显示剩余item数，否则显示每页的item数
            return mDatas.size() > (curIndex + 1) * pageSize ? pageSize
                    : mDatas.size() - curIndex * pageSize;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(curIndex * pageSize + position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the absolute index into mDatas, which the item click listener uses directly.
            return curIndex * pageSize + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_item_gridview, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Same absolute index as getItemId: page offset plus the position in this grid.
            int pos = position + curIndex * pageSize;
            viewHolder.tv.setText(mDatas.get(pos).getName());

            // Built-in entries use their drawable; extension entries (resId 0) load their icon
            // through ImageLoader.
            if (mDatas.get(pos).getResId() !=0)
                viewHolder.iv.setImageResource(mDatas.get(pos).getResId());
            else
                ImageLoader.loadProfile(mDatas.get(pos).getIcon(), viewHolder.iv);
            return convertView;
        }

        /**
         * Stored in the row's tag so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            public TextView tv;
            public ImageView iv;
        }
    }

    /**
     * ViewPager适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Prebuilt pages: instantiateItem attaches a page's view and destroyItem detaches the same
         * view, so each grid is reused, not recreated.
         */
        private List<View> mViewList;

        public ViewPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }
    }

    /**
     * Receives the chosen action plus the type code held in mTyep.
     */
    public interface ICommentCallBack {

        void onSuccess(ChatCommentState type, int state);
    }

    /**
     * 点击事件
     */
    private void onClick(int id) {

        if (id == R.drawable.chat_video_call_selector) {
            mChatComment.onSuccess(ChatCommentState.VIDOECALL, mTyep);
        } else if (id == R.drawable.chat_voice_call_selector) {
            mChatComment.onSuccess(ChatCommentState.VOICECALL, mTyep);
        } else if (id == R.drawable.chat_takepic_selector) {
            mChatComment.onSuccess(ChatCommentState.TAKEPHOTO, mTyep);
        } else if (id == R.drawable.chat_image_selector) {
            mChatComment.onSuccess(ChatCommentState.PIC, mTyep);
        } else if (id == R.drawable.msg_vote) {
            mChatComment.onSuccess(ChatCommentState.VOTE, mTyep);
        } else if (id == R.drawable.chat_file_selector) {
            mChatComment.onSuccess(ChatCommentState.FILE, mTyep);
        } else if (id == R.drawable.chat_video_selector) {
            mChatComment.onSuccess(ChatCommentState.VIDOE, mTyep);
        } else if (id == R.drawable.msg_questionnaire) {
            mChatComment.onSuccess(ChatCommentState.QUESTIONNAIRE, mTyep);
        } else if (id == R.drawable.msg_businesscard) {
            mChatComment.onSuccess(ChatCommentState.VCARD, mTyep);
        }
    }

    private void setListener(ICommentCallBack mChatComment) {
        this.mChatComment = mChatComment;
    }
}
