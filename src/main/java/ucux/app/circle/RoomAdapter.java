/*
 * Backs a list of rooms. Each row shows the room's picture, name and optional description, plus an
 * arrow button that follows or leaves the room. getView inflates or reuses a row, and
 * setHolderValue stores the room and its followed flag as tags on the arrow. onClick reads those
 * tags back and sends the tap to exitRoom or followRoom. followRoom picks a path from the room's
 * privacy and follow policy, and every follow request it sends goes through one shared subscriber
 * that saves the returned room, runs a success callback and posts a list refresh event.
 */
package ucux.app.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ms.view.RoundImageView;

import rx.Observable;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.PBBiz;
import ucux.app.managers.UnreadHelper;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.session.blog.Room;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.base.ApiSubscriber;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.lib.NoAlertException;

public class RoomAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    /**
     * Non-null input is kept rather than copied, so replaceRoom and setDataStatus change entries
     * in the list the caller passed in.
     */
    List<Room> rooms;

    public RoomAdapter(Context context, List<Room> datas) {
        this.context = context;
        // A null list becomes an empty one, so getCount and the ID lookups need no null check.
        this.rooms = datas == null ? new ArrayList<>() : datas;
    }

    public void changeDatas(List<Room> datas) {
        this.rooms = datas == null ? new ArrayList<>() : datas;
        this.notifyDataSetChanged();
    }

    /**
     * Only the first entry with a matching room ID is replaced before redrawing; a room not
     * already in the list is ignored rather than added.
     */
    public void replaceRoom(Room room) {
        if (room == null)
            return;

        for (int i = 0; i < rooms.size(); i++) {
            Room item = rooms.get(i);
            if (item.getRoomID() == room.getRoomID()) {
                rooms.set(i, room);
                this.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The room ID serves as the row ID, so a row keeps its ID when the list is reordered.
        return rooms.get(position).getRoomID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_img_2text_arrow, null);
            holder.headImg = (RoundImageView) convertView.findViewById(com.coinsight.xyq.R.id.head_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            // One listener, the adapter itself, serves every row's arrow; the tags set in
            // setHolderValue tell it which room was tapped.
            holder.arrow.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding runs for reused rows too, so values left from the previous room are
        // overwritten.
        setHolderValue(holder, rooms.get(position));
        return convertView;
    }

    /**
     * The description line is hidden when empty, so rows without one show only the name.
     */
    private void setHolderValue(ViewHolder holder, Room room) {
        ImageLoader.load(room.getPic(), holder.headImg, room.getDefaultPic());
        holder.nameText.setText(room.getName());
        if (TextUtils.isEmpty(room.getDesc())) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(room.getDesc());
        }
        // The unkeyed tag holds the followed flag and the keyed tag holds the room. onClick needs
        // both before any tap, and the follow and exit callbacks later change only the flag and
        // the icon.
        holder.arrow.setTag(room.getIsFollowed());
        holder.arrow.setTag(R.id.view_holder, room);
        // A followed room shows the unfollow icon, so the icon offers the opposite of the current
        // state.
        if (room.getIsFollowed()) {
            holder.arrow.setImageResource(R.drawable.unfollow);
        } else {
            holder.arrow.setImageResource(R.drawable.follow);
        }
    }

    private static class ViewHolder {
        public RoundImageView headImg;
        public TextView nameText;
        public TextView remarkText;
        public ImageView arrow;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception from reading the tags or from followRoom, which is declared to throw
            // NoAlertException, is reported through showExceptionMsg instead of escaping the
            // click.
            boolean isFollowed = (Boolean) v.getTag();
            Room mRoom = (Room) v.getTag(R.id.view_holder);
            if (isFollowed) {
                exitRoom((ImageView) v, mRoom.getRoomID());
            } else {
                followRoom((ImageView) v, mRoom.getRoomID());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }

    /**
     * Sets the followed flag on the first entry with this ID and returns it. Returns null when the
     * room is no longer in the list, for example after changeDatas replaced the list while a
     * request was running.
     */
    private Room setDataStatus(long roomID, boolean isFollowed) {
        for (Room room : rooms) {
            if (room.getRoomID() == roomID) {
                room.setIsFollowed(isFollowed);
                return room;
            }
        }
        return null;
    }

    /**
     * Linear search by room ID. A null result makes followRoom return without doing anything.
     */
    private Room getRoom(long roomID) {
        for (Room room : rooms) {
            if (room.getRoomID() == roomID) {
                return room;
            }
        }
        return null;
    }

    /**
     * The access check runs first. Privacy value 2 sends the request at once and marks the row
     * followed on success. Otherwise the follow policy chooses: a warning with no request, a
     * request whose success only reports that it awaits approval, or a prompt for a code. Any
     * other policy value does nothing.
     */
    private void followRoom(final ImageView ackor, final long roomId) throws NoAlertException {
        Room room = getRoom(roomId);
        if (room == null) return;
        ucux.frame.util.AppUtil.checkFblogFuncControl(this.context, room.getGID(), false);
        if (room.getPrivacy() == 2) {
            followRoomAsync(ackor, roomId, new PBBiz.OnBizSuccessListener<Room>() {
                @Override
                public void onBizSuccessBack(Room data) {
                    try {
                        // The tapped view's icon and tag change directly, so the row updates
                        // before any redraw. The tag must change too, or the next tap would follow
                        // again instead of leaving.
                        ackor.setImageResource(R.drawable.unfollow);
                        ackor.setTag(true);
                        // The list entry is also updated and saved, so a later getView shows the
                        // same state as the tapped view.
                        Room room = setDataStatus(roomId, true);
                        if (room != null) {
                            FBlogBiz.saveRoom(room);
                        }
                        AppUtil.showTostMsg(context, "关注成功。");
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(context, e);
                    }
                }
            });
        } else if (room.getFollowPolicy() == RoomFollowPolicyType.NeverAllowed.getValue()) {
            new SweetAlertDialog(ackor.getContext(), SweetAlertDialog.WARNING_TYPE)
                    .setContentText("该圈子不允许申请加入,只能管理员手动添加。")
                    .show();
        } else if (room.getFollowPolicy() == RoomFollowPolicyType.ByAdmPermit.getValue()) {
            // On success this path only shows a message and leaves the row unfollowed. The shared
            // subscriber still saves the returned room.
            followRoomAsync(ackor, roomId, new PBBiz.OnBizSuccessListener<Room>() {
                @Override
                public void onBizSuccessBack(Room data) {
                    new SweetAlertDialog(ackor.getContext(), SweetAlertDialog.SUCCESS_TYPE)
                            .setContentText("成功发送请求，等待管理员审核。")
                            .show();
                }
            });
        } else if (room.getFollowPolicy() == RoomFollowPolicyType.ByInvCode.getValue()) {
            // The confirm listener validates the entered code before any request is sent.
            InputAlertDialog dialog = FBlogBiz.getInputAlertDialog(ackor.getContext());
            dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    try {
                        String input = dialog.getEditText();
                        // The code must be non-empty and exactly four characters long. For
                        // example, "123" fails the length check, and the dialog stays open for
                        // another try.
                        if (TextUtils.isEmpty(input)) {
                            AppUtil.showTostMsg(ackor.getContext(), "请输入验证码");
                            return;
                        }
                        if (input.length() != 4) {
                            AppUtil.showTostMsg(ackor.getContext(), "验证码格式不正确");
                            return;
                        }
                        // The dialog closes only after the input passes both checks.
                        dialog.dismiss();
                        followRoomAsync(ackor, roomId, input, new PBBiz.OnBizSuccessListener<Room>() {
                            @Override
                            public void onBizSuccessBack(Room data) {
                                try {
                                    ackor.setImageResource(R.drawable.unfollow);
                                    ackor.setTag(true);
                                    Room room = setDataStatus(roomId, true);
                                    if (room != null) {
                                        FBlogBiz.saveRoom(room);
                                    }
                                    AppUtil.showTostMsg(context, "关注成功。");
                                } catch (Exception e) {

                                }
                            }
                        });
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(ackor.getContext(), e);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Overload that sends the entered code with the follow request.
     */
    private void followRoomAsync(ImageView ackor, long roomID, final String pwd, final PBBiz.OnBizSuccessListener<Room> successListener) {
        Observable<Room> ob = FBlogApi.applyFollowAsync(roomID, pwd);
        followRoomAsync(ackor, ob, successListener);
    }

    /**
     * Overload for follow requests that need no code.
     */
    private void followRoomAsync(ImageView ackor, long roomID, final PBBiz.OnBizSuccessListener<Room> successListener) {
        Observable<Room> ob = FBlogApi.applyFollowAsync(roomID);
        followRoomAsync(ackor, ob, successListener);
    }

    /**
     * Shows a loading dialog on start. On a result it saves the room, runs the caller's callback
     * and posts a refresh event, and the finally block hides the dialog even if the callback
     * throws.
     */
    private void followRoomAsync(final ImageView ackor, Observable<Room> ob, final PBBiz.OnBizSuccessListener<Room> successListener) {
        ob.compose(new ApiScheduler<Room>())
                .subscribe(new DefaultSubscriber<Room>() {

                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(ackor.getContext(), "正在处理，请稍后...");
                    }

                    @Override
                    public void onNext(Room room) {
                        try {
                            // The returned room is saved before the callback runs, so a callback
                            // that later saves the list entry through setDataStatus writes the
                            // updated followed flag last.
                            FBlogBiz.saveRoom(room);
                            successListener.onBizSuccessBack(room);
                            EventCenter.CircleEvent.postRefreshListEvent();
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(ackor.getContext(), e);
                        } finally {
                            DialogUtil.hideDialog(dialog);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // toError receives the loading dialog to show the error. If that call
                            // throws, the original error is shown through showExceptionMsg and the
                            // dialog is hidden.
                            AppUtil.toError(dialog, e);
                        } catch (Exception ex) {
                            AppUtil.showExceptionMsg(ackor.getContext(), e);
                            DialogUtil.hideDialog(dialog);
                        }
                    }
                });
    }

    /**
     * Leaves the room with no confirmation step. On success it restores the follow icon and tag,
     * clears the flag on the list entry and saves it, clears the room's main-topic unread notice,
     * posts a refresh event, and hides the loading dialog last.
     */
    private void exitRoom(final ImageView ackor, final long roomID) {
        FBlogApi.quitFollow(roomID).compose(new ApiScheduler<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        asShowLoading(ackor.getContext(), "正在处理，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        asToErrorDialog(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        ackor.setImageResource(R.drawable.follow);
                        ackor.setTag(false);
                        Room room = setDataStatus(roomID, false);
                        if (room != null) {
                            FBlogBiz.saveRoom(room);
                        }
                        UnreadHelper.instance().clearFblogMainTopicNotify(roomID);
                        EventCenter.CircleEvent.postRefreshListEvent();
                        asHideDialog();
                    }
                });
    }
}
