/*
 * Shows one reply per row as a single colored line of text, plus its date and an optional
 * three-column image grid. Each comment row nests it, refilling it from that comment's
 * SubComments.
 */
package ucux.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_dateKt;

import java.util.List;

import ms.view.ExpandedGridView;
import ms.widget.QuickAdapter;

import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.util.SpannableUtil;
import ucux.frame.view.UxLinkFixedTextView;
import ucux.live.R;
import ucux.live.bean.CourseReply;

public class CourseDetaiReplyAdpater extends QuickAdapter<CourseReply, CourseDetaiReplyAdpater.ViewHolder> {

    public CourseDetaiReplyAdpater(Context context) {
        super(context);
    }

    public CourseDetaiReplyAdpater(Context context, List<CourseReply> datas) {
        super(context, datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_course_detail_reply, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseReply reply = getItem(position);
        holder.bindValue(mContext,reply);
    }

    /**
     * Static, because binding uses only the reply and the Context that are passed in.
     */
    public static class ViewHolder extends QuickAdapter.ViewHolder {
        UxLinkFixedTextView tvReplyText;
        ExpandedGridView gridPics;
        TextView dateText;
        private CourseDetailPicAdapter mPicAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            tvReplyText = (UxLinkFixedTextView) itemView.findViewById(R.id.tv_reply_text);
            gridPics = (ExpandedGridView) itemView.findViewById(R.id.grid_pics);
            gridPics.setNumColumns(3);
            gridPics.setVerticalSpacing(16);
            gridPics.setHorizontalSpacing(16);

            dateText=(TextView)itemView.findViewById(R.id.tv_date);


            mPicAdapter = new CourseDetailPicAdapter(itemView.getContext());
            gridPics.setAdapter(mPicAdapter);
            gridPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPicAdapter.scanImages(position);
                }
            });
        }

        /**
         * Builds the text "UName 回复 PUName : desc" with the word 回复 in blue and the content in
         * orange; when UID equals PUID the middle part is left out, giving "UName : desc". Emoji
         * conversion runs on the whole builder once it is complete.
         */
        private void bindValue(Context context, CourseReply reply) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(reply.UName);
            if (reply.UID != reply.PUID) {
                sb.append(SpannableUtil.color(Color.parseColor("#6AB7ED"), " 回复 "));
                sb.append(reply.PUName);
            }
            sb.append(" : ");
            sb.append(SpannableUtil.color(Color.parseColor("#FB9400"), reply.getInfoContent().getDesc()));
            tvReplyText.setText(EmojiUtil.instances().transferEmoji(context, sb));
            dateText.setText(Util_dateKt.friendlyString(reply.Date));

            // Hidden and cleared when the reply has no images, so a reused row does not show stale
            // pictures.
            if (!Util_collectionKt.isNullOrEmpty(reply.getInfoContent().getImageList())) {
                gridPics.setVisibility(View.VISIBLE);
                mPicAdapter.replaceAll(reply.getInfoContent().getImageList());
            } else {
                gridPics.setVisibility(View.GONE);
                mPicAdapter.clear();
            }

        }

    }
}
