/*
 * Shows the circle home screen: a sticky-header list of followed rooms, then recommended ones,
 * under a header holding an ad banner, a new-comment banner and a draft tip, with a footer button
 * for joining circles. While attached, the fragment listens on the event bus. Tagged events update
 * the list at once while it is visible; otherwise they set isNeedRefresh so that onResume rebuilds
 * the list from the database. The ad presenter fills the banner, which starts in onResume and
 * stops in onPause.
 */
package ucux.app.v4.activitys.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.functions.Actions;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.adapters.CircleHomeAdapter;
import ucux.app.biz.DraftBoxBiz;
import ucux.app.biz.FBlogBiz;
import ucux.app.circle.CircleHomeAdsManager;
import ucux.app.circle.CircleJoinActivity;
import ucux.app.flavors.BasePFGuideManager;
import ucux.app.managers.UnreadHelper;
import ucux.app.sns.fblog.FblogBiz;
import ucux.app.sns.fblog.room.RoomBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.common.UserCommentListActivity;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.AD;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.RoomCommentPushMsg;
import ucux.entity.session.blog.Room;
import ucux.frame.activity.base.BaseCacheViewFragment;
import ucux.frame.api.FBlogApi;
import ucux.frame.biz.PushMsgBiz;
import ucux.frame.manager.PolicyManger;
import ucux.impl.ICircleHomeView;
import ucux.mdl.common.ad.ADPresenter;
import ucux.frame.manager.ad.ADPresenterView;
import ucux.mgr.cache.AppDataCache;
import ucux.model.sns.fblog.Topic;

public class CircleFragment extends BaseCacheViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ADPresenterView {
	RelativeLayout failedMsgLayout;
	TextView tvfailedText;
	
	View midViewContainer;
	RelativeLayout myCmmtContent;	
	TextView tvMyCmmtText,tvMyCmmtCnt;
	LinearLayout myCmmtLayout;
	/**
	 * Set once the views are built so the first onResume loads data; events that arrive while the
	 * screen is hidden set it again.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * True from onResume until onStop; the event handlers use it to choose between updating now
	 * and deferring to the next resume.
	 */
	private boolean isVisiable = false;
	@Override

	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Registration lasts from attach to detach, so tagged events can arrive before the view
		// exists or while it is stopped; handlers check isVisiable or adapter first.
		AppUtil.registEventBus(this);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		AppUtil.unregistEventBus(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if(mAdPresenter != null) {
				// Pairs with the presenter created in initAdsLayout; a failure is only logged, so
				// the rest of teardown goes on.
				mAdPresenter.onDetach();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_circle,container,false);
	}

	@Override
	protected void initViews(View view) {
		findViews(view);
		initViews();
		isNeedRefresh = true;
	}

	StickyListHeadersListView mListView;
	CircleHomeAdsManager mADBannerManager;
	CircleHomeAdapter adapter;

	private boolean isAttachToHome(){
		// Compares the exact class, so a subclass of HomeActivity counts as a standalone host and
		// shows the back button.
		return getActivity() != null && getActivity().getClass() == HomeActivity.class;
	}

	private void findViews(View view) {
		View navBack = view.findViewById(ucux.bl.R.id.navBack);
		if(isAttachToHome()) {
			navBack.setVisibility(View.GONE);
		}else {
			navBack.setVisibility(View.VISIBLE);
			navBack.setOnClickListener(this);
		}

		((TextView)view.findViewById(ucux.bl.R.id.navTitle)).setText("圈子");

		ImageButton rightBtn= (ImageButton)view.findViewById(R.id.navMore);
		rightBtn.setImageResource(R.drawable.slt_ic_nav_add);
		rightBtn.setOnClickListener(this);

		mListView = (StickyListHeadersListView) view.findViewById(R.id.mListV);
		ImageLoader.setPauseOnScrollListener(mListView.getWrappedList());
		mListView.setOnItemClickListener(this);
	}
	
	private void initViews() {
		// The ad banner and the comment and draft views are looked up inside this header, so
		// initAdsLayout and initMidLayout depend on it being inflated first.
		midViewContainer = getActivity().getLayoutInflater().inflate(R.layout.header_circle_frag_mid_layout, null);
		mListView.addHeaderView(midViewContainer);
		initAdsLayout();
		initMidLayout();
		
		adapter = new CircleHomeAdapter(getActivity());
		mListView.setAdapter(adapter);
		addFooter();
	}
	
	private void excuteDraftBox(){
		if(DraftBoxBiz.hasTopicDraft()){
			showFailedTopicMsg("草稿箱有待处理帖子信息（点击可查看）。");
		}else{
			failedMsgLayout.setVisibility(View.GONE);
		}
	}
	
	private void initMidLayout(){
		myCmmtLayout = (LinearLayout) midViewContainer.findViewById(R.id.lot_circle_new_cmmt);
		myCmmtContent = (RelativeLayout) midViewContainer.findViewById(R.id.lot_new_cmt_content);
		tvMyCmmtText = (TextView) midViewContainer.findViewById(R.id.tv_cmt_content);
		tvMyCmmtCnt = (TextView) midViewContainer.findViewById(R.id.tv_new_cmt_cnt);
		
		failedMsgLayout = (RelativeLayout) midViewContainer.findViewById(R.id.netHeadRlot);
		tvfailedText = (TextView) midViewContainer.findViewById(R.id.tv_red_tip);
	}
	
	private void addFooter() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_circle_home_footer, null);
		View addView = view.findViewById(R.id.add_circle_tv);
		addView.setOnClickListener(this);
		mListView.addFooterView(view);
	}

	private static final int mAdType = 31;
	private ADPresenter mAdPresenter;
	private void initAdsLayout() {
		// The guard builds the banner manager and presenter only once, while the ad refresh below
		// runs on every call.
		if (mADBannerManager == null) {
			mADBannerManager = new CircleHomeAdsManager(getActivity());
			mADBannerManager.initAdsHeader(midViewContainer);
			mAdPresenter = new ADPresenter(mAdType, this);
			mAdPresenter.attachToViewPager(mADBannerManager.getViewPager());
			mAdPresenter.startRefreshThirdPartIntervalTask();
		}
		updateAdListEvent(mAdType);
	}

	@Override
	public void renderNewAdList(List<AD> ads) {
		try {
			mADBannerManager.setAds(ads);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// -404 requests a refresh of every ad type
	@Subscriber(tag = "EVENT_UPDATE_ADS")
	public void updateAdListEvent( int typeId) {
		if (typeId == mAdType || typeId == -404) {
			try {
				mAdPresenter.updateADListBySelf();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		try {
			this.isVisiable = true;
			// Clearing the flag first makes a deferred refresh run once; this full refresh may
			// also start network fetches.
			if(isNeedRefresh) {
				isNeedRefresh = false;
				refreshDatas(true);
			}
			// The comment banner and the draft tip are read again from local state on every
			// resume.
			excuteNewComment(1);
			excuteDraftBox();
		}catch (Exception e){
			e.printStackTrace();
		}
		// A separate try block, so a failure above still lets the ad banner restart.
		try {
			mADBannerManager.startUpdate();
			BasePFGuideManager.tryShowCircleGuide(getActivity());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			mADBannerManager.stopUpdate();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isVisiable = false;
	}
	
	
	/**
	 * Builds the list in two parts: followed rooms from the database, then recommended rooms minus
	 * any whose RoomID matches a followed room. When checkAsync is true and a part is empty, it
	 * shows a no-network toast when offline, or starts a network fetch whose rooms are not added
	 * here.
	 */
	private void refreshDatas(boolean checkAsync) {
		List<ICircleHomeView> datas = new ArrayList<>();
		List<Room> followeds = FblogBiz.INSTANCE.queryFollowedRoomsDB();
		if (followeds != null && followeds.size() > 0) {
			datas.addAll(followeds);
		}
		else if(checkAsync) {
			if(!Util_deviceKt.isNetworkConnected(getActivity())) {
				AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
			}else {
				// The success action is empty, so this call's result never reaches the adapter
				// directly.
				RoomBiz.INSTANCE.followedRoomNetworkAndSaveTask()
						.compose(new ApiScheduler<List<Room>>())
						.subscribe(Actions.empty(), new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								throwable.printStackTrace();
							}
						});
			}
		}
		List<Room> commands = FBlogBiz.getRecommandRooms();
		if(commands != null && commands.size() > 0) {
			//去除被关注的圈子
			Iterator<Room> iterator = commands.iterator();
			while(iterator.hasNext()) {
				Room item = iterator.next();
				for(Room room : followeds) {
					if(room.getRoomID() == item.getRoomID()) {
						iterator.remove();
						break;
					}
				}
			}
			datas.addAll(commands);
		}else if(checkAsync) {
			if(!Util_deviceKt.isNetworkConnected(getActivity())) {
				AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
			}else {
				// The policy check limits this fetch per user; on success the only step is
				// recording the fetch time.
				if (PolicyManger.isUpdateRecommandRoom(AppDataCache.instance().getUID())) {
					FBlogApi.updateRecommendRoomsAsync()
							.compose(new ApiScheduler<List<Room>>())
							.subscribe(new Action1<List<Room>>() {
								@Override
								public void call(List<Room> rooms) {
									PolicyManger.setRecommandRoomTime(AppDataCache.instance().getUID());
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									throwable.printStackTrace();
								}
							});
				}
			}

		}
		// The adapter is normally created in initViews; this branch covers the case where it is
		// still null.
		if (adapter == null) {
			adapter = new CircleHomeAdapter(getActivity(),datas);
			mListView.setAdapter(adapter);
		} else {
			adapter.changeDatas(datas);
		}
	}
		
	@Subscriber(tag = "EVENT_FBLOG_NEW_COMMENT")
	public void excuteNewComment(int i){
		try{
			List<BasePushMsg> basePushMsgs = PushMsgBiz.INSTANCE.getFblogSendingCommentPushMsgs();
			if (basePushMsgs == null || basePushMsgs.size() == 0){
				hideNewCmtView();
			}
			else{
				int unReadCnt = basePushMsgs.size();
				StringBuilder sb = new StringBuilder();
				RoomCommentPushMsg cmtPushMsg	= FastJsonKt.toObject(basePushMsgs.get(0).getMsg(), RoomCommentPushMsg.class);
				sb.append(cmtPushMsg.CommUName);
				if (basePushMsgs.size() > 1){
					sb.append("等给你留言了");
				}else{
					sb.append("给你留言了");
				}

				showNewCmtView(sb.toString(), unReadCnt);
			}
		}catch(Exception e){

		}
	}
	
	@Subscriber(tag="REFRESH_RECOMMAND_ROOM")
	public void refreshRecommandRooms(List<Room> rooms) {
		try {
			//判断Fragment是否可见
			if(isVisiable) {
				// Each incoming room is flagged as recommended before the adapter merges it.
				for(Room room : rooms){
					room.setRecommand(true);
				}
				if (adapter == null) {
					adapter = new CircleHomeAdapter(getActivity(),rooms);
					mListView.setAdapter(adapter);
				} else {
					adapter.changeRecommandRooms(rooms);
				}
			}else {
				// While the screen is hidden these rooms are dropped, and the next onResume
				// rebuilds everything from the database instead.
				isNeedRefresh = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Subscriber(tag="UPDATE_FOLLOWED_ROOM")
	public void refreshMyFollowedRooms(int temp) {
		try {
			//判断Fragment是否可见，调用
			if(isVisiable) {
				List<Room> mRooms = FblogBiz.INSTANCE.queryFollowedRoomsDB();
				if (adapter == null) {
					adapter = new CircleHomeAdapter(getActivity(),mRooms);
					mListView.setAdapter(adapter);
				} else {
					adapter.changeMyRooms(mRooms);
				}
			}else {
				isNeedRefresh = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Subscriber(tag="UPDATE_ROOM_DESC")
	public void updateRoomDetail(Room room) {

		try {
			if(adapter != null)
				adapter.updateRoomDetail(room);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Subscriber(tag = "EVENT_ROOM_MAIN_TOPIC_PUSH")
	public void refreshAdapter(int i){
		try {
			if (adapter != null){
				// Posted to the UI thread because refreshDatas touches the adapter and views;
				// passing false means a push never starts network fetches.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshDatas(false);
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Subscriber(tag="EVENT_REFRESH_LIST")
	public void refreshList(String tag) {
		try {
			//判断Fragment是否可见，调用
			if(isVisiable) {
				refreshDatas(false);
			}else {
				isNeedRefresh = true;
			}
		}catch (Exception e){

		}
	}
	private void showNewCmtView(String textString, int cnt){
		myCmmtLayout.setVisibility(View.VISIBLE);
		myCmmtContent.setOnClickListener(this);
		tvMyCmmtText.setText(textString);
		tvMyCmmtCnt.setText(String.valueOf(cnt));
	}
	private void hideNewCmtView(){
		myCmmtLayout.setVisibility(View.GONE);
		myCmmtContent.setOnClickListener(null);
	}
	
	
	//草稿
	private void showFailedTopicMsg(String msg){			
		failedMsgLayout.setVisibility(View.VISIBLE);
		failedMsgLayout.setOnClickListener(this);
		tvfailedText.setText(msg);
	}
	
	private void hidFailedTipView(){
		failedMsgLayout.setVisibility(View.GONE);
		failedMsgLayout.setOnClickListener(null);
	}
	
	/**
	 * MAIN thread mode lets this handler change views directly. The tip stays until it is tapped,
	 * or until a resume finds no draft.
	 */
	@Subscriber(mode=ThreadMode.MAIN, tag = "TOPIC_SEND__FAILED")
	private void onCircleSendFailed(Topic topic) {
		try {
			String failText = "帖子发送失败（已存入草稿箱，点击可查看）\n";
			showFailedTopicMsg(failText);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {			
			if(v.getId() == R.id.lot_new_cmt_content){
				// The banner is hidden and the notification cleared 500 ms after the comment list
				// is started, not before.
				Intent it = UserCommentListActivity.Companion.newIntentRoomId(0L);
				startActivity(it);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try{		
							hideNewCmtView();
							UnreadHelper.instance().clearFBlogCommentNotify();
						}catch(Exception e){
							Log.e("点击圈子评论出错", ExceptionUtil.getMessage(e));
						}
					}
				}, 500);	
			}else if(v.getId() == R.id.netHeadRlot){	
				IntentUtil.runDraftBoxActivity(getActivity(), 2);	
				UXApp.instance().getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						hidFailedTipView();
					}
				}, 500);
			}else if(v.getId() == ucux.bl.R.id.navBack){
				if(getActivity() != null) {
					getActivity().finish();
				}
			}else {
				// Every other registered click, the nav add button and the footer add view, opens
				// the join screen.
				IntentUtil.runActivity(getActivity(), CircleJoinActivity.class);
				AppUtil.startActivityAnim(getActivity());
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id){
		try {
			// List positions count header views first: with one header, position 1 is adapter item
			// 0, and the footer's position falls past the last item and is ignored.
			int headCnt = mListView.getHeaderViewsCount();
			position = position - headCnt;
			if (position < 0 || position > adapter.getCount() - 1){
				return;
			}
						
			Room room = (Room)adapter.getItem(position);
			if (room.getIsFollowed()){
				IntentUtil.runCircleListActy(getActivity() , room);
			}else{
				IntentUtil.runCircleListActy(getActivity() , room);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}
}
