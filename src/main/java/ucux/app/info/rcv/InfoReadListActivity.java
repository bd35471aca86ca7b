package ucux.app.info.rcv;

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

import ms.view.RoundImageView;

import ucux.app.R;
import ucux.app.biz.InfoBiz;
import ucux.app.components.HeadHolder;
import ucux.app.utils.AppUtil;
import ucux.app.contact.detail.DetailType;
import ucux.app.views.widgets.SearchView;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.session.sd.InfoReceiveMember;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.base.ApiSubscriber;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;

/**
 * 【信息接收人阅读情况列表】界面
 */
public class InfoReadListActivity extends BaseActivityWithSkin implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private enum SignAdapterType{

        /**
         * 未阅读
         */
        Unread,
        /**
         * 已阅读
         */
        Read,
        /**
         * 已搜索
         */
        Searched,

        Sms
    }


    /**
     * gid and infoId are read back in onCreate. A value of -1 for either is taken as missing.
     */
    public static Intent newIntent(Context context, long gid, long infoId) {
        Intent it = new Intent(context, InfoReadListActivity.class);
        it.putExtra("EXTRA_PRIMARY", gid);
        it.putExtra("extra_data", infoId);

        return it;
    }

    long gid;
    long infoId;
    InfoSignAdapter adapter;
    ListView mListView;
    RadioGroup signGroup;
    RadioButton rbUnread;
    RadioButton rbRead;
    RadioButton rbSign;
    RadioButton rbSms;
    SearchView mSearchView;
    private View viewTab;
    private LinearLayout layoutTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();

            // -1 marks a missing extra. The keys must match those written in newIntent.
            gid = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
            infoId = getIntent().getLongExtra("extra_data", -1);

            // Any failure while setting up goes to the screen load error handler instead of
            // leaving a half-built screen.
            if (gid == -1 || infoId == -1)
                throw new UxException("数据extra初始化异常。");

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

    private void findViews() {

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("阅读情况");
    }

    private void initListView() {
        mListView = (ListView) findViewById(ucux.live.R.id.listView);

        //搜索view
        mSearchView = new SearchView(this);
        // The search view is added first so it sits above the tab header in the list.
        mListView.addHeaderView(mSearchView);
        mSearchView.setOnSearchClickListener(this);
        // The SearchView's own text watcher is removed and the button is kept enabled. Filtering
        // then runs only when the button is clicked, never on each keystroke.
        mSearchView.getEditText().removeTextChangedListener(mSearchView);
        mSearchView.getButton().setEnabled(true);
        mSearchView.getButton().setTextColor(Color.WHITE);
        mSearchView.getButton().setBackgroundResource(R.drawable.selector_conner_deep_green);

        //tab
        layoutTab = new LinearLayout(this);
        viewTab = getLayoutInflater().inflate(R.layout.layout_info_sign_header, null);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewTab.setLayoutParams(lp);
        layoutTab.addView(viewTab);
        mListView.addHeaderView(layoutTab);

        signGroup = (RadioGroup) findViewById(R.id.sign_group);
        signGroup.setOnCheckedChangeListener(this);
        rbUnread = (RadioButton) findViewById(R.id.unread_radio);
        rbUnread.setText("未阅读");
        rbRead = (RadioButton) findViewById(R.id.read_unsigh_radio);
        rbRead.setText("已阅读");
        rbSign = (RadioButton) findViewById(R.id.sighed_radio);
        rbSign.setVisibility(View.GONE);
        rbSms = (RadioButton) findViewById(R.id.sms_radio);
        rbSms.setText("已发送短息");

        adapter = new InfoSignAdapter();
        // Passing an empty tip has no effect on what is shown, because getEmptyView sets its own
        // text for each tab.
        adapter.setEmptyView(true, "");
        mListView.setAdapter(adapter);

        intDataAsync();
    }

    private void intDataAsync() {

        InfoBiz.getInfoRecMbrs(gid, infoId)
                .compose(new ApiScheduler<List<InfoReceiveMember>>())
                .subscribe(new ApiSubscriber<List<InfoReceiveMember>>() {
                    @Override
                    public void onError(Throwable e) {
                        showRequestError(e);
                    }

                    @Override
                    public void onNext(List<InfoReceiveMember> infoReceiveMembers) {
                        adapter.setBeans(infoReceiveMembers);
                        setTabValues();
                        hideRequestLoading();
                    }

                    @Override
                    public void onStart() {
                        showRequestLoading("正在获取数据，请稍后...");
                    }
                });
    }

    /**
     * The counts come from the adapter's lists, so this must run after setBeans.
     */
    protected void setTabValues() {
        rbUnread.setText(String.format("未阅(%d)", adapter.getUnreadCnt()));
        rbRead.setText(String.format("已阅(%d)", adapter.getReadCnt()));
        rbSms.setText(String.format("已发短信(%d)", adapter.getSmsCnt()));
    }

    /**
     * The signed button is hidden, so its id falls through and changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.unread_radio)
                adapter.changeAdapterType(SignAdapterType.Unread);
            else if (checkedId == R.id.read_unsigh_radio)
                adapter.changeAdapterType(SignAdapterType.Read);
            else if (checkedId == R.id.sms_radio)
                adapter.changeAdapterType(SignAdapterType.Sms);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == ucux.bl.R.id.navBack)
                finish();
            else if (v.getId() == mSearchView.getSearchBtnId()) {
                onSearchClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }

    }

    /**
     * An empty keyword leaves search mode and puts the tab header back. The child count check
     * stops viewTab being added twice when the search button is pressed with no prior search.
     */
    private void onSearchClick() {
        String keyWords = mSearchView.getText().toString().trim();
        if(TextUtils.isEmpty(keyWords)){
            adapter.changeDataType();
            if(layoutTab.getChildCount()==0)
                layoutTab.addView(viewTab);
        }
        else {
            // While results are shown the tab header is hidden, since the results mix members from
            // all tabs.
            layoutTab.removeView(viewTab);
            adapter.changeSearchType(keyWords);
        }

    }

    /**
     * Holds one list per tab plus a search result list. adapterType picks the list that every
     * count, item and view call reads from, so all of them must switch on the same value.
     */
    private class InfoSignAdapter extends BaseAdapter {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_EMPTY_VIEW = 1;

        SignAdapterType adapterType = SignAdapterType.Unread;
        private boolean isShowEmptyView = false;
        private String emptyString = "";

        private List<InfoReceiveMember> mUnreadBeans = new ArrayList<>();
        private List<InfoReceiveMember> mReadBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSearchBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSmsBeans = new ArrayList<>();

        public InfoSignAdapter() {

        }

        public void setEmptyView(boolean show, String tip) {
            isShowEmptyView = show;
            emptyString = tip;
        }

        /**
         * Choosing the tab already shown does not refresh the list.
         */
        public void changeAdapterType(SignAdapterType adapterType) {
            if (this.adapterType != adapterType) {
                this.adapterType = adapterType;
                notifyDataSetChanged();
            }
        }

        /**
         * A blank or null name never matches. The keyword is checked against the name as given and
         * in upper and lower case. A keyword typed all upper or all lower case then matches a name
         * whose letters are in that case.
         */
        private boolean isSearchData(InfoReceiveMember rvMember,String keyWords){

            return !TextUtils.isEmpty(rvMember.getRvName())&&
                    (rvMember.getRvName().contains(keyWords) ||
                            rvMember.getRvName().toUpperCase().contains(keyWords) ||
                    rvMember.getRvName().toLowerCase().contains(keyWords));
        }

        /**
         * The tab in use is saved in datatype only when search mode starts. A second search in a
         * row then still goes back to the first tab, not to Searched.
         */
        public void changeSearchType(String keyWords){
            mSearchBeans.clear();
            if(adapterType != SignAdapterType.Searched){
                datatype = adapterType;
                adapterType = SignAdapterType.Searched;
            }

            // The read, unread and SMS lists can share members. Removing a member before adding it
            // keeps each one in the results once, placed where it was last matched.
            for(InfoReceiveMember rvMember : mReadBeans){
                if(isSearchData(rvMember,keyWords)){
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }

            for(InfoReceiveMember rvMember : mUnreadBeans){
                if(isSearchData(rvMember,keyWords)){
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            for(InfoReceiveMember rvMember : mSmsBeans){
                if(isSearchData(rvMember,keyWords)){
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            notifyDataSetChanged();
        }

        private SignAdapterType datatype ;
        /**
         * This does nothing unless a search has run. Only then has datatype been set to a tab to
         * return to.
         */
        public void changeDataType(){
            if(datatype == null)
                return;
            mSearchBeans.clear();
            adapterType = datatype;
            notifyDataSetChanged();
        }

        private int getDataCount(){
            switch (adapterType){
                case Unread:
                    return mUnreadBeans.size();
                case Read:
                    return mReadBeans.size();
                case Searched:
                    return mSearchBeans.size();
                case Sms:
                    return mSmsBeans.size();
                default:
                    return 0;
            }
        }


        @Override
        public int getCount() {
            // When the list in use is empty and the empty view is on, this returns one row for the
            // placeholder.
            return getDataCount()== 0&&isShowEmptyView?1:getDataCount();
        }

        @Override
        public Object getItem(int position) {
            // The placeholder row has no member, so 0 stands in as its item and its id.
            return isEmptyView(position)?0:
                    (
                            adapterType == SignAdapterType.Unread ? mUnreadBeans.get(position):
                                    (adapterType == SignAdapterType.Read ? (mReadBeans.get(position)):
                                            (adapterType == SignAdapterType.Searched)?mSearchBeans.get(position):
                                                (adapterType == SignAdapterType.Sms)?mSmsBeans.get(position):0
                                    )
                    );
        }

        @Override
        public long getItemId(int position) {
            return isEmptyView(position) ? 0:(
                    adapterType == SignAdapterType.Unread ? mUnreadBeans.get(position).getRvID() :
                            (adapterType == SignAdapterType.Read ? mReadBeans.get(position).getRvID() :
                                    (adapterType == SignAdapterType.Searched)?mSearchBeans.get(position).getRvID():
                                            (adapterType == SignAdapterType.Sms)?mSmsBeans.get(position).getRvID():(0)
                            )
            );

        }

        public int getUnreadCnt(){
            return mUnreadBeans.size();
        }
        public int getReadCnt(){
            return mReadBeans.size();
        }

        public int getSmsCnt(){
            return mSmsBeans.size();
        }

        /**
         * A null list is ignored and the earlier data stays. Otherwise all four lists are rebuilt.
         * A member may be in both the read and SMS lists. The unread list takes only members that
         * are neither read nor sent an SMS, so a member who was sent an SMS but has not read never
         * shows under unread. For example, with three members (read; SMS only; read and SMS),
         * unread is 0, read is 2 and SMS is 2.
         */
        public void setBeans(List<InfoReceiveMember> beans) {
            if (beans != null) {
                mUnreadBeans.clear();
                mReadBeans.clear();
                mSearchBeans.clear();
                mSmsBeans.clear();
                for (InfoReceiveMember member : beans)
                {
                    if(!member.IsRead && !member.IsSendSms)
                        mUnreadBeans.add(member);
                    if(member.IsRead)
                        mReadBeans.add(member);
                    if(member.IsSendSms)
                        mSmsBeans.add(member);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return isEmptyView(position) ? TYPE_EMPTY_VIEW : TYPE_ITEM;
        }

        /**
         * The position is not checked. The only position asked for in the empty state is the
         * single placeholder row.
         */
        public boolean isEmptyView(int position) {
            return (isShowEmptyView && getDataCount()== 0);
        }

        /**
         * This must stay equal to the number of TYPE_ constants, or the list view recycles rows of
         * the wrong kind.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemViewType(position) == TYPE_EMPTY_VIEW ? getEmptyView(position, convertView, parent) :
                    getContentView(position, convertView, parent);
        }

        /**
         * The Sms tab and other types set no text, so the view keeps the text it was inflated or
         * recycled with.
         */
        private View getEmptyView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.share_view_empty_view_text, null);
                convertView.setVisibility(View.VISIBLE);
            }
            TextView textView = (TextView) convertView;
            switch (adapterType){
                case Unread:
                    textView.setText("全部人员都阅读啦！");
                    break;
                case Read:
                    textView.setText("还没有人阅读呢。");
                    break;
                case Searched:
                    textView.setText("小优未搜索到相关内容");
                    break;
                default:
                    break;
            }
            return convertView;
        }

        public View getContentView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_info_sign, null);
                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindValue(holder, position);
            return convertView;
        }

        public void bindValue(ViewHolder holder, int position) {
            InfoReceiveMember member;
            // Only the read tab shows a remark, the time it was read. The unread and SMS tabs hide
            // it because recycled rows may still show it.
            if(adapterType== SignAdapterType.Read){
                member=mReadBeans.get(position);
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText(DateFormater.toFriendlyString(member.getRvDate())); //加上已读的时间
            }
            else if(adapterType== SignAdapterType.Sms){
                member=mSmsBeans.get(position);
                holder.tvRemark.setVisibility(View.GONE);
            }
            else if(adapterType== SignAdapterType.Searched){
                // The status shows read and signed state, then adds SMS state. For example, read,
                // not signed and sent an SMS gives "已阅读/已发短信".
                member=mSearchBeans.get(position);
                holder.tvRemark.setVisibility(View.VISIBLE);
                String text ;
                if(member.IsRead && member.IsSign)
                    text="已阅读/已签收";
                else if(member.IsRead && !member.IsSign)
                    text="已阅读";
                else
                    text="未阅读";

                if (member.IsSendSms)
                    text+="/已发短信";

                holder.tvRemark.setText(text); //加上阅读状态
            }
            else{
                member=mUnreadBeans.get(position);
                holder.tvRemark.setVisibility(View.GONE);
            }

            ImageLoader.loadProfile(member.getUPic(), holder.headImage);
            holder.setUID(member.getRvUID());
            holder.setGID(member.getGID());
            holder.headName.setText(member.getRvName());

            if(member.IsApp)
                holder.ivMark.setImageResource(R.drawable.type_app_icon);
            else
                holder.ivMark.setImageResource(R.drawable.type_msg_icon);
        }

        private class ViewHolder extends HeadHolder {

            public TextView tvRemark;
            public ImageView ivMark;

            public void bindView(View view) {
                headImage = (RoundImageView) view.findViewById(com.coinsight.xyq.R.id.head_img);
                headName = (TextView) view.findViewById(R.id.tv_name);
                prepareHeadClickListener();
                setDetailScanType(DetailType.Info);
                tvRemark = (TextView) view.findViewById(R.id.tv_remark);
                ivMark = (ImageView) view.findViewById(R.id.iv_mark);
            }

        }
    }
}
