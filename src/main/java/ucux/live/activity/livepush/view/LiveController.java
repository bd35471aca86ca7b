/*
 * Drives a live overlay bound with ButterKnife. The top shows a view count and a close button, and
 * a list shows chat messages. The bottom bar shows either menu buttons or an input row with an
 * emoji panel. Messages go through a chat-room manager made by DelegateManager. Its callbacks are
 * posted to the main thread before they touch any view. The host ILiveController handles the close
 * and right buttons and supplies extra menu buttons.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ms.view.TapEditText;

import ucux.frame.delegate.DelegateManager;
import ucux.frame.delegate.ILiveChatRoomListener;
import ucux.frame.delegate.ILiveChatRoomManager;
import ucux.frame.delegate.IMessageListener;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.emojiutil.EmojiView;
import ucux.impl.chat.IPM;
import ucux.live.R;

/**
 * 直播画面上的控制层：观看人数、关闭、弹幕列表、底部菜单（弹幕开关、页面给的中间按钮、右侧按钮）
 * 和弹幕输入框；弹幕通过聊天室收发。
 */
public class LiveController implements ILiveChatRoomListener {

    /**
     * 聊天室禁言状态
     */
    public static final int CHAT_ST_FORBID = 1;

    /**
     * Root of the inflated overlay, for the host to add to its own layout.
     */
    public View mRootView;

    @BindView(R.id.tv_play_cnt)
    public TextView tvPlayCnt;
    @BindView(R.id.btn_close)
    public ImageButton btnClose;
    @BindView(R.id.btn_menu_switch)
    public ImageButton btnMenuSwitch;
    @BindView(R.id.btn_menu_screen)
    public ImageButton btnRightMenu;
    @BindView(R.id.grp_menu_root)
    public LinearLayout grpMenuRoot;
    @BindView(R.id.grp_menu_input)
    public RelativeLayout grpInputRoot;
    @BindView(R.id.et_menu_input)
    public TapEditText etInput;
    @BindView(R.id.v_emoji)
    public EmojiView vEmoji;
    @BindView(R.id.iv_emoji_indicator)
    public ImageView ivEmojiIndicator;
    @BindView(R.id.lv_dm)
    public ListView lvTm;

    protected final Context mContext;
    private final ILiveController mListener;
    /**
     * Main-thread handler. Every view update made from a chat-room callback is posted here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayAdapter<CharSequence> mTmAdapter;
    /**
     * Null until joinDm, after exitDm, and after a join error. sendDmMessage treats null as not
     * connected.
     */
    private ILiveChatRoomManager mDmManager;
    /**
     * When false, incoming and own messages are dropped, not queued.
     */
    private boolean mTmEnabled = true;
    /**
     * Sending is blocked when mAllowSpeak is false or mForbidChat is true. The two flags are set
     * on their own: one by the host, one by the room state.
     */
    private boolean mAllowSpeak;
    private boolean mForbidChat;

    public LiveController(Context context, ILiveController listener) {
        this(context, true, listener);
    }

    /**
     * @param allowSpeak 是否可以发弹幕（加入聊天室时再按聊天室设置）
     */
    protected LiveController(Context context, boolean allowSpeak, ILiveController listener) {
        mContext = context;
        mListener = listener;
        mAllowSpeak = allowSpeak;
        // Inflated with a null parent, so the layout params are set by hand on the next line.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_live_controller, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, mRootView);

        // Asks the host for its buttons during construction, so the host must be able to answer
        // before this object exists. A null list adds nothing.
        List<ImageButton> menus = listener.getMidControllerMenus();
        if (menus != null) {
            // Buttons go right after the switch button, in list order. With the switch at index 0,
            // they land at 1, 2 and so on.
            int index = grpMenuRoot.indexOfChild(btnMenuSwitch) + 1;
            for (ImageButton menu : menus) {
                grpMenuRoot.addView(menu, index++);
            }
        }
        mTmAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is white 14sp text with a black shadow, so it stays readable over
                // video.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(Color.WHITE);
                tv.setShadowLayer(2, 1, 1, Color.BLACK);
                tv.setTextSize(14);
                return tv;
            }
        };
        lvTm.setAdapter(mTmAdapter);
        // Starts selected, so the message list shows while mTmEnabled is true.
        btnMenuSwitch.setSelected(true);
        vEmoji.setTargetEditText(etInput);
    }

    /**
     * 页面中间的菜单按钮
     */
    public static ImageButton createControllerMenu(Context context, int id, int drawableId) {
        ImageButton button = new ImageButton(context);
        button.setId(id);
        button.setImageResource(drawableId);
        button.setBackgroundColor(Color.TRANSPARENT);
        // 8dp left margin in pixels; for example, density 3 gives 24 px.
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        button.setLayoutParams(lp);
        return button;
    }

    /**
     * 加入弹幕聊天室
     *
     * @param chatST 聊天室状态，{@link #CHAT_ST_FORBID} 为禁言
     */
    public void initDmManager(String roomId, int chatST) {
        // Sets the forbid flag before joining; this also closes an open input row.
        setForbidChat(chatST == CHAT_ST_FORBID);
        joinDm(roomId);
    }

    protected void joinDm(String roomId) {
        // Leaves any previous room first, so at most one manager is held.
        exitDm();
        mDmManager = DelegateManager.instance().genLiveDmHelper(roomId, this);
        mDmManager.join();
    }

    public void exitDm() {
        if (mDmManager != null) {
            mDmManager.exit();
            mDmManager = null;
        }
    }

    public void setForbidChat(boolean forbid) {
        mForbidChat = forbid;
        if (forbid) {
            closeInput();
        }
    }

    public void setAllowSpeakMsg(boolean allow) {
        mAllowSpeak = allow;
        if (!allow) {
            closeInput();
        }
    }

    /**
     * 打开或关闭弹幕：关闭时不显示弹幕列表和开关
     */
    public void setTmEnabled(boolean enabled) {
        mTmEnabled = enabled;
        btnMenuSwitch.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The list shows only when messages are enabled and the switch is selected. Hiding the
        // switch keeps its selected state.
        lvTm.setVisibility(enabled && btnMenuSwitch.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves mTmEnabled and the switch as they are, so a later switch click or setTmEnabled can
     * show the list again.
     */
    public void hideTmListViewAndClear() {
        lvTm.setVisibility(View.GONE);
        mTmAdapter.clear();
    }

    public void setPlayCntText(String text) {
        tvPlayCnt.setText(text);
    }

    /**
     * 点击弹幕按钮：打开输入框
     */
    public void onMsgButtonClick() {
        if (!mAllowSpeak || mForbidChat) {
            Toast.makeText(mContext, "当前禁止发言。", Toast.LENGTH_SHORT).show();
            return;
        }
        grpMenuRoot.setVisibility(View.GONE);
        grpInputRoot.setVisibility(View.VISIBLE);
        vEmoji.setVisibility(View.GONE);
        // The emoji panel starts hidden, and focus plus SHOW_IMPLICIT brings up the soft keyboard
        // on the input.
        etInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 点击画面空白处：输入框打开时收起
     *
     * @return 是否处理了点击
     */
    public boolean onSpaceClick() {
        if (grpInputRoot.getVisibility() == View.VISIBLE) {
            closeInput();
            return true;
        }
        return false;
    }

    private void closeInput() {
        // Does nothing when the input row is not bound or already hidden, so setForbidChat and
        // setAllowSpeakMsg can call it at any time.
        if (grpInputRoot == null || grpInputRoot.getVisibility() != View.VISIBLE) {
            return;
        }
        hideKeyboard();
        vEmoji.setVisibility(View.GONE);
        grpInputRoot.setVisibility(View.GONE);
        grpMenuRoot.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }

    /**
     * 发送一条弹幕，发送成功后显示在列表里
     */
    public void sendDmMessage(final String content) {
        // Checks run in order: empty text is ignored silently, then a missing room gets a toast,
        // then a forbidden sender gets a toast.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mDmManager == null) {
            Toast.makeText(mContext, "弹幕未连接。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mAllowSpeak || mForbidChat) {
            Toast.makeText(mContext, "当前禁止发言。", Toast.LENGTH_SHORT).show();
            return;
        }
        mDmManager.sendDmMessage(content, new IMessageListener() {
            @Override
            public void onMessageSuccess() {
                // Your own message is added to the list only after the room reports success.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addTmMessage("我: " + content);
                    }
                });
            }

            @Override
            public void onMessageError(int code, final String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "弹幕发送失败：" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onMessageProgress(int progress, String status) {
            }
        });
    }

    protected void addTmMessage(String text) {
        // EmojiUtil turns emoji codes in the text into a displayable CharSequence before it is
        // added.
        if (!mTmEnabled) {
            return;
        }
        mTmAdapter.add(EmojiUtil.instances().transferEmoji(mContext, text));
        // Scrolls to the newest row after each add.
        lvTm.setSelection(mTmAdapter.getCount() - 1);
    }

    @OnClick(R.id.btn_close)
    public void onCloseClick(View v) {
        mListener.onCloseButtonClick();
    }

    /**
     * 弹幕开关：显示或隐藏弹幕列表
     */
    @OnClick(R.id.btn_menu_switch)
    public void onMenuSwitchClick(View v) {
        boolean show = !btnMenuSwitch.isSelected();
        btnMenuSwitch.setSelected(show);
        // The list is shown only if messages are also enabled.
        lvTm.setVisibility(show && mTmEnabled ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_menu_screen)
    public void onScreenOrientationClick(View v) {
        mListener.onRightButtonClick(v);
    }

    @OnClick(R.id.iv_emoji_indicator)
    public void onEmojiIndicatorClick(View v) {
        // Toggles between the emoji panel and the keyboard. The keyboard is hidden before the
        // panel shows, so both don't take space at once.
        if (vEmoji.getVisibility() == View.VISIBLE) {
            vEmoji.setVisibility(View.GONE);
            etInput.requestFocus();
        } else {
            hideKeyboard();
            vEmoji.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_menu_send)
    public void onSendMenuClick(View v) {
        // The text is trimmed: "  hi " sends "hi", and input of only spaces gets the empty-input
        // toast.
        String text = etInput.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(mContext, "请输入弹幕内容。", Toast.LENGTH_SHORT).show();
            return;
        }
        sendDmMessage(text);
        // Clears the field and closes the input right away, whatever sendDmMessage did.
        etInput.setText("");
        closeInput();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onChatRoomJoinError(int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dropping the manager makes later sends report not connected. The error text is
                // shown in the list like a message.
                mDmManager = null;
                addTmMessage(msg);
            }
        });
    }

    @Override
    public void onChatRoomNewMsg(final IPM ipm) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = ipm.getSendName();
                // Shows "name: text", or just the text when the sender name is empty.
                addTmMessage(TextUtils.isEmpty(name) ? ipm.getDisplayText() : name + ": " + ipm.getDisplayText());
            }
        });
    }
}
