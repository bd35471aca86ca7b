/*
 * Shows one check-in card from a CardContent: name, class, check time, check type and a
 * description. Text colors depend on the card's status, and the icon pair depends on the card
 * type. bindValue fills the views and drops the cached image preview. onClick is registered on
 * both the content root and the large icon. It either opens the card's Url in the inner browser or
 * opens a one-image preview of the thumbnail. A null bind clears the icon and hides the content.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.entity.content.CardContent;
import ucux.frame.util.AppUtil;

public class CardContentView extends FrameLayout implements View.OnClickListener {

    ImageView mIvIcon;

    ImageView mIvSmallIcon;

    TextView mTvName;

    TextView mTvSchool;

    TextView mTvDate;

    TextView mTvStatus;

    TextView mTvDesc;

    View mContentView;
    /**
     * The card last passed to bindValue; it is null after a null bind. onClick reads it.
     */
    CardContent mData;

    public CardContentView(Context context) {
        super(context);
        initial();
    }

    public CardContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public CardContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial(){
        // The layout is inflated without attaching it, so its root's layout params are kept, and
        // it is then added as the only child.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_card_content, this,false);
        mIvIcon = (ImageView) mContentView.findViewById(R.id.iv_icon);
        mIvSmallIcon = (ImageView) mContentView.findViewById(R.id.iv_s_icon);
        mTvName = (TextView) mContentView.findViewById(R.id.tv_name);
        mTvSchool = (TextView) mContentView.findViewById(R.id.tv_school);
        mTvDate = (TextView) mContentView.findViewById(R.id.tv_date);
        mTvStatus = (TextView) mContentView.findViewById(R.id.tv_status);
        mTvDesc = (TextView) mContentView.findViewById(R.id.tv_desc);
        // The root is matched in onClick by the id grp_content_root, so that id must belong to the
        // layout's root view.
        mContentView.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);
        addView(mContentView);
    }

    public void bindValue(CardContent data){
        mData = data;
        // Resetting the cached preview makes the next icon click rebuild it from the new card's
        // image URLs.
        mScanEntity = null;
        if(mData == null){
            // Clearing the icon drops the previous card's image before the content is hidden.
            mIvIcon.setImageResource(0);
            mContentView.setVisibility(GONE);
            return;
        }
        mContentView.setVisibility(VISIBLE);

        mTvName.setText(data.Name);
        mTvSchool.setText(data.ClassName);
        mTvDate.setText(data.CheckTime);
        mTvStatus.setText(data.CheckType);
        mTvDesc.setText(data.getDesc());

        // Status text: FontColor 1 is green, 2 is red, 3 is orange, and any other value is black.
        int statusTextColor = R.color.black_text;
        if(data.FontColor == 1){
            statusTextColor = R.color.safe_green_text;
        }else if(data.FontColor == 2){
            statusTextColor = R.color.safe_red_text;
        }else if(data.FontColor == 3){
            statusTextColor = R.color.safe_orange_text;
        }

        // Description text uses only red (2) and orange (3). So FontColor 1 gives a green status
        // above a black description.
        int tvColor = R.color.black_text;
        if(data.FontColor == 2){
            tvColor = R.color.safe_red_text;
        }else if(data.FontColor == 3){
            tvColor = R.color.safe_orange_text;
        }

        mTvStatus.setTextColor(getResources().getColor(statusTextColor));
        mTvDesc.setTextColor(getResources().getColor(tvColor));

        // CardType 2 uses the health icon set. Every other value falls through to the other set.
        // The large icon loads the thumbnail, with the 96 drawable as placeholder.
        if(data.CardType == 2){
            //健康码
            mIvSmallIcon.setImageResource(R.drawable.ph_health_48);
            ImageLoader.load(data.getThumbImg(), mIvIcon, R.drawable.ph_health_96);
            return;
        }
        //安全码
        mIvSmallIcon.setImageResource(R.drawable.ph_sale_48);
        ImageLoader.load(data.getThumbImg(),mIvIcon,R.drawable.ph_sale_96);
    }

    /**
     * Built on the first icon click after a bind and then reused until the next bind.
     */
    private ScanEntity mScanEntity;

    @Override
    public void onClick(View v) {

        try {
            if(v.getId() == R.id.grp_content_root) {
                // Root clicks do nothing when there is no card or its Url is empty.
                if(mData != null && !TextUtils.isEmpty(mData.Url)){
                    PBIntentUtl.runInnerBrowser(getContext(),mData.Url);
                }
                return;
            }
            if(v.getId() == R.id.iv_icon ){
                // With no thumbnail there is nothing to preview, so the click is ignored.
                if(TextUtils.isEmpty(mData.getThumbImg())){
                    return;
                }
                // The preview entity holds one item: the thumbnail, the large avatar URL and an
                // avatar placeholder. Deleting is turned off.
                if(mScanEntity == null){
                    mScanEntity = new ScanEntity();
                    mScanEntity.setFirstPosition(1);
                    mScanEntity.setCanDel(false);
                    List<ScanItem> scanItems = new ArrayList<>(1);
                    ScanItem scanItem = new ScanItem(ucux.app.R.drawable.skin_ph_avatar,mData.getThumbImg(),mData.getLargeAvatarImageUrl(),0);
                    scanItems.add(scanItem);
                    mScanEntity.setItems(scanItems);
                }
                PBIntentUtl.runImageScan(v.getContext(), mScanEntity);
                return;
            }
        }catch (Exception e){
            // Any failure while opening the browser or preview is logged and shown to the user,
            // never rethrown.
            e.printStackTrace();
            AppUtil.showExceptionMsg(getContext(), e);
        }

    }
}
