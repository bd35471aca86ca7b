/*
 * Shows a system message as a card with a title, a date, an icon and up to two description lines.
 * bindValue takes a live SysMsgContent and bindHistoryValue takes a stored SysMsg. Both hide the
 * card for null; otherwise they set the fields, format the date with friendlyString and load the
 * icon with a placeholder. The two differ in which getter supplies the icon and in how an empty
 * description is handled.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.util.Util_dateKt;
import com.fenrovio.util.Util_stringKt;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.base.SysMsg;
import ucux.entity.content.SysMsgContent;

public class SysMsgContentView extends CardView {

    private SysMsgContent mSysMsgContent;
    private TextView mTvTitle,mTvDesc,mTvDescExt,mTvDate;
    private ImageView mIvIcon;

    public SysMsgContentView(Context context) {
        super(context);
        initial();
    }

    public SysMsgContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public SysMsgContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial();
    }

    private void initial()
    {
        // Inflated against this card to get its layout params, but attached only by the explicit
        // addView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_sysmsg_content,this,false);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mTvDesc = contentView.findViewById(R.id.tv_desc);
        mTvDescExt = contentView.findViewById(R.id.tv_desc_ext);
        mTvDate = contentView.findViewById(R.id.tv_date);
        mIvIcon = contentView.findViewById(R.id.iv_icon);
        addView(contentView);
    }

    public void bindValue(SysMsgContent sysMsgContent)
    {
        mSysMsgContent = sysMsgContent;
        if(mSysMsgContent == null)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
            mTvTitle.setText(sysMsgContent.getTitle());
            mTvDate.setText(Util_dateKt.friendlyString(sysMsgContent.getDate()));
            ImageLoader.load(sysMsgContent.getThumbImg(), mIvIcon,
                    R.drawable.skin_ph_home_sys_msg);
            String desc = sysMsgContent.getDesc();
            // An empty description is set to GONE so the card shrinks instead of leaving a blank
            // row.
            if(Util_stringKt.isNullOrEmpty(desc))
            {
                mTvDesc.setVisibility(GONE);
            }
            else
            {
                mTvDesc.setVisibility(VISIBLE);
                mTvDesc.setText(desc);
            }

            String descExt = sysMsgContent.getDescExt();
            // The extra description is checked separately, so either line can appear alone.
            if(Util_stringKt.isNullOrEmpty(descExt))
            {
                mTvDescExt.setVisibility(GONE);
            }
            else
            {
                mTvDescExt.setVisibility(VISIBLE);
                mTvDescExt.setText(sysMsgContent.getDescExt());
            }

        }
    }

    /**
     * History binding takes the icon from getPic, and it sets the description without touching its
     * visibility, so that line stays as an earlier bind or the layout left it.
     */
    public void bindHistoryValue(SysMsg sysMsg)
    {
        if(sysMsg == null)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
            mTvTitle.setText(sysMsg.getTitle());
            mTvDesc.setText(sysMsg.getDesc());
            mTvDate.setText(Util_dateKt.friendlyString(sysMsg.getDate()));
            if(!TextUtils.isEmpty(sysMsg.getDescExt()))
            {
                mTvDescExt.setVisibility(VISIBLE);
                mTvDescExt.setText(sysMsg.getDescExt());
            }
            else
            {
                mTvDescExt.setVisibility(GONE);
            }
            // The same placeholder as in bindValue shows until the picture loads.
            ImageLoader.load(sysMsg.getPic(), mIvIcon,
                    R.drawable.skin_ph_home_sys_msg);
        }

    }

}
