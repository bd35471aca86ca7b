package ucux.app.info.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.frame.network.MSApi;
import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.biz.InfoBiz;
import ucux.app.components.HeadHolder;
import ucux.app.contact.detail.DetailType;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.SearchView;
import ucux.entity.session.sd.InfoReceiveMember;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.base.ApiSubscriber;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;

public class InfoSignActivity extends BaseActivityWithSkin implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Kept for use inside the inner adapter and for the finish animation.
     */
    InfoSignActivity mActivity = this;
    ListView mListView;
    SearchView mSearchView;
    InfoSignAdapter adapter;
    RadioGroup signGroup;
    RadioButton rbUnread, rbRead, rbSign,rbSms;
    long gid;
    long infoId;
    private View viewTab;
    private LinearLayout layoutTab;
    /**
     * gid and infoId are both required; onCreate rejects the -1 default for either one.
     */
    public static Intent newIntent(Context mActivity, long gid, long infoId) {
        Intent it = new Intent(mActivity, InfoSignActivity.class);
        it.putExtra("EXTRA_PRIMARY", gid);
        it.putExtra("extra_data", infoId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();
            gid=getIntent().getLongExtra("EXTRA_PRIMARY",-1);
            infoId=getIntent().getLongExtra("extra_data",-1);
            // Both extras default to -1, so a missing gid or infoId is treated as a load error and
            // the list is never set up.
            if(gid==-1||infoId==-1)
            {
                throw new UxException("数据extra初始化异常。");
            }
            findViews();
            initListView();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }


    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit transition applies to this closing activity.
        AppUtil.finishActivityAnim(mActivity);
    }

    private void findViews() {
        findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.res.R.id.navTitle)).setText("签收");
    }

    private void initListView() {
        mListView = (ListView) findViewById(com.coinsight.xyq.R.id.listView);
        mSearchView = new SearchView(this);
        mListView.addHeaderView(mSearchView);
        mSearchView.setOnSearchClickListener(this);
        // The search view's own text watcher is detached, so results change only when the search
        // button is pressed, not while typing; that is why the button starts enabled.
        mSearchView.getEditText().removeTextChangedListener(mSearchView);
        // 一开始没有输入文字搜索功能可以用的
        mSearchView.getButton().setEnabled(true);
        mSearchView.getButton().setTextColor(Color.WHITE);
        mSearchView.getButton().setBackgroundResource(
                R.drawable.selector_conner_deep_green);
        // The tab header is wrapped in its own container so it can be removed and re-added during
        // search without removing a ListView header, which ties the headers to the adapter.
        layoutTab=new LinearLayout(this);
        viewTab=getLayoutInflater().inflate(R.layout.layout_info_sign_header, null);
        //添加父容器的布局
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        viewTab.setLayoutParams(lp);
        layoutTab.addView(viewTab);
        mListView.addHeaderView(layoutTab);
        signGroup = (RadioGroup) findViewById(R.id.sign_group);
        signGroup.setOnCheckedChangeListener(this);
        rbUnread = (RadioButton) findViewById(R.id.unread_radio);
        rbRead = (RadioButton) findViewById(R.id.read_unsigh_radio);
        rbSign = (RadioButton) findViewById(R.id.sighed_radio);
        rbSms = (RadioButton) findViewById(R.id.sms_radio);
        adapter = new InfoSignAdapter();
        adapter.setEmptyView(true, "");
        mListView.setAdapter(adapter);
        intDataAsync();
    }

    private void intDataAsync() {
        InfoBiz.getInfoRecMbrs(gid, infoId)
                .compose(new MSApi.ApiSchedulers<List<InfoReceiveMember>>())
                .subscribe(new ApiSubscriber<List<InfoReceiveMember>>() {
                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(List<InfoReceiveMember> beans) {
                        // The tab counts are refreshed after the lists are rebuilt, so they always
                        // match the new data.
                        adapter.setBeans(beans);
                        setTabValues();
                        hideRequestLoading();
                    }

                    @Override
                    public void onStart() {
                        showRequestLoading("正在获取数据，请稍后...");
                    }
                });
    }

    protected void setTabValues() {
        // Counts read straight from the category lists; because lists overlap, the four numbers
        // can add up to more than the total number of members.
        rbUnread.setText(String.format("未阅(%d)", adapter.getUnreadCnt()));
        rbRead.setText(String.format("已阅未签(%d)", adapter.getReadCnt()));
        rbSign.setText(String.format("已签(%d)", adapter.getSignedCnt()));
        rbSms.setText(String.format("已发短信(%d)", adapter.getSmsCnt()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.unread_radio) {
                adapter.changeAdapterType(SignAdapterType.Unread);
            } else if (checkedId == R.id.read_unsigh_radio) {
                adapter.changeAdapterType(SignAdapterType.UnSigned);
            } else if (checkedId == R.id.sighed_radio) {
                adapter.changeAdapterType(SignAdapterType.Signed);
            } else if (checkedId == R.id.sms_radio) {
                adapter.changeAdapterType(SignAdapterType.Sms);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.res.R.id.navBack) {
                finish();
            } else if (v.getId() == mSearchView.getSearchBtnId()) {
                onSearchClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onSearchClick() {
        String keyWords = mSearchView.getText().toString().trim();
        // 关键字为空时恢复到搜索前的分类并显示分类标签
        if (TextUtils.isEmpty(keyWords)) {
            adapter.changeDataType();
            // The container holds only viewTab, so an empty container means the tabs were hidden
            // by a previous search and must be put back exactly once.
            if(layoutTab.getChildCount()==0)
            {
                layoutTab.addView(viewTab);
            }
        } else {
            // Tabs are hidden during a search since results span every category.
            layoutTab.removeView(viewTab);
            adapter.changeSearchType(keyWords);
        }
    }

    private enum SignAdapterType {
        Unread, UnSigned, Signed, Sms, Searched
    }

    private class InfoSignAdapter extends BaseAdapter {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_EMPTY_VIEW = 1;
        /**
         * The list opens on Unread, which matches the unread radio button in the header layout.
         */
        SignAdapterType adapterType = SignAdapterType.Unread;
        private boolean isShowEmptyView = false;
        private String emptyString = "";
        private List<InfoReceiveMember> mUnreadBeans = new ArrayList<>();
        private List<InfoReceiveMember> mUnSignedBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSignedBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSearchBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSmsBeans= new ArrayList<>();
        private SignAdapterType datatype;
        public InfoSignAdapter() {
        }

        public void setEmptyView(boolean isShow, String emptyString) {
            this.isShowEmptyView = isShow;
            this.emptyString = emptyString;
        }

        public void changeAdapterType(SignAdapterType adapterType) {
            // Selecting the tab already shown skips a redundant refresh.
            if (this.adapterType != adapterType) {
                this.adapterType = adapterType;
                notifyDataSetChanged();
            }
        }
        private boolean isSearchData(InfoReceiveMember rvMember,String keyWords)
        {
            boolean result=false;
            // A member with a null or empty name never matches any keyword.
            if(!TextUtils.isEmpty(rvMember.getRvName()))
            {
                // Matches if the name, its upper-case or its lower-case form contains the keyword
                // as typed. The keyword itself is not case-folded, so a mixed-case keyword only
                // matches by exact substring.
                if(rvMember.getRvName().contains(keyWords)||rvMember.getRvName().toUpperCase().contains(keyWords)||rvMember.getRvName().toLowerCase().contains(keyWords))
                {
                    return true;
                }
            }
            return result;
        }
        // 在所有分类中按姓名查找，并记住搜索前的分类
        public void changeSearchType(String keyWords) {
            // The four category lists can share members, so each match is removed before it is
            // re-added; a member present in both Signed and Sms ends up once, in the position of
            // its last matching list.
            mSearchBeans.clear();
            // Only the first search records the pre-search category; a second search while already
            // searching keeps that first choice, so clearing the keyword returns to the tab picked
            // before any search.
            if(adapterType!=SignAdapterType.Searched)
            {
                datatype=adapterType;
                adapterType=SignAdapterType.Searched;
            }
            //查找之前已签的
            for (InfoReceiveMember rvMember : mSignedBeans) {
                if(isSearchData(rvMember, keyWords))
                {
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            //查找之前未签的
            for(InfoReceiveMember rvMember:mUnSignedBeans)
            {
                if(isSearchData(rvMember, keyWords))
                {
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            //查找之前未阅的
            for(InfoReceiveMember rvMember:mUnreadBeans)
            {
                if(isSearchData(rvMember, keyWords))
                {
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            //查找之前已发短信
            for(InfoReceiveMember rvMember:mSmsBeans)
            {
                if(isSearchData(rvMember, keyWords)){
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            notifyDataSetChanged();

        }

        public void changeDataType() {
            //不为空,说明搜索过一次了
            //从搜索恢复到之前点击的
            if(datatype!=null)
            {
                mSearchBeans.clear();
                adapterType=datatype;
                notifyDataSetChanged();
            }

        }
        private int getDataCount()
        {
            int result=0;
            switch (adapterType) {
                case Unread:
                    result = mUnreadBeans.size();
                    break;
                case UnSigned:
                    result = mUnSignedBeans.size();
                    break;
                case Signed:
                    result = mSignedBeans.size();
                    break;
                case Searched:
                    result = mSearchBeans.size();
                    break;
                case Sms:
                    result=mSmsBeans.size();
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            // With no data in the current category and the empty view enabled, one placeholder row
            // is reported instead of zero, so the list always shows the empty message.
            return getDataCount() == 0 && isShowEmptyView ? 1 : getDataCount();
        }

        @Override
        public Object getItem(int position) {
            // The placeholder row returns the boxed 0 rather than a member, so callers must check
            // isEmptyView before casting.
            Object result = 0;
            if (!isEmptyView(position)) {
                switch (adapterType) {
                    case Unread:
                        result = mUnreadBeans.get(position);
                        break;
                    case UnSigned:
                        result = mUnSignedBeans.get(position);
                        break;
                    case Signed:
                        result = mSignedBeans.get(position);
                        break;
                    case Searched:
                        result = mSearchBeans.get(position);
                        break;
                    case Sms:
                        result=mSmsBeans.get(position);
                        break;
                }
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            long result = 0;
            if (!isEmptyView(position)) {
                switch (adapterType) {
                    case Unread:
                        result = mUnreadBeans.get(position).getRvID();
                        break;
                    case UnSigned:
                        result = mUnSignedBeans.get(position).getRvID();
                        break;
                    case Signed:
                        result = mSignedBeans.get(position).getRvID();
                        break;
                    case Searched:
                        result = mSearchBeans.get(position).getRvID();
                        break;
                    case Sms:
                        result=mSmsBeans.get(position).getRvID();
                        break;
                }
            }
            return result;
        }

        public int getUnreadCnt() {
            return mUnreadBeans.size();
        }

        public int getSignedCnt() {
            return mSignedBeans.size();
        }
        public int getSmsCnt(){return mSmsBeans.size();}

        public int getReadCnt() {
            return mUnSignedBeans.size();
        }
        // 进行分类
        public void setBeans(List<InfoReceiveMember> beans) {
            // A null result leaves the previous lists and counts as they were; a non-null result
            // replaces every list, including any search results.
            if (beans != null) {
                mUnreadBeans.clear();
                mUnSignedBeans.clear();
                mSignedBeans.clear();
                mSearchBeans.clear();
                mSmsBeans.clear();
                for (InfoReceiveMember item : beans) {
                    // A member can land in several lists: Unread takes only members neither read
                    // nor sent an SMS, a read member goes to exactly one of Signed or UnSigned,
                    // and any member with IsSendSms also goes to Sms. So an unread member who was
                    // sent an SMS appears only under Sms, and a read member with an SMS appears in
                    // two tabs.
                    if (!item.IsRead&&!item.IsSendSms) {
                        mUnreadBeans.add(item);
                    }
                    if (item.IsRead) {
                        //判断是否是已阅读未签收
                        if (item.IsSign) {
                            mSignedBeans.add(item);
                        } else {
                            mUnSignedBeans.add(item);
                        }

                    }
                    if(item.IsSendSms)
                    {
                        mSmsBeans.add(item);
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return isEmptyView(position) ? TYPE_EMPTY_VIEW : TYPE_ITEM;
        }

        public boolean isEmptyView(int position) {
            // Position is ignored: when the current category is empty every row is the
            // placeholder, and getCount then reports exactly one row.
            return isShowEmptyView && getDataCount() == 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_EMPTY_VIEW) {
                // Rows are built by view type so a recycled placeholder view is never reused for a
                // member row, or the other way round; getViewTypeCount must stay 2 to match.
                convertView = getEmptyView(position, convertView, parent);
            } else {
                convertView = getContentView(position, convertView, parent);
            }
            return convertView;
        }

        private View getEmptyView(int position, View convertView,
                                  ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.view_empty_view_text, null);
                convertView.setVisibility(View.VISIBLE);
            }
            ((TextView) convertView).setText("小优未搜索到相关内容");
            return convertView;
        }

        public View getContentView(int position, View convertView,
                                   ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.adapter_info_sign, null);
                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindValue(holder, position);
            return convertView;
        }

        public void bindValue(ViewHolder holder, int position) {
            InfoReceiveMember rvMember;
            // Read-unsigned rows show the read date, while signed rows show the sign date.
            if (adapterType == SignAdapterType.UnSigned) {
                rvMember = mUnSignedBeans.get(position);
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText(DateFormater.toFriendlyString(rvMember
                        .getRvDate()));
            } else if (adapterType == SignAdapterType.Signed) {
                rvMember = mSignedBeans.get(position);
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText(DateFormater.toFriendlyString(rvMember
                        .getSignDate()));
            } else if(adapterType==SignAdapterType.Sms){
                rvMember = mSmsBeans.get(position);
                holder.tvRemark.setVisibility(View.GONE);
            }else if (adapterType == SignAdapterType.Searched) {
                rvMember = mSearchBeans.get(position);
                holder.tvRemark.setVisibility(View.VISIBLE);
                String tmp = null;
                if (rvMember.IsRead && rvMember.IsSign) {
                    tmp = "已阅读/已签收";
                } else if (rvMember.IsRead && !rvMember.IsSign) {
                    tmp = "已阅读/未签收";
                } else {
                    tmp = "未阅读/未签收";
                }
                if (rvMember.IsSendSms) {
                    tmp += "/已发短信";
                }
                holder.tvRemark.setText(tmp);
            } else {
                rvMember = mUnreadBeans.get(position);
                holder.tvRemark.setVisibility(View.GONE);
            }

            ImageLoader.loadProfile(rvMember.getUPic(),
                    holder.headImage);
            holder.setUID(rvMember.getRvUID());
            holder.setGID(rvMember.getGID());
            holder.headName.setText(rvMember.getRvName());
            if (rvMember.IsApp) {
                holder.ivMark.setImageResource(R.drawable.type_app_icon);
            } else {
                holder.ivMark.setImageResource(R.drawable.type_msg_icon);
            }
        }


        private class ViewHolder extends HeadHolder {
            public TextView tvName, tvRemark;
            public ImageView ivMark;

            public void bindView(View convertView) {
                headImage = (RoundImageView) convertView
                        .findViewById(com.coinsight.xyq.R.id.head_img);
                headName = (TextView) convertView.findViewById(R.id.tv_name);
                prepareHeadClickListener();
                setDetailScanType(DetailType.Info);
                tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
                ivMark = (ImageView) convertView.findViewById(R.id.iv_mark);
            }
        }

    }

}
