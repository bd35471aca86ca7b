/*
 * Displays a single web page item as a card with a time, an emoji-rendered title, a wide thumbnail
 * and an emoji-rendered description. The two-argument constructor inflates the layout and sizes
 * the image. setContent then fills the fields from a SingleWebPageContent and a timestamp.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.Date;

import ucux.app.R;
import ucux.app.utils.DateUtils;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.content.BaseContent;
import ucux.entity.content.SingleWebPageContent;
import ucux.frame.emojiutil.EmojiUtil;

/*
 * 单图文显示UI
 */


public class SingleWebpageContentView extends LinearLayout {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_time;
    private ImageView iv_pic_content;
    private TextView tv_text_content;
    private TextView timestamp;
    private SingleWebPageContent mSigWebPage;
    private BaseContent mBase = null;

    public SingleWebpageContentView(Context context) {
        super(context);
        mContext = context;

    }

    public SingleWebpageContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_singlewebpage_content, this);
        tv_title = findViewById(R.id.tv_title);
        timestamp = findViewById(R.id.timestamp);
        tv_time = findViewById(R.id.tv_time);
        tv_text_content = findViewById(R.id.tv_text_content);
        iv_pic_content = findViewById(R.id.iv_pic_content);

        // 16:9 image filling the screen width minus the margin
        int margin = Util_dimenKt.dip(context, 40);
        ViewGroup.LayoutParams imgLp = iv_pic_content.getLayoutParams();
        imgLp.width = context.getResources().getDisplayMetrics().widthPixels - margin;
        // Height is the width scaled by 9/16: on a 1080 px screen where the margin comes to 120
        // px, the width is 960 px and the height is 960 / 16 * 9 = 540 px.
        imgLp.height = (int) (imgLp.width / 16f * 9f);
        iv_pic_content.setLayoutParams(imgLp);

    }

    public void setContent(BaseContent lBase, long time) {
        // Null content is ignored, which leaves the previous values on screen.
        if (lBase != null) {
            mBase = lBase;
            // The caller must pass a SingleWebPageContent; any other BaseContent subtype fails
            // this cast with ClassCastException.
            mSigWebPage = (SingleWebPageContent) mBase;
            // time is in epoch milliseconds, as java.util.Date expects. If the formatter returns
            // null, the old time text stays.
            String lTime = DateUtils.getTimestampString(new Date(time));
            if (lTime != null) {
                tv_time.setText(lTime);
            }
            // The loading placeholder shows until the thumbnail arrives.
            ImageLoader.load(mSigWebPage.getThumbImg(), iv_pic_content,
                    R.drawable.ph_img_loading);
            String title = mSigWebPage.getTitle();
            // A null or empty title skips the update, so the label keeps its earlier text;
            // otherwise emoji codes in the text are turned into spans.
            if (title != null) {
                if (!TextUtils.isEmpty(title)) {
                    Spannable span = EmojiUtil.instances().transferEmoji(mContext,
                            title);
                    tv_title.setText(span, TextView.BufferType.SPANNABLE);
                }
            }
            String content = mSigWebPage.getDesc();
            // The description follows the same rule as the title: it is skipped when null or empty
            // and emoji-converted otherwise.
            if (content != null) {
                if (!TextUtils.isEmpty(content)) {
                    Spannable spanto = EmojiUtil.instances().transferEmoji(
                            mContext, content);
                    tv_text_content.setText(spanto,
                            TextView.BufferType.SPANNABLE);

                }
            }

        }

    }

}
