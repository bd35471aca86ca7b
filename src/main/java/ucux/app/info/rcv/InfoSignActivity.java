/*
 * Shows who received an info item, split into tabs for unread, read but unsigned, signed and
 * SMS-sent, with a name search on top. onCreate reads the group and info IDs from the intent,
 * builds the presenter and asks it for the members. renderInfoRcv sorts them into the inner
 * adapter's lists and refreshes the tab counts. A tab change switches which list the adapter
 * shows, and the reminder button, shown only on the unread and unsigned tabs, sends a reminder
 * through a chosen channel. A non-empty search hides the tabs and shows a filtered list, and an
 * empty search brings back the last tab.
 */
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ms.view.alert.ActionSheet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.SearchView;
import ucux.core.mgr.AlertBuilder;
import ucux.entity.session.sd.InfoReceiveMember;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.DialogUtil;
import ucux.lib.UxException;
import ucux.lib.util.DateFormater;

/**
 * Implements InfoRcvView, so renderInfoRcv and alertMessage here are the view callbacks that
 * receive the member list and the reminder result message.
 */
public class InfoSignActivity extends BaseActivityWithSkin implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, InfoRcvView {
    /**
     * Read from the intent in onCreate, where -1 means the extra was missing and setup is aborted.
     */
    long gid;
    /**
     * Also sent with every reminder request in showAlertActionSheet.
     */
    long infoId;

    /**
     * Stays in the list header at all times, so viewTab can be taken out during a search and put
     * back without changing the order of the headers.
     */
    private LinearLayout layoutTab;
    private View viewTab;


    Button alertBtn;
    InfoRcvPresenter mPresenter;
    ListView mListView;
    SearchView mSearchView;
    InfoSignAdapter adapter;
    RadioGroup signGroup;
    RadioButton rbUnread;
    RadioButton rbRead;
    RadioButton rbSign;
    RadioButton rbSms;

    /**
     * The extra keys must match the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, long gid, long infoId){
        Intent it = new Intent(context, InfoSignActivity.class);
        it.putExtra("EXTRA_PRIMARY", gid);
        it.putExtra("extra_data", infoId);

        return it;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Any failure during setup, including missing extras, goes to AppUtil.screenLoadError
        // instead of crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(ucux.app.R.layout.activity_listview);
            applyThemeColorStatusBar();

            gid = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
            infoId = getIntent().getLongExtra("extra_data", -1);

            // getLongExtra returns its -1 default when a key is absent, so a missing ID throws
            // here; a real ID of -1 would be rejected the same way.
            if (gid == -1 || infoId == -1){
                throw new UxException("数据extra初始化异常。");
            }
            // Must be created before initListView, which uses it to request the members.
            mPresenter = new InfoRcvPresenter(this);


            findViews();
            initListView();
        } catch (Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        // Re-applies the status bar colour when the skin changes.
        applyThemeColorStatusBar();
    }



    private void findViews(){
        // The back button is handled in onClick through its view ID.
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView)findViewById(ucux.bl.R.id.navTitle)).setText("签收");
    }
    private void initListView(){
        mListView = (ListView) findViewById(ucux.live.R.id.listView);

        // The search view becomes the first list header, with the tab header added after it.
        mSearchView = new SearchView(this);
        mListView.addHeaderView(mSearchView);
        mSearchView.setOnSearchClickListener(this);
        // With the text listener removed, typing does not filter anything; filtering runs only
        // when the search button is clicked and onClick calls onSearchClick.
        mSearchView.getEditText().removeTextChangedListener(mSearchView);
        // Forced on so an empty search can be sent, which onSearchClick treats as going back to
        // the tabs.
        mSearchView.getButton().setEnabled(true);
        mSearchView.getButton().setTextColor(Color.WHITE);
        mSearchView.getButton().setBackgroundResource(ucux.app.R.drawable.selector_conner_deep_green);

        // The inflated tab header is wrapped in layoutTab so that only viewTab is added and
        // removed while the header slot itself stays put.
        layoutTab = new LinearLayout(this);
        viewTab = getLayoutInflater().inflate(ucux.app.R.layout.layout_info_sign_header, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewTab.setLayoutParams(lp);
        layoutTab.addView(viewTab);
        mListView.addHeaderView(layoutTab);

        // These lookups expect the tab layout to hold the radio group and its four buttons.
        signGroup = (RadioGroup) findViewById(ucux.app.R.id.sign_group);
        signGroup.setOnCheckedChangeListener(this);

        rbUnread = (RadioButton) findViewById(ucux.app.R.id.unread_radio);
        rbRead = (RadioButton) findViewById(ucux.app.R.id.read_unsigh_radio);
        rbSign = (RadioButton) findViewById(ucux.app.R.id.sighed_radio);
        rbSms = (RadioButton) findViewById(ucux.app.R.id.sms_radio);


        adapter = new InfoSignAdapter();
        adapter.setEmptyView(true, "");
        // The empty view is on from the start, so an empty tab shows one placeholder row instead
        // of a blank list.
        mListView.setAdapter(adapter);

        // Starts loading the members of this info item; the returned subscription goes to
        // addSubscription.
        addSubscription(mPresenter.requestRcvMembers(gid,infoId));


        // The reminder button is built in code with no ID, so onClick matches it by reference. It
        // starts visible, which fits the adapter's first type, Unread.
        alertBtn = new Button(mActivity);
        alertBtn.setText("一键提醒");
        alertBtn.setTextColor(getResources().getColor(ucux.app.R.color.skin_primary_dark_to_bright_pressed));
        alertBtn.setBackgroundResource(ucux.app.R.drawable.selector_border_top_white_gray);
        // Converts 12 dp to pixels for equal padding on every side.
        int padding = Util_dimenKt.dip(this, 12);
        alertBtn.setPadding(padding,padding,padding,padding);

        LinearLayout vg = (LinearLayout)findViewById(ucux.app.R.id.layout_root);
        // Appended to the root layout, so it sits below the list at full width.
        vg.addView(alertBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        alertBtn.setOnClickListener(this);

    }


    @Override
    public void renderInfoRcv(@Nullable List<? extends InfoReceiveMember> infoReceiveMembers) {
        // setBeans ignores null, so a null list leaves both the lists and the counts as they were.
        adapter.setBeans(infoReceiveMembers);
        setTabValues();
    }

    /**
     * Each label shows the size of one adapter list. For example, with one unread member and no
     * SMS, one read and signed member, and one unread member with an SMS sent, the labels read
     * 未阅(1), 已阅未签(0), 已签(1), 已发短信(1).
     */
    protected void setTabValues(){
        rbUnread.setText(String.format("未阅(%d)",adapter.getUnreadCnt()));
        rbRead.setText(String.format("已阅未签(%d)",adapter.getReadCnt()));
        rbSign.setText(String.format("已签(%d)",adapter.getSignedCnt()));
        rbSms.setText(String.format("已发短信(%d)", adapter.getSmsCnt()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // Maps each radio ID to a list type. An unknown ID leaves the type as it is, but the
            // button visibility is still refreshed below.
            if (checkedId == ucux.app.R.id.unread_radio) {
                adapter.changeAdapterType(SignAdapterType.Unread);
            } else if (checkedId == ucux.app.R.id.read_unsigh_radio) {
                adapter.changeAdapterType(SignAdapterType.UnSigned);
            } else if (checkedId == ucux.app.R.id.sighed_radio) {
                adapter.changeAdapterType(SignAdapterType.Signed);
            } else if(checkedId == ucux.app.R.id.sms_radio){
                adapter.changeAdapterType(SignAdapterType.Sms);
            }
            onAdapterTypeChanged(adapter.adapterType);
        } catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Shows the button only on the two tabs showAlertActionSheet accepts. It is hidden on the
     * signed, SMS and search views.
     */
    public void onAdapterTypeChanged(SignAdapterType type){
        if( type == SignAdapterType.Unread || type== SignAdapterType.UnSigned){
            alertBtn.setVisibility(View.VISIBLE);
        } else{
            alertBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v){
        try{
            // The back and search buttons are matched by view ID, and the code-built reminder
            // button by reference.
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == mSearchView.getSearchBtnId()){
                onSearchClick();
            } else if(v== alertBtn){
                showAlertActionSheet();
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }

    }

    /**
     * These labels are both the menu text and the keys that the action sheet callback compares
     * against.
     */
    static final String ASM_SYSTEM = "系统消息";
    static final String ASM_SMS = "短信提醒";
    static final String ASM_VOICE = "语音提醒";

    /**
     * The reminder target comes from the checked radio button: 1 for the unread tab, 2 for the
     * read but unsigned tab. Any other tab returns without showing a menu.
     */
    private void showAlertActionSheet(){
        int optType;
        int checkedId = signGroup.getCheckedRadioButtonId();
        if(checkedId == ucux.app.R.id.unread_radio){
            optType = 1;

        } else if(checkedId == ucux.app.R.id.read_unsigh_radio) {
            optType = 2;
        } else {
            return;
        }
        final String[] menus = { ASM_SYSTEM, ASM_SMS, ASM_VOICE};
        // A final copy is needed so the anonymous callback can capture the value.
        final int finalOptType = optType;
        AlertBuilder.buildActionSheet(this, menus, new Function2<ActionSheet, Integer, Unit>() {
            @Override
            public Unit invoke(ActionSheet actionSheet, Integer integer) {
                // The index points into menus; the label chosen picks channel code 0, 1 or 2,
                // which is sent with infoId and the target code.
                String menu = menus[integer];
                if(ASM_SYSTEM.equals(menu) ){
                    mPresenter.requestAlert(infoId, 0, finalOptType);
                } else if( ASM_SMS.equals(menu)){
                    mPresenter.requestAlert(infoId, 1, finalOptType);
                } else if( ASM_VOICE.equals(menu)){
                    mPresenter.requestAlert(infoId, 2, finalOptType);
                }
                return Unit.INSTANCE;
            }
        }).show();
    }

    /**
     * An empty keyword restores the pre-search list and puts the tab header back. A non-empty
     * keyword hides the tabs and filters by name. The button visibility is then refreshed, which
     * hides it for a search.
     */
    private void onSearchClick(){
        String keyWords = mSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(keyWords)){
            adapter.changeDataType();
            // Adding viewTab again while it already has a parent would throw, so it is only added
            // when layoutTab is empty.
            if (layoutTab.getChildCount()==0){
                layoutTab.addView(viewTab);
            }
        }else{
            layoutTab.removeView(viewTab);
            adapter.changeSearchType(keyWords);

        }
        onAdapterTypeChanged(adapter.adapterType);
    }



    @Override
    public void alertMessage(@NotNull String msg){
        // Shows msg in a dialog titled 提醒成功, whose 确定 button just hides the dialog.
        AlertBuilder.buildAlert(this,msg,"提醒成功",new Pair("确定",new Function1<SweetAlertDialog, Unit>() {
                    @Override
                    public Unit invoke(SweetAlertDialog sweetAlertDialog) {
                        DialogUtil.hideDialog(sweetAlertDialog);
                        return Unit.INSTANCE;
                    }
                }),
                null,true,true,true,2);
    }


    /**
     * Holds one list per tab plus the search results, and adapterType picks the list that every
     * count, item and view method reads from.
     */
    private class InfoSignAdapter extends BaseAdapter{
        SignAdapterType adapterType = SignAdapterType.Unread;
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_EMPTY_VIEW = 1;
        private boolean isShowEmptyView = false;
        private String emptyString="";
        /**
         * Remembers the tab that was active before a search, so changeDataType can return to it.
         */
        private SignAdapterType datatype;
        /**
         * The remark on each row depends on the current type: the receive date for unsigned, the
         * sign date for signed, a status summary for search results, and hidden for unread and
         * SMS.
         */
        private InfoRcvRemarkDecorator remarkDecorator = new InfoRcvRemarkDecorator() {
            @Override
            public void decorateRemark(@NotNull InfoReceiveMember data, @NotNull TextView view) {
                if(adapterType == SignAdapterType.UnSigned){
                    view.setVisibility(View.VISIBLE);
                    view.setText(DateFormater.toFriendlyString(data.getRvDate()));
                } else if(adapterType == SignAdapterType.Signed){
                    view.setVisibility(View.VISIBLE);
                    view.setText(DateFormater.toFriendlyString(data.getSignDate()));
                } else if(adapterType == SignAdapterType.Sms){
                    view.setVisibility(View.GONE);
                } else if(adapterType == SignAdapterType.Searched){
                    view.setVisibility(View.VISIBLE);
                    String text="";
                    // A member counts as signed only when also read; any other case shows as
                    // unread and unsigned. For example, read, not signed and with an SMS sent
                    // gives 已阅读/未签收/已发短信.
                    if(data.IsRead && data.IsSign){
                        text = "已阅读/已签收";
                    } else if(data.IsRead && !data.IsSign) {
                        text = "已阅读/未签收";
                    } else{
                        text = "未阅读/未签收";
                    }
                    if(data.IsSendSms){
                        text += "/已发短信";
                    }
                    view.setText(text);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        };

        private List<InfoReceiveMember> mUnreadBeans = new ArrayList<>();
        private List<InfoReceiveMember> mUnSignedBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSignedBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSearchBeans = new ArrayList<>();
        private List<InfoReceiveMember> mSmsBeans = new ArrayList<>();
        public void setEmptyView(boolean show,String tip){
            this.isShowEmptyView = show;
            this.emptyString = tip;
        }

        /**
         * Does nothing when the type is unchanged, which avoids a needless refresh.
         */
        public void changeAdapterType(SignAdapterType adapterType){
            if (this.adapterType != adapterType ){
                this.adapterType = adapterType;
                notifyDataSetChanged();;
            }
        }

        /**
         * Matches if the name as is, in upper case or in lower case contains the keyword. The
         * keyword itself is not case-folded, so the keyword "aB" does not match the name "Ab". A
         * null or empty name never matches.
         */
        private boolean isSearchData(InfoReceiveMember rvMember , String keyWords){
            return (!TextUtils.isEmpty(rvMember.getRvName()))&&
                    (rvMember.getRvName().contains(keyWords) ||
                    rvMember.getRvName().toUpperCase().contains(keyWords)||
                    rvMember.getRvName().toLowerCase().contains(keyWords));
        }

        /**
         * The pre-search type is saved only on the first search, so a second search in a row does
         * not overwrite it with Searched.
         */
        public void changeSearchType(String keyWords){
            mSearchBeans.clear();
            if (this.adapterType != SignAdapterType.Searched){
                this.datatype = this.adapterType;
                this.adapterType = SignAdapterType.Searched;
            }

            // Lists are scanned in the order signed, unsigned, unread, SMS. Each match first
            // removes any equal entry, so a member found in two lists, such as unsigned and SMS,
            // appears once, at the place of its last match.
            for (InfoReceiveMember rvMember : mSignedBeans) {
                if (isSearchData(rvMember,keyWords)) {
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            for (InfoReceiveMember rvMember : mUnSignedBeans) {
                if (isSearchData(rvMember,keyWords)) {
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            for (InfoReceiveMember rvMember : mUnreadBeans) {
                if (isSearchData(rvMember,keyWords)) {
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            for (InfoReceiveMember rvMember : mSmsBeans) {
                if (isSearchData(rvMember,keyWords)) {
                    mSearchBeans.remove(rvMember);
                    mSearchBeans.add(rvMember);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * A null datatype means no search has happened yet, so there is nothing to restore.
         */
        public void changeDataType(){
            if (this.datatype != null){
                this.mSearchBeans.clear();
                this.adapterType = this.datatype;
                notifyDataSetChanged();
            }
        }
        /**
         * Size of the list picked by adapterType; each of the five types has its own case.
         */
        private int getDataCount(){
            int size = 0;
            switch (adapterType) {
                case Unread:
                    size = mUnreadBeans.size();
                    break;
                case UnSigned:
                    size =  mUnSignedBeans.size();
                    break;
                case Signed:
                    size = mSignedBeans.size();
                    break;
                case Searched:
                    size = this.mSearchBeans.size();
                    break;
                case Sms:
                    size = this.mSmsBeans.size();
                    break;
            }
            return size;
        }

        @Override
        public int getCount() {
            // Gives one placeholder row when the active list is empty and the empty view is on.
            return (getDataCount() == 0) && isShowEmptyView? 1 : getDataCount();
        }

        @Override
        public Object getItem(int position) {

            // The placeholder row returns 0 as its item instead of a member.
            Object result = 0;
            if(!isEmptyView(position)) {
                switch (adapterType) {
                    case Unread:
                        result =  mUnreadBeans.get(position);
                        break;
                    case UnSigned:
                        result =  mUnSignedBeans.get(position);
                        break;
                    case Signed:
                        result =  mSignedBeans.get(position);
                        break;
                    case Searched:
                        result = mSearchBeans.get(position);
                        break;
                    case Sms:
                        result = mSmsBeans.get(position);
                        break;
                }
            }

            return result;
        }

        @Override
        public long getItemId(int position) {
            // The placeholder row gets ID 0. Member rows use the receiver ID from the active list.
            long result = 0;

            if(!isEmptyView(position)) {
                switch (adapterType) {
                    case Unread:
                        result =  mUnreadBeans.get(position).getRvID();
                        break;
                    case UnSigned:
                        result =  mUnSignedBeans.get(position).getRvID();
                        break;
                    case Signed:
                        result =  mSignedBeans.get(position).getRvID();
                        break;
                    case Searched:
                        result = mSearchBeans.get(position).getRvID();
                        break;
                    case Sms:
                        result = mSmsBeans.get(position).getRvID();
                    default:
                        break;
                }
            }

            return result;
        }

        /**
         * Each count reads the full list, not the search results, so tab labels keep their values
         * during a search.
         */
        public int getUnreadCnt(){
            return mUnreadBeans.size();
        }
        public int getSignedCnt(){
            return mSignedBeans.size();
        }
        public int getSmsCnt(){
            return mSmsBeans.size();
        }
        public int getReadCnt(){
            return mUnSignedBeans.size();
        }

        /**
         * Sorting rules: members who are unread and have no SMS go to unread. Read members go to
         * signed or unsigned by IsSign. Any member with an SMS sent also goes to SMS, so a read
         * member with an SMS appears in two lists. Search results are cleared as well.
         */
        public void setBeans(List<? extends InfoReceiveMember> beans){
            if(beans!=null) {
                mUnreadBeans.clear();
                mUnSignedBeans.clear();
                mSignedBeans.clear();
                mSearchBeans.clear();
                mSmsBeans.clear();

                for(InfoReceiveMember member : beans){
                    if(!member.IsRead && !member.IsSendSms){
                        mUnreadBeans.add(member);
                    }
                    if(member.IsRead){
                        if(member.IsSign){
                            mSignedBeans.add(member);
                        } else {
                            mUnSignedBeans.add(member);
                        }
                    }

                    if(member.IsSendSms){
                        mSmsBeans.add(member);
                    }
                }
                notifyDataSetChanged();;
            }
        }


        @Override
        public int getItemViewType(int position) {
            return isEmptyView(position) ? TYPE_EMPTY_VIEW : TYPE_ITEM;
        }

        /**
         * Ignores position, because when the placeholder shows, getCount returns 1 and it is the
         * only row.
         */
        public boolean isEmptyView(int position){
            return isShowEmptyView && getDataCount() == 0;
        }

        @Override
        public int getViewTypeCount() {

            // Two view types keep ListView recycling from handing a placeholder view to
            // getContentView, or the reverse.
            return 2;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            return getItemViewType(position) == TYPE_EMPTY_VIEW ? getEmptyView(position, convertView, parent) : getContentView(position, convertView, parent);
        }


        /**
         * A recycled view is reused as is. The inflated layout's root must be a TextView, because
         * of the cast below.
         */
        private View getEmptyView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = LayoutInflater.from(mActivity).inflate(ucux.app.R.layout.share_view_empty_view_text, null);

                convertView.setVisibility(View.VISIBLE);
            }

            ((TextView)convertView).setText("小优未搜索到相关内容");
            return convertView;
        }

        /**
         * A holder is built once per inflated row, using the shared remarkDecorator, and kept in
         * the view tag; recycled rows reuse it.
         */
        public View getContentView(int position, View convertView, ViewGroup parent) {

            InfoRcvVH holder;
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(ucux.app.R.layout.adapter_info_sign, null);
                holder = new InfoRcvWithRemarkVH(convertView, remarkDecorator);
                convertView.setTag(holder);

            } else {
                holder = (InfoRcvVH)convertView.getTag();
            }

            bindValue(holder, position);

            return convertView;
        }

        /**
         * Picks the member from the list that matches adapterType. Unread, and anything not
         * listed, reads from the unread list.
         */
        public void bindValue(InfoRcvVH holder, int position){
            InfoReceiveMember member;
            if (adapterType == SignAdapterType.UnSigned){
                member = mUnSignedBeans.get(position);
            } else if(adapterType == SignAdapterType.Signed){
                member = mSignedBeans.get(position);
            } else if(adapterType == SignAdapterType.Sms){
                member = mSmsBeans.get(position);
            } else if(adapterType == SignAdapterType.Searched){
                member = mSearchBeans.get(position);
            }else{
                member = mUnreadBeans.get(position);
            }
            holder.bindValue(member);
        }

    }



    /**
     * Searched has no radio button; it is entered only through changeSearchType and left through
     * changeDataType.
     */
    private enum SignAdapterType {
        Unread, UnSigned, Signed, Sms,Searched;
    }
}
