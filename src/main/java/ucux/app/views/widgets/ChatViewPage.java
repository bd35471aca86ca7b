/*
 * Shows a fixed, non-grid chat attachment menu: the constructor inflates the container and finds
 * its pager, then initViewPageContent inflates one button layout for the conversation type and
 * puts it in the pager as a single page. This view is the click listener for every wired button.
 * onClick maps the button id to a ChatCommentState and passes it, with the type code, to the
 * callback, which is stored only after the page is built. The page change callbacks do nothing.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.hxchat.ExpressionPagerAdapter;
import ucux.enums.ChatCommentState;

public class ChatViewPage extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private Context mContext;

	ViewPager mViewPager;
	private Button btn_take_picture;
	private Button btn_picture;
	private Button btn_voice_call;
	private Button btn_video_call;

	private Button btn_vote;

	private Button btn_file;

	private Button btn_video;

	private Button btn_questionnaire;

	private Button btn_vcard;

	/**
	 * Type code 1, 2 or 3, set by initViewPager and sent with every callback.
	 */
	private int mTyep;

	private ICommentCallBack mChatComment;

    public ChatViewPage(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext=context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_chat_content, ChatViewPage.this);
        // Found once here and reused by each initViewPager call.
        mViewPager = (ViewPager) findViewById(com.coinsight.xyq.R.id.vPager);
    }
    int columSize = 4;
    int columSpacing = 8;
    int itemWidth = 0;

	public void initViewPageContent(ChatCommentState type,ICommentCallBack lCallBack) {
		initViewPager(type);
		setListener(lCallBack);

	}

	LinearLayout mIndicatorLayout;

	/**
	 * Each case builds at most one page: CHAT adds call buttons plus the common set, GROUP uses
	 * only the common set, and MPCHAT shows just camera and picture. Any other type leaves the
	 * pager empty and mTyep unchanged. An exception is printed and skips the rest.
	 */
	private void initViewPager(ChatCommentState type) {
		try {
			List<View> views = new ArrayList<View>();
            switch (type) {
				case CHAT:
					mTyep = 1;
					//私聊
					View gv1 = getChildView(1);
					btn_voice_call = (Button) gv1
							.findViewById(R.id.btn_voice_call);
					btn_voice_call.setOnClickListener(this);
					btn_video_call = (Button) gv1
							.findViewById(R.id.btn_video_call);
					btn_video_call.setOnClickListener(this);
					// Wires the seven common buttons of the same page after the call buttons.
					findView(gv1);
					views.add(gv1);

					break;
				case GROUP:
					mTyep = 2;

					View gv3 = getChildView(3);
					findView(gv3);
					views.add(gv3);
					break;
				case MPCHAT:
					mTyep = 3;
					//公众号
					View gv4 = getChildView(2);
					btn_video_call = (Button) gv4
							.findViewById(R.id.btn_video_call);
					// This layout's video call button is hidden, and findView is not used, so only
					// the camera and picture buttons respond here.
					btn_video_call.setVisibility(GONE);
					btn_take_picture = (Button) gv4
							.findViewById(R.id.btn_take_picture);
					btn_take_picture.setOnClickListener(this);
					btn_take_picture.setVisibility(VISIBLE);
					btn_picture = (Button) gv4.findViewById(R.id.btn_picture);
					btn_picture.setVisibility(VISIBLE);
					btn_picture.setOnClickListener(this);

					views.add(gv4);
					break;
				default:
					break;
			}



			mViewPager.setAdapter(new ExpressionPagerAdapter(views));
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The layout index is not the type code: CHAT uses 1, MPCHAT uses 2, GROUP uses 3, and any
	 * other index returns null.
	 */
	private View getChildView(int layoutIndex) {
		View view= null;
		switch (layoutIndex) {
			case 1:
				view = View.inflate(mContext, R.layout.adapter_chat_content_view, null);
				break;
			case 2:
				view = View.inflate(mContext, R.layout.adapter_chat_content_view2, null);
				break;
			case 3:
				view = View.inflate(mContext, R.layout.adapter_chat_content_view3, null);
				break;
			default:
				break;
		}
		return view;
	}
	private void findView(View view) {
		btn_take_picture = (Button) view.findViewById(R.id.btn_take_picture);

		btn_picture = (Button) view.findViewById(R.id.btn_picture);
		btn_vote = (Button) view.findViewById(R.id.btn_vote);
		btn_file = (Button) view.findViewById(R.id.btn_file);
		btn_video = (Button) view.findViewById(R.id.btn_video);
		btn_questionnaire = (Button) view.findViewById(R.id.btn_questionnaire);
		btn_vcard = (Button) view.findViewById(R.id.btn_vcard);


		btn_take_picture.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_vote.setOnClickListener(this);
		btn_file.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		btn_questionnaire.setOnClickListener(this);
		btn_vcard.setOnClickListener(this);
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
	}


	public interface ICommentCallBack {

		public void onSuccess(ChatCommentState type,int state);
	}

	/**
	 * Matches the clicked button's id; an id with no branch is ignored, and mChatComment must
	 * already be set by initViewPageContent.
	 */
	@Override
	public void onClick(View v) {

		int vid = v.getId();
		if (vid == R.id.btn_video_call) {
			mChatComment.onSuccess(ChatCommentState.VIDOECALL,mTyep);
		} else if (vid == R.id.btn_voice_call) {
			mChatComment.onSuccess(ChatCommentState.VOICECALL,mTyep);
		} else if (vid == R.id.btn_take_picture) {
			mChatComment.onSuccess(ChatCommentState.TAKEPHOTO,mTyep);
		} else if (vid == R.id.btn_picture) {
			mChatComment.onSuccess(ChatCommentState.PIC,mTyep);
		} else if (vid == R.id.btn_vote) {
			mChatComment.onSuccess(ChatCommentState.VOTE,mTyep);
		} else if (vid == R.id.btn_file) {
			mChatComment.onSuccess(ChatCommentState.FILE,mTyep);
		} else if (vid == R.id.btn_video) {
			mChatComment.onSuccess(ChatCommentState.VIDOE,mTyep);
		} else if (vid == R.id.btn_questionnaire) {
			mChatComment.onSuccess(ChatCommentState.QUESTIONNAIRE,mTyep);
		} else if (vid == R.id.btn_vcard) {
			mChatComment.onSuccess(ChatCommentState.VCARD,mTyep);
		}
		else if (vid == R.id.btn_location) {
			mChatComment.onSuccess(ChatCommentState.LOCATION, mTyep);
		}
	}

	private void setListener(ICommentCallBack mChatComment) {
		this.mChatComment = mChatComment;
	}
}
