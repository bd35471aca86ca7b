/*
 * Lists the members of one group for a contact picker, either directly or split by member type
 * into radio tabs above the list, and routes each tap either to selection or to a per-type member
 * screen. The group arrives as a parcelable argument, is read in findViews, and can be replaced
 * later through refreshData. refreshData then rebuilds the title, tabs and rows through
 * setUiValue. Each row list is passed to SelectManager.updateDataStatus before
 * FragmentBiz.refreshDatas loads it into the adapter and the index bar. The host must implement
 * SelectManager.ISelectInterAction, bottom-bar EventBus events uncheck rows, and a member picked
 * in a started activity returns through onActivityResult as JSON.
 */
package ucux.app.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrovio.integration.converter.FastJsonKt;

import easy.skin.base.BaseSkinFragment;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.activitys.contact.ContactPersonNoCacheActivity;
import ucux.app.biz.MemberBiz;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.db.DaoMaster;
import ucux.impl.IContactBook;

public class SelectPersionFragment extends BaseSkinFragment implements IIndexBarFilter,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener{
    StickyListHeadersListView mListView;
    IndexBarView indexBar;
    ContactAdapter adapter;

    TextView floatText;

    SelectManager.ISelectInterAction mListener;
    /**
     * Set from the arguments in findViews and replaced by refreshData. onResume and setUiValue
     * read it, and onCreateView always runs before onResume.
     */
    Groups parentGroup;
    View mRootView;
    /**
     * An empty layout added as a permanent list header. It holds menuGroup when the group has more
     * than one member type and is emptied on every rebuild.
     */
    LinearLayout tabContainer;
    /**
     * Created lazily once and then reused. Its child tabs are removed and rebuilt on each
     * setUiValue.
     */
    RadioGroup menuGroup;

    /**
     * Request code that ties the single-choice member screen to onActivityResult.
     */
    static final int REQUEST_FOR_MEMBER_RESULT = 17;

    public SelectPersionFragment() {
    }
    /**
     * Stores the group under "extra_data", the same key that findViews reads and refreshData
     * overwrites, so a recreated fragment sees the latest group.
     */
    public static SelectPersionFragment getIntance(Groups parentGroup){
        SelectPersionFragment fragment = new SelectPersionFragment();
        Bundle data = new Bundle();
        data.putParcelable("extra_data",parentGroup);
        fragment.setArguments(data);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (SelectManager.ISelectInterAction)activity;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppUtil.unregistEventBus(this);
    }


    @Subscriber(tag = "EVENT_BOTTOM_DELETE_CONTACT")
    public void onBottomDelItem(IContactBook item) {
        adapter.unSelectItem(item);
    }

    @Subscriber(tag = "EVENT_BOTTOM_CLEAR")
    public void onBottomClear(String tem) {
        adapter.unSelectAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The main name is used alone when the type name is empty. Otherwise they are joined by a
        // space, so main "A" and type "B" give the title "A B".
        if(TextUtils.isEmpty(parentGroup.getMtypeName())){
            mListener.setTitle(parentGroup.getMainName());
        }else {
            mListener.setTitle(parentGroup.getMainName() + " " +parentGroup.getMtypeName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same reuse rule as the organisation fragment: inflate once, otherwise detach the cached
        // view from its old parent before returning it.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_contact_content, null);
            findViews();
        }else {
            if(mRootView.getParent() != null){
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void findViews() {
        mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
        ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
        mListView.setOnItemClickListener(this);

        // Added before setAdapter so the header is registered before the list gets its adapter.
        tabContainer = new LinearLayout(getActivity());
        mListView.addHeaderView(tabContainer);

        indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
        indexBar.setIndexBarFilter(this);

        floatText = (TextView) mRootView.findViewById(R.id.floating_textview);
        // Starts empty. setUiValue, called at the end of this method, loads the real rows.
        adapter = new ContactAdapter(getActivity(),new ArrayList<IContactBook>(),mListener.isSingleChoice() ? ContactAdapter.AdapterState.Normal : ContactAdapter.AdapterState.Edit);
        adapter.setEmptyView(true, "没有可选的人员");
        mListView.setAdapter(adapter);
        // Read only after the adapter and index bar exist, because setUiValue fills them.
        parentGroup = getArguments().getParcelable("extra_data");
        setUiValue();
    }


    public void refreshData(Groups data){
        // If the group ID and member type match, only the current rows' status is re-synced and
        // redrawn. Otherwise the new group is also written into the arguments, so recreation uses
        // it, and the whole view is rebuilt.
        if(parentGroup != null && parentGroup.getGID() == data.getGID() && parentGroup.getMtypeId() == data.getMtypeId()){
            SelectManager.getInstance().updateDataStatus(adapter.getDatas());
            adapter.notifyDataSetChanged();
        }else {
            getArguments().putParcelable("extra_data",data);
            parentGroup = data;
            setUiValue();
        }
    }

    private void setUiValue() {
        if(TextUtils.isEmpty(parentGroup.getMtypeName())){
            mListener.setTitle(parentGroup.getMainName());
        }else {
            mListener.setTitle(parentGroup.getMainName() + " " +parentGroup.getMtypeName());
        }
        // These two scenes, or a group with PGID 0, load the group by its member types. Any other
        // group shows only the members of its own MtypeId, with no tabs.
        if(mListener.getSceneDataType() == ContactSceneDataType.SendInfoInnerGroup
                || mListener.getSceneDataType() == ContactSceneDataType.AddInnerGroup
                || parentGroup.getPGID() == 0L){
            // Both containers are cleared first so repeated rebuilds do not stack tabs.
            // removeAllSkinView runs on the old tabs before they are removed.
            tabContainer.removeAllViews();

            if (menuGroup != null) {
                removeAllSkinView(menuGroup);
                menuGroup.removeAllViews();
            }
            // With more than one type, tabs are shown, and rows load in onCheckedChanged when a
            // tab becomes checked. With exactly one type, that type is loaded with group
            // permission, and the flag is true only for SendInfoInnerGroup. With null or no types,
            // all group members are loaded.
            List<MemberType> grpTypes = DaoMaster.INSTANCE.getRelationExtDao().queryMemberTypeByGTypeId(parentGroup.getGTypeID());
            List<IContactBook> books;
            if(grpTypes != null && grpTypes.size() > 1){
                initTabGroup(grpTypes);
            }else {
                if(grpTypes != null &&  grpTypes.size() == 1){
                    books =  MemberBiz.getMembersAndGrpPermission(parentGroup, grpTypes.get(0),mListener.getSceneDataType() == ContactSceneDataType.SendInfoInnerGroup);
                }else {
                    List<Member> members = MemberBiz.getMembers(parentGroup);
                    if(members != null && members.size() > 0){
                        // Copied into an IContactBook list so every branch hands the same list
                        // type to updateDataStatus and refreshDatas.
                        books = new ArrayList<IContactBook>(members);
                    }else {
                        books = new ArrayList<IContactBook>();
                    }
                }
                SelectManager.getInstance().updateDataStatus(books);
                FragmentBiz.refreshDatas(getActivity(),adapter,indexBar,books);
            }
        }else {
            tabContainer.removeAllViews();
            filterByMtypeId(parentGroup.getMtypeId());
        }
    }

    /**
     * Builds one tab item per member type into menuGroup and attaches it to the header. setUiValue
     * has just emptied tabContainer, so menuGroup is added only once.
     */
    void initTabGroup(List<MemberType> grpTypes){
        if(grpTypes != null && grpTypes.size() > 1){
            if(menuGroup == null){
                menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
            }
            FragmentBiz.createGroupTabItemsForSelect(tabContainer.getContext(),menuGroup,grpTypes,this,this);
            tabContainer.addView(menuGroup);
        }
    }

    @Override
    public void filterList(float v, int i, String s, boolean isToast) {
        // Same section-to-position scroll as the organisation list. Any exception is ignored and
        // the list stays put.
        try {
            int position = adapter.getPositionForSection(i);
            mListView.setSelection(position);
        }catch (Exception e){

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // tabContainer is always a header, so position 1 maps to adapter index 0, and a tap on
            // the tab header gives -1 and returns early.
            int finallyInt = position - mListView.getHeaderViewsCount();
            if(finallyInt < 0 || adapter.isEmptyView(finallyInt)) return;
            IContactBook iContact = (IContactBook) adapter.getItem(finallyInt);
            // Special rows open the member screen for their type and title. Single choice passes 1
            // and waits for a result under REQUEST_FOR_MEMBER_RESULT. Multiple choice passes 2 and
            // expects no result.
            if(iContact instanceof MemberBiz.SpecIContactBook){
                MemberBiz.SpecIContactBook temItem = (MemberBiz.SpecIContactBook) iContact;
                if(mListener.isSingleChoice()){
                    final Intent it = ContactPersonNoCacheActivity.Companion.newIntent(getActivity(),parentGroup.getGID()
                            ,temItem.mTypeId,1,temItem.title);
                    startActivityForResult(it,REQUEST_FOR_MEMBER_RESULT);
                }else {
                   final Intent it = ContactPersonNoCacheActivity.Companion.newIntent(getActivity(),parentGroup.getGID()
                            ,temItem.mTypeId,2,temItem.title);
                    startActivity(it);
                }

            }else {
                // In single choice, only Member rows are reported and others are ignored. In
                // multiple choice, the row's checkbox is clicked, which requires the row view's
                // tag to be a ContactAdapter.ViewHolder.
                if(mListener.isSingleChoice()){
                    if(iContact instanceof Member){
                        mListener.onMemeberClick((Member) iContact);
                    }
                }else {
                    ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) view.getTag();
                    holder.mCheckBox.performClick();
                }
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked member comes back as a JSON string under "extra_data" and is parsed with
        // FastJson. A missing extra or a parse failure is printed and nothing is reported.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_MEMBER_RESULT){
            try {
                String json = data.getStringExtra("extra_data");
                Member member = FastJsonKt.toObject(json,Member.class);
                mListener.onMemeberClick(member);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the newly checked tab acts. The previously checked one also fires, with false, and
        // is ignored. Each tab's tag must hold its MemberType.
        if(b){
            try {
                MemberType grpType = (MemberType) compoundButton.getTag();
                filterByMtype(grpType);
            }catch (Exception e){
                AppUtil.showExceptionMsg(this,e);
            }
        }
    }

    /**
     * Used for groups outside the tabbed cases. It loads plain members of one type and applies no
     * group-permission step.
     */
    private void filterByMtypeId(long mtypeId) {
        List<Member> members = MemberBiz.getMembers(parentGroup,mtypeId);
        SelectManager.getInstance().updateDataStatus(members);
        FragmentBiz.refreshDatas(getActivity(),adapter,indexBar,members);
    }

    /**
     * Same loader as the single-type branch of setUiValue, with the same SendInfoInnerGroup flag,
     * so tab rows and single-type rows are built alike.
     */
    private void filterByMtype(MemberType grpType) {
        List<IContactBook> books =  MemberBiz.getMembersAndGrpPermission(parentGroup, grpType,mListener.getSceneDataType() == ContactSceneDataType.SendInfoInnerGroup);
        SelectManager.getInstance().updateDataStatus(books);
        FragmentBiz.refreshDatas(getActivity(),adapter,indexBar,books);
    }
}
