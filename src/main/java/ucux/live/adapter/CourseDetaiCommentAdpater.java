/*
 * Shows a list of course comments, one row per comment, and each row nests a three-column image
 * grid and a list of replies with their own adapters. Comments and replies are added or removed by
 * editing mDatas in place, and each change ends with notifyDataSetChanged so the list redraws from
 * the new data. Taps on a reply, long presses on a reply and taps on the comment icon are passed
 * to one ReplyActionListener as a row position plus a reply index.
 * calculateClickedViewBottomInItem measures a clicked row or reply and stores the result, which
 * getClickedVViewBottomInItem reads back later.
 */
package ucux.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_dateKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ms.view.ExpandedGridView;
import ms.view.ExpandedListView;
import ms.view.RoundImageView;
import ms.widget.QuickAdapter;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.view.UxLinkFixedTextView;
import ucux.live.R;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

public class CourseDetaiCommentAdpater extends QuickAdapter<CourseComment, CourseDetaiCommentAdpater.ViewHolder> {

    private ReplyActionListener mReplyActionListener;
    private boolean mShouldShowCourseTitle;

    /**
     * Distance in pixels from the top of the clicked row to the bottom of the clicked reply, or to
     * the bottom of the whole row. It stays 0 until calculateClickedViewBottomInItem runs, and is
     * set to 0 when the row is not on screen.
     */
    private int mClickedVViewBottomInItem;

    public CourseDetaiCommentAdpater(Context context) {
        super(context);
    }

    public CourseDetaiCommentAdpater(Context context, List<CourseComment> datas) {
        super(context, datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_course_detail_comment, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseComment item = getItem(position);
        holder.bindValue(mContext, item);
    }

    public long getLastId() {
        // Gives the CommID of the last element in the list, or 0 when the list is null or empty.
        return Util_collectionKt.isNullOrEmpty(mDatas) ? 0 : mDatas.get(mDatas.size() - 1).CommID;
    }

    public void addComment(CourseComment comment) {
        // Inserts at index 0, so a newly added comment appears as the first row.
        mDatas.add(0, comment);
        notifyDataSetChanged();
    }

    public int removeComment(long commId) {
        int removeCnt = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            CourseComment item = mDatas.get(i);
            if (item.CommID == commId) {
                // The count covers the comment plus all of its replies, so a comment with 3
                // replies gives 4; a comment with null SubComments gives 1.
                removeCnt = item.SubComments == null ? 1 : item.SubComments.size() + 1;
                mDatas.remove(i);
            }
        }
        notifyDataSetChanged();
        return removeCnt;
    }

    public int removeReply(long commId, long replyId) {
        // delSet starts with the target reply and gains the id of every reply removed, so a reply
        // whose PCommID points at a removed reply is removed in the same pass. This only catches
        // replies that come after their parent in list order. Example: replies 1, 2 (PCommID 1)
        // and 3 (PCommID 2); removing 1 removes all three and returns 3.
        Set<Long> delSet = new HashSet<>();
        delSet.add(replyId);
        int removeCnt = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            CourseComment item = mDatas.get(i);
            // Every comment visited gets an empty list in place of a null SubComments, not just
            // the one being edited.
            if (item.SubComments == null) {
                item.SubComments = new ArrayList<>();
            }
            if (item.CommID == commId) {
                Iterator<CourseReply> iter = item.SubComments.iterator();
                while (iter.hasNext()) {
                    CourseReply reply = iter.next();
                    if (delSet.contains(reply.CommID) || delSet.contains(reply.PCommID)) {
                        delSet.add(reply.CommID);//把自己删了还不行..要同时把自己作为回复者的也删了
                        iter.remove();
                        removeCnt++;
                    }
                }
            }
        }
        notifyDataSetChanged();
        return removeCnt;
    }


    public void addReply(long commentId, CourseReply reply) {
        for (int i = 0; i < mDatas.size(); i++) {
            CourseComment item = mDatas.get(i);
            if (item.SubComments == null) {
                item.SubComments = new ArrayList<>();
            }
            if (item.CommID == commentId) {
                // A reply whose PCommID equals the comment's own id answers the comment directly,
                // so it is appended at the end.
                if (item.CommID == reply.PCommID) {
                    item.SubComments.add(reply);
                } else {
                    //通过被回复人的ID去查找新回复人应该插入的位置..
                    int addPosition = item.SubComments.size() - 1;
                    // Looks for the reply being answered and inserts the new reply straight after
                    // it, ahead of any earlier answers to that reply. Example: replies with ids 5,
                    // 6 and 7, and a new reply to 6, give addPosition 1, so the new reply goes to
                    // index 2, before 7.
                    for (int j = 0; j < item.SubComments.size(); j++) {
                        CourseReply courseReply = item.SubComments.get(j);
                        if (courseReply.CommID == reply.PCommID) {
                            addPosition = j;
                            break;
                        }
                    }
                    // If no parent reply is found, addPosition stays at the last index and the
                    // reply goes in at the end.
                    item.SubComments.add(addPosition + 1, reply);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The flag is only read in bindValue, so a change appears once the rows are bound again.
     */
    public void shouldShowCourseTitle(boolean shouldShowCourseTitle) {
        this.mShouldShowCourseTitle = shouldShowCourseTitle;
    }

    public int getClickedVViewBottomInItem() {
        return mClickedVViewBottomInItem;
    }

    /**
     * The reply index goes to the reply list's getChildAt, so it counts only the replies drawn on
     * screen.
     */
    public void calculateClickedViewBottomInItem(ListView listView, int position,
                                                 int replyPosition) {
        int vViewBottomInItem = calculateViewBottomInItem(listView, position, replyPosition);
        mClickedVViewBottomInItem = vViewBottomInItem;
    }

    private int calculateViewBottomInItem(ListView listView, int position, int replyPosition) {
        // getChildAt counts only visible children, headers included. Example: position 5, one
        // header and first visible position 3 give child index 3.
        int first = listView.getFirstVisiblePosition();
        //取被点击的item视图,需要计入getHeaderViewsCount()
        View clickedView = listView.getChildAt(position + listView.getHeaderViewsCount() - first);
        int itemBottomInHeader = 0;
        // If the row has scrolled off screen, or it has no list_replies view, the result stays 0.
        if (clickedView != null) {
            ListView listReply = (ListView) clickedView.findViewById(R.id.list_replies);
            if (listReply != null) {
                //看是否有点击回复的地方..如果有就要算相对于回复那个listview的bottom
                View replyClicedView = listReply.getChildAt(replyPosition);
                // A replyPosition of -1, which the comment icon sends, or an index outside the
                // drawn replies gives a null child, so the full row height is used.
                if (replyClicedView != null) {
                    // Adds the reply list's top offset to the bottom of the reply child.
                    itemBottomInHeader = listReply.getTop() + replyClicedView.getBottom();
                } else {
                    itemBottomInHeader = clickedView.getHeight();
                }
            }
        }
        return itemBottomInHeader;
    }


    /**
     * commentPosition is the row of the comment; view_pos is the index of the reply, or -1 when
     * the comment icon was tapped.
     */
    public interface ReplyActionListener {
        void onPrepareReply(int commentPosition, int view_pos);

        void onDeleteReply(int commentPosition, int view_pos);
    }

    public void setCommentActionListener(ReplyActionListener actionListener) {
        this.mReplyActionListener = actionListener;
    }

    /**
     * Not static, so its listeners can reach the outer adapter's mReplyActionListener and
     * mShouldShowCourseTitle.
     */
    public class ViewHolder extends QuickAdapter.ViewHolder {
        TextView tvCommentDesc;
        RoundImageView ivUserPic;
        TextView tvUserName;
        TextView tvDate;
        UxLinkFixedTextView tvContentText;
        ImageView ivComment;
        ExpandedGridView gridPics;
        ExpandedListView listReplies;
        CourseComment mComment;
        CourseDetailPicAdapter mPicsAdapter;
        CourseDetaiReplyAdpater mReplyAdapter;

        public ViewHolder(View root) {
            super(root);
            tvCommentDesc = (TextView) root.findViewById(R.id.tv_comment_desc);
            ivUserPic = (RoundImageView) root.findViewById(R.id.iv_user_pic);
            tvUserName = (TextView) root.findViewById(R.id.tv_user_name);
            tvDate = (TextView) root.findViewById(R.id.tv_date);
            tvContentText = (UxLinkFixedTextView) root.findViewById(R.id.tv_content_text);
            ivComment = (ImageView) root.findViewById(R.id.iv_comment);
            gridPics = (ExpandedGridView) root.findViewById(R.id.grid_pics);
            gridPics.setNumColumns(3);
            gridPics.setVerticalSpacing(16);
            gridPics.setHorizontalSpacing(16);
            listReplies = (ExpandedListView) root.findViewById(R.id.list_replies);
            // Each holder creates its own nested adapters once and refills them every time a row
            // is bound again.
            mReplyAdapter = new CourseDetaiReplyAdpater(root.getContext());
            mPicsAdapter = new CourseDetailPicAdapter(root.getContext());
            gridPics.setAdapter(mPicsAdapter);
            gridPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPicsAdapter.scanImages(position);
                }
            });
            listReplies.setAdapter(mReplyAdapter);
            listReplies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mReplyActionListener != null) {
                        // Reads mReplyActionListener when the tap happens, so a listener set after
                        // the rows were created still receives the event.
                        mReplyActionListener.onPrepareReply(getPosition(), position);
                    }
                }
            });
            listReplies.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mReplyActionListener != null) {
                        mReplyActionListener.onDeleteReply(getPosition(), position);
                    }
                    // Returning true consumes the long press, so no normal item click follows it.
                    return true;
                }
            });

        }

        public void bindValue(Context context, CourseComment item) {
            mComment = item;
            ImageLoader.loadProfile(item.UPic, ivUserPic);
            tvUserName.setText(EmojiUtil.instances().transferEmoji(context, item.UName));
            tvDate.setText(Util_dateKt.friendlyString(item.Date));
            String title;
            if (CourseDetaiCommentAdpater.this.mShouldShowCourseTitle) {
                // With the flag set, the row shows the course title and the section title
                // separated by a space; otherwise it shows only the section title.
                title = String.format("%s %s", item.CourseTitle, item.SectionTitle);
            } else {
                title = item.SectionTitle;
            }
            tvCommentDesc.setText(title);
            tvContentText.setText(EmojiUtil.instances().transferEmoji(context, item.getInfoContent().getDesc()));
            // The grid is hidden and its adapter cleared when there are no images, so a reused row
            // does not keep showing the images of an earlier comment.
            if (!Util_collectionKt.isNullOrEmpty(item.getInfoContent().getImageList())) {
                gridPics.setVisibility(View.VISIBLE);
                mPicsAdapter.replaceAll(item.getInfoContent().getImageList());
            } else {
                gridPics.setVisibility(View.GONE);
                mPicsAdapter.clear();
            }
            if (!Util_collectionKt.isNullOrEmpty(item.SubComments)) {
                listReplies.setVisibility(View.VISIBLE);
                mReplyAdapter.replaceAll(item.SubComments);
            } else {
                listReplies.setVisibility(View.GONE);
                mReplyAdapter.clear();
            }
            // The click listener is set again on every bind; -1 as the reply index marks a reply
            // to the comment itself.
            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReplyActionListener != null) {
                        mReplyActionListener.onPrepareReply(getPosition(), -1);
                    }
                }
            });

        }
    }
}
