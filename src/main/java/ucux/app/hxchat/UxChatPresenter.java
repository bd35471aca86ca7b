/*
 * Holds the helper logic behind a chat screen built on the Easemob chat client: scene lookup,
 * plugin menus, @-mentions, voice-recording frames and message revocation. A scene ID selects a
 * stored Props record, and its flags decide which header containers are shown and whether a
 * built-in entry heads the plugin pop-up menu. Mentions use state kept in the instance: sendMember
 * appends names to nameStr, then redraws each name as a bitmap span sized by TEXT_SIZE. Revocation
 * sends a command message, and the receiving side calls dealWithRevoke to rewrite the original
 * message into a notice and refresh the chat view.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.fenrovio.android.util.Util_apkKt;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.adapters.ChatPopWindowAdapter;
import ucux.app.utils.MessageTranslateUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.mgr.AlertBuilder;
import ucux.entity.common.ExtPlugin;
import ucux.entity.common.PlugScense;
import ucux.entity.content.BaseContent;
import ucux.entity.content.TextContent;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.pm.PMSessionResult;
import ucux.enums.ContentType;
import ucux.frame.biz.CommonBiz;
import ucux.frame.biz.PluginBiz;
import ucux.frame.view.RTPopWinUtil;
import ucux.impl.chat.IPM;
import ucux.mgr.cache.AppDataCache;

public class UxChatPresenter {

    /**
     * Pixel text size for mention chips; it stays 20 when the no-argument constructor is used or
     * the activity is null, and otherwise scales with the screen.
     */
    private int TEXT_SIZE = 20;
    /**
     * Every name added by sendMember is appended here and kept for the life of this instance;
     * setAtImageSpan re-spans all of them on each call.
     */
    private String nameStr;
    private String lastNameStr;

    public UxChatPresenter() {
    }

    public UxChatPresenter(Activity activity) {
        if (activity != null)
            TEXT_SIZE = getTextSizeByDisplayMetrics(activity);
    }


    /**
     * The stored scene ID wins when it is non-empty. Otherwise a non-empty dstSid is returned
     * unchanged, and an empty one is derived from the chat type. Example: no session result, an
     * empty dstSid and type 2 give "PM_Group"; any type other than 2 or 3 gives "PM".
     */
    public String getSceneID(PMSessionResult mPMSessionResult, byte currentChatType, String dstSid) {
        String sceneID = null;

        if (mPMSessionResult != null)
            sceneID = mPMSessionResult.getScenceID();

        if (Util_stringKt.isNullOrEmpty(sceneID)) {
            if (Util_stringKt.isNullOrEmpty(dstSid)) {
                switch (currentChatType) {
                    case 1:
                        dstSid = "PM";
                        break;
                    case 2:
                        dstSid = "PM_Group";
                        break;
                    case 3:
                        dstSid = "MP";
                        break;
                    default:
                        dstSid = "PM";
                        break;
                }
            }
        } else {
            dstSid = sceneID;
        }

        return dstSid;
    }

    /**
     * Sorts in place and returns the same list; a null input yields a new empty list. SNO values
     * are compared as strings in descending order, so 9 sorts before 10 because "9" is greater
     * than "10" character by character.
     */
    public List<ExtPlugin> sortListBySNo(List<ExtPlugin> pluginList) {

        if (pluginList == null)
            pluginList = new ArrayList<>();
        else {
            Collections.sort(pluginList, new Comparator<ExtPlugin>() {
                        @Override
                        public int compare(ExtPlugin left, ExtPlugin right) {
                            return String.valueOf(right.getSNO()).compareTo(String.valueOf(left.getSNO()));
                        }
                    }
            );
        }
        return pluginList;
    }

    /**
     * A missing scene record, or props that cannot be read, count as permission granted, so the
     * result is true whenever getPropsByscenseID returns null.
     */
    public boolean getCreateGrpPM(String sceneID) {
        Props props = getPropsByscenseID(sceneID);
        return props == null || props.isPM_CreateGrpPM();
    }

    public boolean getPM_ShowVCard(String sceneID) {
        Props props = getPropsByscenseID(sceneID);
        return props == null || props.isPM_ShowVCard();
    }


    /**
     * Toggles the three header containers for a chat with no plugin menu; a chat type other than 1
     * to 3 leaves their visibility untouched.
     */
    private void dealWithNormal(Activity activity, byte currentChatType) {
        switch (currentChatType) {
            case 1:
                activity.findViewById(R.id.container_more).setVisibility(View.GONE);
                activity.findViewById(R.id.container_to_group).setVisibility(View.GONE);
                activity.findViewById(R.id.container_remove).setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.findViewById(R.id.container_more).setVisibility(View.GONE);
                activity.findViewById(R.id.container_to_group).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.container_remove).setVisibility(View.GONE);
                break;
            case 3:
                activity.findViewById(R.id.container_more).setVisibility(View.GONE);
                activity.findViewById(R.id.container_to_group).setVisibility(View.GONE);
                activity.findViewById(R.id.container_remove).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void dealWithShowMore(Activity activity) {
        activity.findViewById(R.id.container_more).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.container_to_group).setVisibility(View.GONE);
        activity.findViewById(R.id.container_remove).setVisibility(View.GONE);
    }

    private void dealWihtGoneAll(Activity activity) {
        activity.findViewById(R.id.container_more).setVisibility(View.GONE);
        activity.findViewById(R.id.container_to_group).setVisibility(View.GONE);
        activity.findViewById(R.id.container_remove).setVisibility(View.GONE);

    }

    /**
     * Returns the same list it was given, possibly null. When plugins exist and the main menu is
     * allowed, a built-in entry with a non-zero resId goes to index 0; onMoreClick relies on that
     * non-zero resId to tell it apart from plugins. Calling this twice on one list inserts the
     * entry twice.
     */
    public List<ExtPlugin> dealWithPopWindow(final Activity activity, final byte currentChatType, List<ExtPlugin> MenuList, String sceneID) {

        Props props = getPropsByscenseID(sceneID);
        // Without scene props, the constructor is given three true arguments, so the main menu
        // counts as shown.
        if (props == null)
            props = new Props(true, true, true);

        // Three outcomes: no plugins and the main menu hidden hides every container; no plugins
        // shows the normal per-type container; any plugins shows only the "more" container.
        if ((MenuList == null || MenuList.size() == 0) && !props.isPM_ShowMainMenu()) {
            dealWihtGoneAll(activity);
        } else {
            if (MenuList == null || MenuList.size() == 0) {
                dealWithNormal(activity, currentChatType);
            } else {
                dealWithShowMore(activity);
                if (props.isPM_ShowMainMenu()) {
                    switch (currentChatType) {
                        case 1:

                            ExtPlugin ExtPlugin_1 = new ExtPlugin();
                            ExtPlugin_1.setResId(R.drawable.personal_default_pm);
                            ExtPlugin_1.setName("聊天信息");
                            MenuList.add(0, ExtPlugin_1);
                            break;
                        case 2:
                            ExtPlugin ExtPlugin_2 = new ExtPlugin();
                            ExtPlugin_2.setResId(R.drawable.contact_set);
                            ExtPlugin_2.setName("群聊信息");
                            MenuList.add(0, ExtPlugin_2);
                            break;
                        case 3:
                            ExtPlugin ExtPlugin_3 = new ExtPlugin();
                            ExtPlugin_3.setResId(R.drawable.personal_default_pm);
                            ExtPlugin_3.setName("订阅号");
                            MenuList.add(0, ExtPlugin_3);
                            break;
                    }
                }
            }


        }

        return MenuList;
    }

    /**
     * The context must be an Activity. It is cast to one both for the header lookups below and
     * inside the click handler when a plugin is opened.
     */
    public void onMoreClick(final Context context, final List<ExtPlugin> MenuList, final byte currentChatType, final String targetUID, final View view_pm, final View view_group, final View view_mp) {

        final RTPopWinUtil popWinUtil = new RTPopWinUtil(context);

        // The pop-up is 40% of the screen width, truncated, e.g. 1080 px gives 432 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4);
        popWinUtil.create(width, ViewGroup.LayoutParams.WRAP_CONTENT, 11, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWinUtil.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {

                    // The pop-up is hidden before the chosen action runs, so it is not left open
                    // over the screen that opens next.
                    popWinUtil.hide();

                    // A non-zero resId marks the built-in entry added by dealWithPopWindow; it
                    // fires the matching header view's click instead of opening a URL.
                    if (MenuList.get(i).getResId() != 0) {
                        switch (currentChatType) {
                            case 1:
                                view_pm.performClick();
                                break;
                            case 2:
                                view_group.performClick();
                                break;
                            case 3:
                                view_mp.performClick();
                                break;
                        }
                    } else {
                        // Version names are compared part by part as numbers, so "1.10" counts as
                        // higher than "1.9". A plugin whose minimum version is above the app version
                        // shows an alert instead of opening.
                        if (CommonBiz.compareVersionNames(Util_apkKt.getVersionName(UXApp.instance()), MenuList.get(i).getMinAppVer()) < 0) {
                            // 显示alert窗口
                            showDialog(context);
                        } else {
                            // Placeholders in the plugin action are filled in before the inner
                            // browser opens it.
                            String action = replaceActionString(MenuList.get(i).getAction(), targetUID);
                            PBIntentUtl.runInnerBrowser((Activity) context, action, 30);
                        }
                    }
                } catch (Exception e) {
                    // A failure here is only printed, so a bad menu item closes the pop-up and
                    // does nothing more.
                    e.printStackTrace();
                }

            }
        });

        // adapter加载数据
        ChatPopWindowAdapter moreMenuAdapter = new ChatPopWindowAdapter(context, MenuList);
        // Positions in the adapter match MenuList, which is why the click handler can index
        // MenuList with the clicked position.
        popWinUtil.getListView().setAdapter(moreMenuAdapter);

        popWinUtil.update();

        LinearLayout ll = (LinearLayout) ((Activity) context).findViewById(R.id.top_bar);

        // The vertical offset is 1.5 times the top bar height plus 5 in integer math, e.g. a 96 px
        // bar gives 96*15/10+5 = 149.
        popWinUtil.show(((Activity) context).findViewById(R.id.relativeLayout1), -5, ll.getHeight() * 15 / 10 + 5, Gravity.RIGHT | Gravity.TOP);

    }

    /**
     * The placeholder checks look at the original action, but each replacement builds on the
     * previous one. {targetUID} stays in the text when targetUID is empty: uid 42 turns
     * "page?u={uid}&t={targetUID}" into "page?u=42&t={targetUID}". A null action throws.
     */
    public String replaceActionString(String action, String targetUID) {

        String temUrl = action;
        if (action.contains("{uid}")) {
            temUrl = action.replace("{uid}", String.valueOf(AppDataCache.instance().getUID()));
        }

        if (action.contains("{targetUID}")) {

            if (!Util_stringKt.isNullOrEmpty(targetUID)) {
                temUrl = temUrl.replace("{targetUID}", targetUID);
            }
        }
        return temUrl;
    }

    public Drawable[] getChatDrawable(Context context) {
        // The fourteen frames are returned in order 01 to 14, so a caller indexing this array by
        // level gets them in sequence.
        return new Drawable[]{ContextCompat.getDrawable(context, R.drawable.record_animate_01),
                ContextCompat.getDrawable(context, R.drawable.record_animate_02),
                ContextCompat.getDrawable(context, R.drawable.record_animate_03),
                ContextCompat.getDrawable(context, R.drawable.record_animate_04),
                ContextCompat.getDrawable(context, R.drawable.record_animate_05),
                ContextCompat.getDrawable(context, R.drawable.record_animate_06),
                ContextCompat.getDrawable(context, R.drawable.record_animate_07),
                ContextCompat.getDrawable(context, R.drawable.record_animate_08),
                ContextCompat.getDrawable(context, R.drawable.record_animate_09),
                ContextCompat.getDrawable(context, R.drawable.record_animate_10),
                ContextCompat.getDrawable(context, R.drawable.record_animate_11),
                ContextCompat.getDrawable(context, R.drawable.record_animate_12),
                ContextCompat.getDrawable(context, R.drawable.record_animate_13),
                ContextCompat.getDrawable(context, R.drawable.record_animate_14)};
    }

    public ArrayList<String> getAtMemberList(EditText mEditText, Map<String, String> cidNameMap) {

        ArrayList<String> atMembers = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        String str = String.valueOf(mEditText.getText().toString().trim());
        String[] words = str.split(" ");

        for (String s : words)
            list.add(s);

        for (int i = 0; i < list.size(); i++) {
            String keys = "";

            // The map is scanned in full without stopping at the first match, so when several
            // names fit one word, the map's iteration order decides which key wins.
            Iterator<Map.Entry<String, String>> it = cidNameMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                Object tmp = entry.getValue();
                if (tmp != null) {
                    if ((list.get(i).contains(entry.getValue()))) keys = entry.getKey();
                }
            }

            if (!TextUtils.isEmpty(keys)) {
                atMembers.add(keys);
            }
        }
        return atMembers;
    }


    public void sendMember(Context context, String tmpCidStr, String tmpNameStr, Map<String, String> cidNameMap, EditText mEditText) {
        // IDs and names are paired by position; IDs with no name at the same index are dropped.
        String[] tmpCids = tmpCidStr.split(" ");
        String[] tmpNames = tmpNameStr.split(" ");
        if (tmpCids.length > 0) {
            for (int i = 0; i < tmpCids.length; i++) {
                if (tmpNames.length > i) {
                    cidNameMap.put(tmpCids[i], tmpNames[i]);
                }
            }
        }

        ArrayList<String> lists = new ArrayList<>();
        String str = String.valueOf(mEditText.getText().toString().trim());
        String[] words = str.split(" ");
        Collections.addAll(lists, words);

        // A name already present as a whole word is not inserted again. Only the character before
        // the cursor is removed, which is the existing comment's case.
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).equals(tmpNameStr.trim())) {
                int curIndex = mEditText.getSelectionStart();
                // 成员已存在，删除光标前的字符

                if (curIndex >= 1) {
                    mEditText.getText().replace(curIndex-1, curIndex, "");
                }
                return;
            }
        }
        if (nameStr == null) {
            nameStr = tmpNameStr;
        } else {
            // Names are joined with no separator, so the later split on spaces separates them only
            // where the passed names carry their own spaces.
            nameStr += tmpNameStr;
        }

        lastNameStr = tmpNameStr;

        int curIndex = mEditText.getSelectionStart();


        // The name is inserted at the cursor first, and then the character just before the old
        // cursor is removed. Example: "hi @" with the cursor at 4 and name "Tom " becomes "hi @Tom
        // " and then "hi Tom ".
        mEditText.getText().insert(curIndex, lastNameStr);

        if (curIndex >= 1) {
            mEditText.getText().replace(curIndex - 1, curIndex, "");
        }
        // Spans are applied after the text edit because setAtImageSpan rebuilds the whole text
        // from the current content.
        setAtImageSpan(context, mEditText, nameStr);
    }

    private void setAtImageSpan(final Context context, EditText mEditText, String nameStr) {
        String content = String.valueOf(mEditText.getText());

        // A trailing ASCII or full-width at sign is dropped. Because setTextKeepState below writes
        // this content back, the sign disappears from the field as well.
        if (content.endsWith("@") || content.endsWith("＠"))
            content = content.substring(0, content.length() - 1);

        final String tmp = content;

        SpannableString ss = new SpannableString(tmp);

        if (nameStr != null) {
            final String[] names = nameStr.split(" ");
            if (names.length > 0) {
                // Only the first occurrence of each name gets a span, because indexOf finds the
                // earliest match; a repeated name shows as plain text after its first use.
                for (final String name : names) {
                    if (name != null) {
                        if (name.trim().length() > 0) {
                            // The bitmap is built even when the name is absent from the text.
                            final Bitmap bmp = getNameBitmap(context, name);
                            if (tmp.contains(name)) {
                                if ((tmp.indexOf(name) + name.length()) <= tmp.length()) {
                                    // The span draws the name's bitmap in place of its characters,
                                    // aligned to the text baseline, while the characters stay in
                                    // the text that is sent.
                                    ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                                                   @Override
                                                   public Drawable getDrawable() {
                                                       BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
                                                       drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                                                       return drawable;
                                                   }
                                               },
                                            tmp.indexOf(name),
                                            tmp.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
            }

        }
        // setTextKeepState swaps in the spanned text while keeping the field's current state, such
        // as the selection.
        mEditText.setTextKeepState(ss);

    }


    /**
     * Renders the name in the default black paint on a color_primary background. Width comes from
     * the measured advance and height from the glyph bounds. A name that measures zero wide would
     * make createBitmap fail, and setAtImageSpan passes only names with visible characters.
     */
    private Bitmap getNameBitmap(Context context, String name) {

        name += "";

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(TEXT_SIZE);
        Rect rect = new Rect();
        paint.getTextBounds(name, 0, name.length(), rect);
        // 宽度由文字测量决定，高度由rect决定
        int width = (int) (paint.measureText(name));
        Bitmap bmp = Bitmap.createBitmap(width, rect.height(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(context.getResources().getColor(R.color.color_primary));
        // 计算基线位置，防止底部被截
        canvas.drawText(name, rect.left, rect.height() - rect.bottom, paint);
        return bmp;
    }

    /**
     * Keys are parsed as longs. The first key that is not a number throws, the exception is
     * printed and the result is false, even if a later key would have matched.
     */
    public boolean isExistInMemberList(Map<String, String> cidNameMap, long uid) {
        try {
            for (Object o : cidNameMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Object key = entry.getKey();
                if (Long.parseLong(key.toString()) == uid) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shown by onMoreClick when a plugin needs a newer app version than the one installed.
     */
    public void showDialog(Context context) {
        AlertBuilder builder = AlertBuilder.INSTANCE;
        AlertBuilder.showUnrecognizedActionAlert(context);
    }

    /**
     * Falls back to a TextContent carrying the raw string as its description when the JSON cannot
     * be turned into a typed content, so the caller always gets a non-null result.
     */
    public BaseContent onPluginContentBack(String json) {
        BaseContent bc;
        try {
            bc = BaseContent.toRealContent(json);
        } catch (Exception e) {
            bc = new TextContent();
            bc.setDesc(json);
        }
        return bc;
    }

    /**
     * Returns null when no scene record exists, when its props string is empty or when parsing
     * fails. The permission getters and dealWithPopWindow treat null as everything allowed.
     */
    public Props getPropsByscenseID(String scenseID) {
        Props props = null;
        PlugScense sc = PluginBiz.getPluginScenseDb(scenseID);
        if (sc != null) {
            if (Util_stringKt.isNullOrEmpty(sc.getProps())) {
                return props;
            }
            try {
                props = FastJsonKt.toObject(sc.getProps(), Props.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return props;

    }


    /**
     * 获取当前设备分辨率下合适的textsize
     *
     * @param context 需要传入当前环境的Activity,得到屏幕参数
     * @return int类型的textSize
     */
    private int getTextSizeByDisplayMetrics(Activity context) {
        // Scales relative to a 480x800 screen using the smaller ratio, so text fits both
        // dimensions. Example: 720x1280 gives ratios 1.5 and 1.6, so 20*1.5 = 30.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 480x800分辨率时 ratio=1,textsize = 20
        float ratioWidth = (float) screenWidth / (float) 480;
        float ratioHeight = (float) screenHeight / (float) 800;

        float RATIO = Math.min(ratioWidth, ratioHeight);
        int textSize = Math.round((20 * RATIO));
        return textSize;
    }

    /**
     * Sends a command message carrying REVOKE_FLAG and the target message ID. A chatType of 1
     * marks it as a group chat, and any other value leaves the message's default chat type. The
     * callbacks are empty, so the outcome of the send is not acted on.
     */
    public void revoke(int chatType, String toChatUsername, String msgid) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (chatType == 1) {
            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        }
        String action = "REVOKE_FLAG";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        cmdMsg.addBody(cmdBody);
        // 设置要发给谁,用户username或者群聊groupid
        cmdMsg.setReceipt(toChatUsername);
        //消息撤回标识
        cmdMsg.setAttribute("msgId", msgid);

        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {

            }
        });

    }

    public EMConversation getEMConversationByEMMessage(EMMessage message_revoke) {

        EMConversation conversation = null;
        // Group and chat-room conversations are keyed by the recipient, which is the group or
        // room, while one-to-one conversations are keyed by the sender.
        String username = (message_revoke.getChatType() == EMMessage.ChatType.GroupChat || message_revoke.getChatType() == EMMessage.ChatType.ChatRoom) ? message_revoke.getTo() : message_revoke.getFrom();
        conversation = EMChatManager.getInstance().getConversation(username);

        return conversation;
    }

    public EMConversation getEMConversationByIPM(IPM message_revoke) {

        EMConversation conversation = null;

        // Same rule as the method above, for the app's own message type: chat types 50 and 51
        // select the recipient as the conversation key.
        String username = (message_revoke.getChatType() == 50 || message_revoke.getChatType() == 51) ? message_revoke.getTo() : message_revoke.getFrom();
        conversation = EMChatManager.getInstance().getConversation(username);

        return conversation;
    }

    /**
     * Starts from "this message has been revoked". When direct() is false, it becomes "you revoked
     * a message". Otherwise it names the sender from the forward data, and the default is kept
     * when that data is missing or decoding throws.
     */
    public String getRevokeDesc(EMMessage message_current, Context context) {
        String revoke_desc = "该消息已撤回";
        try {
            EMPM empm = new EMPM(context, message_current);

            if (!empm.direct()) {
                revoke_desc = "你撤回了一条消息";
            } else {

                Forward mForward = MessageTranslateUtil.TranformForward(empm);

                if (mForward != null)
                    revoke_desc = mForward.getName() + "撤回了一条消息";

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return revoke_desc;
    }

    /**
     * Never returns null: an empty Forward is returned when decoding fails or yields nothing.
     */
    public Forward getOldForwardByEMMessage(EMMessage message_current, Context context) {
        Forward forward;
        try {
            EMPM empm = new EMPM(context, message_current);
            forward = MessageTranslateUtil.TranformForward(empm);

            if (forward != null)
                return forward;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Forward();
    }

    /**
     * Builds a notice-type content holding the description and copies the five identity fields
     * from the old forward. The content is nested as a JSON string inside the forward, and the
     * whole forward is JSON-encoded and then URL-encoded.
     */
    public String getWithRevokeContent(String Desc, Forward oldForward) {

        BaseContent baseContent = new BaseContent();
        baseContent.setType(ContentType.PMNOTIFY);
        baseContent.setDesc(Desc);

        Forward lForward = new Forward();
        lForward.setPMSID(oldForward.getPMSID());
        lForward.setChatRoomID(oldForward.getChatRoomID());
        lForward.setHead(oldForward.getHead());
        lForward.setName(oldForward.getName());
        lForward.setUID(oldForward.getUID());
        lForward.setCont(FastJsonKt.toJson(baseContent));

        return Util_encoderKt.urlEncode(FastJsonKt.toJson(lForward));
    }

    /**
     * The order matters: the revoke notice replaces the "ucux" attribute, the message is saved,
     * and only then is the chat view notified, so the refresh draws the notice instead of the
     * revoked content. Any failure is printed and leaves the message unchanged.
     */
    public void dealWithRevoke(Context context, EMMessage message_current) {

        try {
            String content = getWithRevokeContent(getRevokeDesc(message_current, context), getOldForwardByEMMessage(message_current, context));
            message_current.setAttribute("ucux", content);
            EMChatManager.getInstance().updateMessageBody(message_current);
            new HxChatClass().notifyView("NOTIFY_CHAT_VIEW", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, and shows a notice, when the message is too old to revoke; false means
     * revoking may go ahead. The limit is 120000 ms, so a message sent 150 s ago gives true and
     * one exactly 120 s old gives false. A null msgTime throws when unboxed.
     */
    public boolean dealWithRevokeTime(Context context, Long msgTime) {
        boolean result = true;
        final String timeoutTip = "发送时间超过2分钟的消息，不能被撤回";
        long currentTime = System.currentTimeMillis();
        if (currentTime - msgTime > 120 * 1000) {

            final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText("温馨提示");
            dialog.setContentText(timeoutTip);
            dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } else {
            result = false;
        }
        return result;
    }


}
