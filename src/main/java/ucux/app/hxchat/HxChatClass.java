/*
 * Wraps the chat SDK behind the ChatTransmission interface for one open chat screen. It loads and
 * pages conversation history, builds and queues outgoing text, image, video, voice, file and
 * location messages, and relays SDK events to one IOnEventMsgListener. Each outgoing message
 * carries a url-encoded JSON Forward under the "ucux" attribute, built by Attribute from the
 * cached user and the session record, and is added to the conversation before notifyView posts a
 * refresh on EventBus. The conversation field is set only by onConversationInit(true, ...), so
 * that call must come before paging or sending. initControls and stopControls(0) pair the event
 * registration with the screen's lifetime, and getPMSStatus gates most sends.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.fenrovio.android.util.Util_encoderKt;
import com.fenrovio.android.util.Util_uriKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.simple.eventbus.EventBus;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.PMBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.MessageTranslateUtil;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.core.util.ExceptionUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.VideoContent;
import ucux.entity.session.pm.Forward;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.enums.ContentType;
import ucux.enums.PMSStatus;
import ucux.impl.chat.IPM;
import ucux.mgr.cache.AppDataCache;

/**
 * Keeps per-screen state in plain fields with no locking, so every method expects to be driven
 * from the chat screen that built it; mContext is cast to UXchatActivity in several places.
 */
@SuppressWarnings("deprecation")
public class HxChatClass implements EMEventListener, ChatTransmission {
	/**
	 * Values compared against chatType to choose the conversation type and the outgoing ChatType.
	 * Any other value gets no setChatType call when sending, and it leaves conversation unassigned
	 * during init.
	 */
	public static final int CHATTYPE_SINGLE = 0;
	public static final int CHATTYPE_GROUP = 1;
	public static final int CHATTYPE_CHATROOM = 3;

	private EMMessage[] messages = null;
	/**
	 * Reused by onEvent to hold only the newest incoming message, which it passes as a one-element
	 * list to PMBiz.
	 */
	List<EMMessage> mMessages = new ArrayList<EMMessage>();// 消息集合
	/**
	 * Page size for history loads: both the first fill in init and each later page in type 3 ask
	 * for 20 messages.
	 */
	private static final int pagesize = 20;
	// 获取会话
	private EMConversation mConversation;
	/**
	 * One list is reused across onConversationInit calls and cleared before refilling, so a list
	 * returned earlier changes under the caller.
	 */
	private List<IPM> mIPM;
	private Context mContext;
	/**
	 * Holds the last page loaded by type 3; type 5 only returns mIPM when this page had at least
	 * one message.
	 */
	private List<EMMessage> mHasMsg;
	/**
	 * The init value passed to the constructor, returned unchanged by getInitType; it is separate
	 * from chatType.
	 */
	private int mChatype;
	/**
	 * A single map, cleared and refilled on each notifyView call, so the same instance is posted
	 * every time.
	 */
	private HashMap<String, Object> mHashMap;

	private String toChatUserID;
	private String toChatUsername;
	private boolean GROUP_HOME;
	/**
	 * Holds a forwarded message's decoded "ucux" attribute between forwardMessage and sendText. It
	 * is reset to null after each successful text send so later sends don't reuse it.
	 */
	private String mContent = null;
	private IOnEventMsgListener mListener;

	private int chatType;
	private PMSessionResult mPMSession;
	/**
	 * Overwritten both by each incoming message in onEvent and by each sendText or sendText2 call,
	 * so it reflects whichever happened last.
	 */
	private long mPmsid;
	private boolean IsShowMsg = false;

	private AppSD mAppSD;

	public HxChatClass() {
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param yHXChatType
	 * @param lToChatUserID
	 * @param lToChatUsername
	 * @param init
	 * @param pmsession
	 */
	public HxChatClass(Context context, int yHXChatType, String lToChatUserID,
			String lToChatUsername, int init, PMSessionResult pmsession) {
		// The session must be non-null here because its PMSID is read at once; getPMSStatus and
		// Attribute later read this same object.
		mContext = context;
		chatType = yHXChatType;
		toChatUserID = lToChatUserID;
		toChatUsername = lToChatUsername;
		mChatype = init;
		mPMSession = pmsession;
		mPmsid = pmsession.getPMSID();
	}

	@Override
	public int getInitType() {
		return mChatype;
	}

	/**
	 * 环信回调
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Every SDK event type is reported to the listener with a code: 2 for a new message in the
		// open chat, 1 for delivery receipts, read receipts and offline batches. Exceptions are
		// printed and swallowed, so a failed event never reaches the SDK.
		try {
			switch (event.getEvent()) {
			case EventNewMessage:
				String username = null;
				EMMessage message = ((EMMessage) event.getData());
				PMBiz.tookQueueNotify(message);
				PMBiz.filterMessageNoNotify(message);
				// The PMSID is derived from the message itself; when it is not positive, the
				// notify and PMBiz bookkeeping below are skipped, but the open-chat refresh check
				// still runs.
				mPmsid = MessageTranslateUtil.getPmsid(message);
				// Group and chat-room messages are matched by their target (the group id), single
				// chats by the sender, so username is always the key of the chat the message
				// belongs to.
				if (message.getChatType() == ChatType.GroupChat
						|| message.getChatType() == ChatType.ChatRoom) {
					username = message.getTo();
				} else {
					username = message.getFrom();
				}
				// 如果是群聊信息，则获取群id，如果是单聊，则获取单聊人的id
				// 如果是当前会话的消息，刷新聊天页面
				if (mPmsid > 0) {
					boolean seflesh = false;
					// Compared against the lower-cased chat id, so an id stored with capitals
					// still matches. When it matches, the screen is open on this chat and the
					// sound and vibration alert is skipped.
					if (username.equals(toChatUserID.toLowerCase())) {
						seflesh = true;
					}
					mMessages.clear();
					mMessages.add(message);
					PMSessionResult lPMSession = PMBiz
							.getPMSessionResultByPMSID(mPmsid);
					// The alert fires only when the session is unknown or not muted and the
					// message is for another chat. Example: a muted session gives getNoDisturb
					// true, so nothing sounds even for a different chat.
					if ((lPMSession == null || !lPMSession.getNoDisturb())
							&& !seflesh)
						// 声音和震动提示有新消息
						HXSDKHelper.getInstance().getNotifier()
								.onNewMsg(message);
					// The seflesh flag is passed on so PMBiz can treat messages for the open chat
					// differently from background ones.
					PMBiz.getMessageLine(mMessages, UXApp.mInstance, seflesh);
					PMBiz.notifyAPPSD(mMessages, UXApp.mInstance);
				}

				if (username.equals(toChatUserID.toLowerCase())) {
					if (getmListener() != null) {
						getmListener().onSuccess(2);
					}
				}
				break;
			case EventDeliveryAck: // 送达回执
				EMMessage data0 = ((EMMessage) event.getData());
				if (getmListener() != null) {
					getmListener().onSuccess(1);
				}
				break;
			case EventReadAck: // 已读回执
				EMMessage data = ((EMMessage) event.getData());
				if (getmListener() != null) {
					getmListener().onSuccess(1);
				}
				break;
			case EventOfflineMessage: // 接收离线消息
				if (getmListener() != null) {
					// 刷新页面，读取本地数据。有新数据，表示有新的离线信息
					getmListener().onSuccess(1);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IOnEventMsgListener getmListener() {
		return mListener;
	}

	@Override
	public void setmListener(IOnEventMsgListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * 添加环信消息监听事件
	 */
	private void registerEventListener() {
		// Subscribes this object to four event types only. It is called from initControls and must
		// be balanced by stopControls(0), or the SDK keeps a reference to this screen.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
	}
	/**
	 * 移除环信消息监听事件
	 */
	private void unregisterEventListener() {
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/**
	 * Set only by the init branch of onConversationInit and used by every send, resend and remove;
	 * it differs from mConversation, which type 1 sets and only type 2 reads.
	 */
	private EMConversation conversation;
	/**
	 *  初始化消息对话（包括消息转发等情况）
	 */
	@Override
	public List<IPM> onConversationInit(boolean init, int type) {
		// With init true it opens and pre-fills the conversation and always ends by returning
		// null. With init false, type selects an action: 1 fetches mConversation, 2 wraps all of
		// its messages, 3 loads an older page, 4 and 5 hand back the existing list, and any other
		// value returns mIPM. Any exception is logged and yields null.
		try {
			if (init) {// 消息刷新（第一次进入，更新消息列表，刷新消息）
				if (chatType == CHATTYPE_SINGLE) {
					conversation = EMChatManager
							.getInstance()
							.getConversationByType(toChatUserID,
									EMConversation.EMConversationType.Chat);
				} else if (chatType == CHATTYPE_GROUP) {
					conversation = EMChatManager
							.getInstance()
							.getConversationByType(
									toChatUserID,
									EMConversation.EMConversationType.GroupChat);
				} else if (chatType == CHATTYPE_CHATROOM) {
					conversation = EMChatManager
							.getInstance()
							.getConversationByType(
									toChatUserID,
									EMConversation.EMConversationType.ChatRoom);
				}
				// If chatType matched none of the three constants, conversation may still be null
				// here; the call then throws, is caught below, and the method returns null.
				conversation.markAllMessagesAsRead();
				
				List<EMMessage> msgs = conversation.getAllMessages();
				int msgCount = (msgs != null ? msgs.size() : 0);
				// Tops up memory from the database only when fewer messages are loaded than exist
				// and fewer than one page. Example: 5 loaded of 100 stored loads 20 older than
				// msgs[0]; with none loaded, msgId is null.
				if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
					String msgId = null;
					if (msgs != null && msgs.size() > 0) {
						msgId = msgs.get(0).getMsgId();
					}
					if (chatType == CHATTYPE_SINGLE) {
						conversation.loadMoreMsgFromDB(msgId, pagesize);
					} else {
						// Group and chat-room conversations both use the group loader; only the
						// single chat uses loadMoreMsgFromDB.
						conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
					}
				}

			} else {
				switch (type) {
				case 1:// 获取会话
					// The isEmpty test already rejects null, so a null or empty id just leaves
					// mConversation as it was.
					if (toChatUserID != null
							&& !TextUtils.isEmpty(toChatUserID)) {
						mConversation = EMChatManager.getInstance()
								.getConversation(toChatUserID);
					}
					break;
				case 2:// 消息添加入列表（包括消息转发等情况）
					// 获取所有消息
					messages = mConversation
							.getAllMessages()
							.toArray(
									new EMMessage[mConversation.getAllMessages()
											.size()]);
					// 读取消息
					for (int i = 0; i < messages.length; i++) {
						mConversation.getMessage(i);
					}
					if (mIPM == null) {
						mIPM = new ArrayList<IPM>();
					} else {
						mIPM.clear();
					}
					// Each SDK message is wrapped in an EMPM in the conversation's order,
					// replacing whatever mIPM held before.
					for (int j = 0; j < messages.length; j++) {
						mIPM.add(new EMPM(mContext, messages[j]));
					}
					return mIPM;
				case 3: {// 更新消息集合

					// 获取startMsgId之前的pagesize条消息，此方法获取的messages
					// SDK会自动存入到此会话中，APP中无需再次把获取到的messages添加到会话中
					EMMessage firstMsg = conversation.getAllMessages().get(0);
					List<EMMessage> messages;
					if (chatType == CHATTYPE_SINGLE)
						messages = conversation.loadMoreMsgFromDB(
								firstMsg.getMsgId(), pagesize);
					else
						messages = conversation
								.loadMoreGroupMsgFromDB(
										firstMsg.getMsgId(), pagesize);
					mHasMsg = messages;
					// mIPM is replaced only when the page has messages. An empty page returns the
					// previous list unchanged, or null if none was ever built.
					if (mHasMsg != null && mHasMsg.size() > 0) {
						if (mIPM == null) {
							mIPM = new ArrayList<IPM>();
						} else {
							mIPM.clear();
						}
						for (int j = 0; j < mHasMsg.size(); j++) {
							mIPM.add(new EMPM(mContext, mHasMsg.get(j)));
						}
					}

					if (mIPM == null)
						return null;
					else
						return mIPM;
				}

				case 4:// 消息转发

					// Hands back the current list, or a new empty one, only while the conversation
					// has messages; otherwise the break leads to null.
					if (conversation.getAllMessages().size() != 0) {
						if (mIPM == null) {
							mIPM = new ArrayList<IPM>();
						}
						return mIPM;
					}
					break;

				case 5:// 第一次转发消息，数据库中无消息数据
					if (mHasMsg != null && mHasMsg.size() >= 1)
						return mIPM;
					break;

				default:
					return mIPM;
				}

			}
		} catch (Exception e) {
			Log.e("oninitConversation", e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 消息转发
	 */
	@Override
	public void forwardMessage(String forward_msg_id, long PMSID) {
		// get the message for forward
		EMMessage forward_msg = EMChatManager.getInstance().getMessage(
				forward_msg_id);
		// Only text and image messages are re-sent; any other type falls through the switch and
		// sends nothing.
		EMMessage.Type type = forward_msg.getType();
		switch (type) {
		case TXT:
			// 获取消息内容，发送消息
			String content = ((TextMessageBody) forward_msg.getBody())
					.getMessage();

			try {
				mContent = null;
				// A non-blank decoded "ucux" attribute is kept in mContent and sent with PMSID -1,
				// which makes sendText copy it as-is. When the attribute is absent or blank, a
				// fresh Forward is built for the target PMSID.
				mContent = forward_msg.getStringAttribute("ucux");
				mContent = Util_encoderKt.urlDecode(mContent);
				if (mContent == null || TextUtils.isEmpty(mContent.trim())) {
					sendText(content, PMSID, null);
				} else {
					sendText(content, -1, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case IMAGE:
			// 发送图片
			String filePath = ((ImageMessageBody) forward_msg.getBody())
					.getLocalUrl();
			if (filePath != null) {
				File file = new File(filePath);
				// When the full-size image file is gone, the thumbnail path from ImageUtils is
				// sent in its place.
				if (!file.exists()) {
					// 不存在大图发送缩略图
					filePath = ImageUtils.getThumbnailImagePath(filePath);
				}
				sendPicture(filePath, PMSID);
			}
			break;
		}

		// A message that came from a chat room makes this client leave that room after forwarding.
		if (forward_msg.getChatType() == ChatType.ChatRoom) {
			EMChatManager.getInstance().leaveChatRoom(forward_msg.getTo());
		}
	}

	/**
	 * 环信消息添加备注
	 * 
	 * @param message
	 */
	private ucux.entity.session.pm.Forward Attribute(EMMessage message) {
		// Tags the message with the session's PMSID under "em_apns_ext" and builds the sender
		// Forward. The nickname set for this session wins over the account name. With no cached
		// user, the Forward comes back with only its defaults, and callers set PMSID and Cont
		// themselves.
		if (message != null)
			message.setAttribute("em_apns_ext", String.valueOf(mPMSession
					.getPMSID()));
		ucux.entity.session.pm.Forward mForward = new ucux.entity.session.pm.Forward();
		if (AppDataCache.instance().getUser() != null) {
			if (AppDataCache.instance().getUser().getHead() != null) {
				mForward.setHead(AppDataCache.instance().getUser().getPic());
			}
			// Re-reads the session from PMBiz so the nickname reflects the latest stored record;
			// this also replaces mPMSession for later calls.
			mPMSession = PMBiz.getPMSessionResultByPMSID(mPMSession.getPMSID());
			if (mPMSession.getMyNickName() != null)
				mForward.setName(mPMSession.getMyNickName());
			else if (AppDataCache.instance().getUser().getName() != null) {
				mForward.setName(AppDataCache.instance().getUser().getName());
			}
			mForward.setUID(AppDataCache.instance().getUser().getUID());
		}
		return mForward;
	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 发送文字消息
	 */
	@Override
	public void sendText(String content, long PMSID, List<String> atMembers) {
		// Sends only when getPMSStatus allows it and the text is non-empty. The message goes to
		// toChatUserID, and the view is told to clear the input box (notify true).
		if (getPMSStatus()) {
			mPmsid = PMSID;
			try {
				if (content.length() > 0) {
					EMMessage message = EMMessage.createSendMessage(Type.TXT);

					Forward mForward = Attribute(message);
					mForward.setPMSID(mPmsid);
					mForward.setCont("");

					if (chatType == CHATTYPE_GROUP) {
						message.setChatType(ChatType.GroupChat);
					} else if (chatType == CHATTYPE_CHATROOM) {
						message.setChatType(ChatType.ChatRoom);

					}

					TextMessageBody txtBody = new TextMessageBody(content);
					// PMSID -1 with a stored mContent marks a forward: the original attribute is
					// copied unchanged. Otherwise the Forward is serialized with PMSID and
					// url-encoded.
					if (PMSID == -1 && mContent != null) {
						message.setAttribute("ucux", mContent);
					} else {
						mForward.setPMSID(PMSID);
						message.setAttribute("ucux",
								Util_encoderKt.urlEncode(FastJsonKt
										.toJson(mForward)));
					}

					// 设置@成员
					if (atMembers != null && atMembers.size() > 0) {
						// The mentioned members go under "em_at_list" as a JSON array, and the
						// caller's list is then cleared, so the same list object can't mention
						// them twice.
						JSONArray atJson = new JSONArray(atMembers);
						message.setAttribute("em_at_list", atJson);
						atMembers.clear();
					}

					message.addBody(txtBody);
					// 设置要发给谁,用户username或者群聊groupid

					message.setReceipt(toChatUserID);
					// 把messgage加到conversation中
					if (conversation != null)
						conversation.addMessage(message);

					// 通知聊天界面刷新
					notifyView("NOTIFY_CHAT_VIEW", true);
					mContent = null;
				}
			} catch (Exception e) {
				Log.e("HxChatClassSentText", e.toString());
			}
		}
	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 发送文字消息
	 */
	public void sendText2(String content, long PMSID) {
		if (getPMSStatus()) {
			mPmsid = PMSID;
			try {
				if (content.length() > 0) {
					EMMessage message = EMMessage.createSendMessage(Type.TXT);

					Forward mForward = Attribute(message);
					mForward.setPMSID(mPmsid);
					mForward.setCont(content);

					if (chatType == CHATTYPE_GROUP) {
						message.setChatType(ChatType.GroupChat);
					} else if (chatType == CHATTYPE_CHATROOM) {
						message.setChatType(ChatType.ChatRoom);
					}

					TextMessageBody txtBody = new TextMessageBody(content);
					if (PMSID == -1 && mContent != null) {
						message.setAttribute("ucux", mContent);
					} else {
						mForward.setPMSID(PMSID);
						message.setAttribute("ucux",
								Util_encoderKt.urlEncode(FastJsonKt
										.toJson(mForward)));
					}

					message.addBody(txtBody);
					// 设置要发给谁,用户username或者群聊groupid

					message.setReceipt(toChatUserID);
					// 把messgage加到conversation中

					if (conversation != null)
						conversation.addMessage(message);

					// 通知聊天界面刷新
					notifyView("NOTIFY_CHAT_VIEW", true);
					mContent = null;
				}
			} catch (Exception e) {
				Log.e("HxChatClassSentText", e.toString());
			}
		}
	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 发送图片消息
	 */
	@Override
	public void sendPicture(String filePath, long PMSID) {
		// Builds an image message for toChatUserID; notifyView is passed false, so the input box
		// is left alone, unlike text sends.
		if (getPMSStatus()) {
			try {
				if (filePath.length() > 0) {
					String to = toChatUserID;
					final EMMessage message = EMMessage
							.createSendMessage(Type.IMAGE);
					if (chatType == CHATTYPE_GROUP)
						message.setChatType(ChatType.GroupChat);
					else if (chatType == CHATTYPE_CHATROOM)
						message.setChatType(ChatType.ChatRoom);
					ucux.entity.session.pm.Forward mForward = Attribute(message);
					mForward.setCont("");
					mForward.setPMSID(PMSID);
					message.setAttribute("ucux",
							Util_encoderKt.urlEncode(FastJsonKt
									.toJson(mForward)));
					message.setReceipt(to);
					ImageMessageBody body = new ImageMessageBody(
							new File(filePath));
					message.addBody(body);
					if (conversation != null)
						conversation.addMessage(message);
					notifyView("NOTIFY_CHAT_VIEW", false);
				}
			} catch (Exception e) {
				Log.e("HXChatClassSendPicture", e.toString());
			}
		}
	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 发送视频消息
	 */
	@Override
	public void sendVideo(String filePath, String thumbPath, int duration,
			long PMSID) {
		// A missing video file silently sends nothing; no toast is shown here.
		if (getPMSStatus()) {
			File videoFile = new File(filePath);
			if (videoFile.exists()) {
				try {
					EMMessage message = EMMessage
							.createSendMessage(Type.VIDEO);
					if (chatType == CHATTYPE_GROUP)
						message.setChatType(ChatType.GroupChat);
					else if (chatType == CHATTYPE_CHATROOM)
						message.setChatType(ChatType.ChatRoom);
					String to = toChatUserID;
					Forward mForward = Attribute(message);
					mForward.setCont("");
					mForward.setPMSID(PMSID);
					message.setAttribute("ucux",
							Util_encoderKt.urlEncode(FastJsonKt
									.toJson(mForward)));
					message.setReceipt(to);
					// With no duration given, a size-based value is used: a 2,500,000-byte file
					// gives 2,500,000 / 100000 = 25. A non-zero duration is always kept as passed.
					Long len = videoFile.length() / 100000;
					int i = duration;
					if (duration == 0 && len != null) {
						i = len.intValue();
					}
					VideoMessageBody body = new VideoMessageBody(videoFile,
							thumbPath, i, videoFile.length());
					message.addBody(body);
					if (conversation != null)
						conversation.addMessage(message);
					notifyView("NOTIFY_CHAT_VIEW", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 从图库中选择图片
	 */
	@Override
	public void sendPicByUri(Uri selectedImage, long PMSID) {
		// Resolves a gallery URI to a file path through the content resolver's DATA column. When
		// the resolver returns no cursor, the URI's own path is tried as a file. Either failure
		// shows a centred toast and sends nothing.
		if (getPMSStatus()) {
			Cursor cursor = mContext.getContentResolver().query(selectedImage,
					null, null, null, null);
			String st8 = mContext.getResources().getString(
					R.string.cant_find_pictures);
			if (cursor != null) {
				String picturePath = null;
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex >= 0)
						picturePath = cursor.getString(columnIndex);
				}
				cursor.close();
				cursor = null;

				// A path read back as the literal text "null" is treated the same as no path.
				if (picturePath == null || picturePath.equals("null")) {
					Toast toast = Toast.makeText(mContext, st8,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				sendPicture(picturePath, PMSID);
			} else {
				File file = new File(selectedImage.getPath());
				if (!file.exists()) {
					Toast toast = Toast.makeText(mContext, st8,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;

				}
				sendPicture(file.getAbsolutePath(), PMSID);
			}

		}
	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 发送文件消息
	 */
	@Override
	public void sendFile(Uri uri, long PMSID) {
		if (getPMSStatus()) {
			// Resolves the URI to a real path, then rejects missing files and files over 10 * 1024
			// * 1024 = 10,485,760 bytes with a toast before building anything.
			String filePath = Util_uriKt.getReallyPath(uri, mContext);
			File file = new File(filePath);
			if (file == null || !file.exists()) {
				String st7 = mContext.getResources().getString(
						R.string.File_does_not_exist);
				AppUtil.showTostMsg(mContext, st7);
				return;
			}
			if (file.length() > 10 * 1024 * 1024) {
				String st6 = mContext.getResources().getString(
						R.string.The_file_is_not_greater_than_10_m);
				AppUtil.showTostMsg(mContext, st6);
				return;

			}
			try {
				EMMessage message = EMMessage.createSendMessage(Type.FILE);
				if (chatType == CHATTYPE_GROUP)
					message.setChatType(ChatType.GroupChat);
				else if (chatType == CHATTYPE_CHATROOM)
					message.setChatType(ChatType.ChatRoom);
				message.setReceipt(toChatUserID);
				Forward mForward = Attribute(message);
				mForward.setCont("");
				mForward.setPMSID(PMSID);
				message.setAttribute("ucux",
						Util_encoderKt.urlEncode(FastJsonKt.toJson(mForward)));

				final NormalFileMessageBody body = new NormalFileMessageBody(
						new File(filePath));
				message.addBody(body);
				// Unlike sendText, there is no null check here: without a prior init call this
				// throws, and the catch shows the exception text as a toast.
				conversation.addMessage(message);

				notifyView("NOTIFY_CHAT_VIEW", false);
			} catch (Exception e) {
				Log.e("HXChatClassSendPicture", e.toString());
				e.printStackTrace();
				AppUtil.showTostMsg(mContext, ExceptionUtil.getMessage(e));
			}
		}
	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 以文本消息发送文件内容
	 */
	@Override
	public void sendFile(FileContent fileContent, long PMSID) {
		// Sends the file's metadata as JSON text through sendText2 instead of uploading a file
		// body.
		String cont = FastJsonKt.toJson(fileContent);
		sendText2(cont, PMSID);
	}

	/**
	 * 
	 * <li>发送消息</li>
	 * <p>
	 * 发送语音消息
	 */
	@Override
	public void sendVoice(String filePath, String fileName, String length,
			boolean isResend, long PMSID) {
		if (getPMSStatus()) {
			File file = new File(filePath);
			if (file.exists()) {
				try {
					EMMessage message = EMMessage
							.createSendMessage(Type.VOICE);

					if (chatType == CHATTYPE_GROUP)
						message.setChatType(ChatType.GroupChat);
					else if (chatType == CHATTYPE_CHATROOM)
						message.setChatType(ChatType.ChatRoom);
					message.setReceipt(toChatUserID);
					// The length text must parse as an integer, for example "7" gives 7. Otherwise
					// NumberFormatException is caught and nothing is sent.
					int len = Integer.parseInt(length);
					VoiceMessageBody body = new VoiceMessageBody(new File(
							filePath), len);
					message.addBody(body);
					Forward mForward = Attribute(message);
					mForward.setCont("");
					mForward.setPMSID(PMSID);
					message.setAttribute("ucux",
							Util_encoderKt.urlEncode(FastJsonKt
									.toJson(mForward)));
					conversation.addMessage(message);
					notifyView("NOTIFY_CHAT_VIEW", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发送位置消息
	 */
	@Override
	public void sendLocationMsg(double latitude, double longitude,
			String imagePath, String locationAddress, long PMSID) {
		// Builds a location body from the address and coordinates for toChatUserID. Failures are
		// logged and swallowed, with no toast.
		if (getPMSStatus()) {
			try {
				EMMessage message = EMMessage
						.createSendMessage(Type.LOCATION);
				if (chatType == CHATTYPE_GROUP)
					message.setChatType(ChatType.GroupChat);
				else if (chatType == CHATTYPE_CHATROOM)
					message.setChatType(ChatType.ChatRoom);
				LocationMessageBody locBody = new LocationMessageBody(
						locationAddress, latitude, longitude);
				message.addBody(locBody);
				Forward mForward = Attribute(message);
				mForward.setCont("");
				// Uses the PMSID argument of this send.
				mForward.setPMSID(PMSID);
				message.setAttribute("ucux",
						Util_encoderKt.urlEncode(FastJsonKt.toJson(mForward)));
				message.setReceipt(toChatUserID);
				// 把message加到conversation中
				conversation.addMessage(message);
				notifyView("NOTIFY_CHAT_VIEW", false);
			} catch (Exception e) {
				Log.e("HXChatClassSendPicture", e.toString());
				e.printStackTrace();
			}
		}
	}

	private GroupListener groupListener;

	
	/**
	 * TODO 群聊相关接口暂不处理
	 */
	public EMGroup group;
	public EMChatRoom room;

	/*
	 * 如果是群聊，初始化GroupListner
	 */
	@Override
	public void onGroupViewCreation() {
		// Looks up the group for the current chat id and registers a change listener;
		// stopControls(1) removes it again.
		group = EMGroupManager.getInstance().getGroup(toChatUserID);
		groupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
	}

	/**
	 * Group change callbacks registered by onGroupViewCreation; the two that act marshal onto the
	 * UI thread of the UXchatActivity held in mContext.
	 */
	class GroupListener implements EMGroupChangeListener {

		/**
		 * 监听群主将群解散
		 */
		@Override
		public void onGroupDestroy(final String groupId, final String groupName) {
			((UXchatActivity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (GROUP_HOME) {
					}
					if (toChatUserID.equals(groupId)) {
					}
				}
			});
		}

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {

		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {
			// 用户申请加入群聊

		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {

		}

		/**
		 * 用户被移出群时触发的事件
		 */
		@Override
		public void onUserRemoved(String groupId, final String groupName) {
			((UXchatActivity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (GROUP_HOME) {
					}
				}
			});
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {

		}

	}

	@Override
	public void contentType() {

	}

	/**
	 * 检查是是否已连接服务器
	 * 
	 * @return
	 */
	@Override
	public boolean isConnected() {
		return EMChatManager.getInstance().isConnected();
	}

	/**
	 * 控件初始化
	 */
	@Override
	public void initControls() {
		// mContext must be a UXchatActivity or this cast throws. The activity is pushed onto the
		// helper's stack before the event listener is registered.
		YYHXSDKHelper sdkHelper = (YYHXSDKHelper) YYHXSDKHelper.getInstance();
		sdkHelper.pushActivity((UXchatActivity) mContext);
		registerEventListener();
	}

	/**
	 * 控件销毁
	 */
	@Override
	public void stopControls(int type) {
		// Type selects one teardown: 0 pops the activity and unregisters events, 1 removes the
		// group listener, 2 leaves the chat room, 3 clears the local conversation. Any other value
		// does nothing.
		switch (type) {
		case 0:// 停止消息监听
			YYHXSDKHelper sdkHelper = (YYHXSDKHelper) YYHXSDKHelper
					.getInstance();
			sdkHelper.popActivity((UXchatActivity) mContext);
			unregisterEventListener();
			break;
		case 1:// 停止群聊
			if (groupListener != null) {
				EMGroupManager.getInstance().removeGroupChangeListener(
						groupListener);
			}
			break;
		case 2:// 停止聊天室
			EMChatManager.getInstance().leaveChatRoom(toChatUserID);
			break;
		case 3:// 清空会话
			EMChatManager.getInstance().clearConversation(toChatUserID);
			break;
		}
	}

	/**
	 * 通知更新视图
	 * 
	 * @param type
	 *            视图类型
	 * @param notify
	 */
	@Override
	public void notifyView(String type, boolean notify) {
		if (mHashMap == null) {
			mHashMap = new HashMap<String, Object>();
		} else {
			mHashMap.clear();
		}
		// Subscribers read the boolean under "NOTIFY_EDITTEXT_NULL" to decide whether to clear the
		// input, and the view type under "NOTIFY_CHAT_VIEW"; the post uses that same string as its
		// tag.
		mHashMap.put("NOTIFY_EDITTEXT_NULL", notify);
		mHashMap.put("NOTIFY_CHAT_VIEW", type);
		EventBus.getDefault().post(mHashMap, "NOTIFY_CHAT_VIEW");
	}

	/**
	 * 消息转发
	 * 
	 * @param lBaseContentJson
	 * @param pmsid
	 * @param toChatID
	 */
	@Override
	public void transtale(String lBaseContentJson, long pmsid, String toChatID) {

		// Re-sends stored content to a chat, choosing the path by content type. An empty JSON
		// string does nothing. An image without a local path falls through to the generic text
		// branch at the end, and a file with neither a local path nor a positive FID sends
		// nothing.
		if (lBaseContentJson.length() > 0) {
			// base_cont转换
			BaseContent lBaseCont = BaseContent.toRealContent(lBaseContentJson);
			if (lBaseCont.getType() == ContentType.Text) {
				// text
				String text = lBaseCont.getDesc();
				sendText(text, pmsid, null);
			} else if (lBaseCont.getType() == ContentType.Image
					&& ((ImageContent) lBaseCont).getLocalPath() != null) {
				// image
				sendPicture(((ImageContent) lBaseCont).getLocalPath(), pmsid);
			} else if (lBaseCont.getType() == ContentType.Video) {
				// video
				VideoContent videoContent = ((VideoContent) lBaseCont);
				if (!TextUtils.isEmpty(videoContent.getLocalDataUrl())) {
					String filePath = videoContent.getLocalDataUrl();
					String thumbPath = videoContent.getLocalThumbUrl();
					int duration = (int) videoContent.getDuration();

					sendVideo(filePath, thumbPath, duration, pmsid);
				}
			} else if (lBaseCont.getType() == ContentType.File) {
				FileContent fileContent = (FileContent) lBaseCont;
				if (!TextUtils.isEmpty(fileContent.LocalFileUrl)) {
					File file = new File(fileContent.LocalFileUrl);
					Uri uri = Uri.fromFile(file);
					// A local file is converted to a file URI so it passes through sendFile's
					// existence and size checks.
					sendFile(uri, pmsid);
				} else if (fileContent.FID > 0) {
					try {
						EMMessage message = EMMessage
								.createSendMessage(Type.TXT);
						if (chatType == CHATTYPE_GROUP)
							message.setChatType(ChatType.GroupChat);
						else if (chatType == CHATTYPE_CHATROOM)
							message.setChatType(ChatType.ChatRoom);

						// These branches send a text message whose body is a single space. The
						// real content is the original JSON in the Forward's Cont, and it goes to
						// toChatID instead of toChatUserID; getPMSStatus is not consulted here.
						TextMessageBody txtBody = new TextMessageBody(" ");

						Forward lForward = Attribute(message);
						lForward.setCont(lBaseContentJson);
						lForward.setPMSID(pmsid);
						String content = Util_encoderKt.urlEncode(FastJsonKt.toJson(lForward));
						message.setAttribute("ucux",
								content);
						message.addBody(txtBody);
						// 设置要发给谁,用户username或者群聊groupid

						message.setReceipt(toChatID);
						// 把messgage加到conversation中
						conversation.addMessage(message);
						notifyView("NOTIFY_CHAT_VIEW", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				EMMessage message = EMMessage.createSendMessage(Type.TXT);
				if (chatType == CHATTYPE_GROUP)
					message.setChatType(ChatType.GroupChat);
				else if (chatType == CHATTYPE_CHATROOM)
					message.setChatType(ChatType.ChatRoom);

				TextMessageBody txtBody = new TextMessageBody(" ");

				Forward lForward = Attribute(message);
				lForward.setCont(lBaseContentJson);
				lForward.setPMSID(pmsid);
				String content = Util_encoderKt.urlEncode(FastJsonKt.toJson(lForward));
				message.setAttribute("ucux", content);
				message.addBody(txtBody);
				// 设置要发给谁,用户username或者群聊groupid

				message.setReceipt(toChatID);
				// 把messgage加到conversation中
				conversation.addMessage(message);
				notifyView("NOTIFY_CHAT_VIEW", true);
			}

		}

	}

	/**
	 * 重新发送消息
	 */
	@Override
	public void resendMessage(int position, IOnEventMsgListener lListener) {
		EMMessage msg = null;
		// Looks up the message by its index in the loaded conversation. Resetting the status to
		// CREATE lets it be sent again, and the listener gets the same position back. Example:
		// position 3 yields onSuccess(3).
		msg = conversation.getMessage(position);

		msg.status = com.easemob.chat.EMMessage.Status.CREATE;
		lListener.onSuccess(position);
	}

	/**
	 * 删除消息
	 * 
	 * @param msgId
	 */
	@Override
	public void removeMessage(String msgId, IOnEventMsgListener lListener) {
		// Removes by message id from the conversation set up in init, then reports 0 to the
		// listener.
		conversation.removeMessage(msgId);
		lListener.onSuccess(0);
	}

	/**
	 * 检查交互是否正常
	 * 
	 * @return
	 */
	private boolean getPMSStatus() {

		// Returns true when there is no session or the status allows sending. AllForbid blocks
		// everyone except the user whose UID equals the session's CUID. Close and both blacklist
		// states block with a toast carrying the reason.
		String msg = null;
		if (mPMSession != null) {
			switch (PMSStatus.valueOf(mPMSession.getStatus()))// 本人所处的会话状态
			{
			case AllForbid://全部禁言
				if (mPMSession.getCUID() == AppDataCache.instance()
						.getUser().getUID()) {
					break;
				}
				msg = "管理员设置了全员禁言";
				break;

			case Close:
				msg = "关闭";
				break;

			case InHisBlackList://我在对方的黑名单
				msg = "我在对方的黑名单";
				break;

			case InMyBlackList://对方已被我拉至黑名单
				msg = "对方已被你拉至黑名单";
				break;

			case Normal:
				break;

			default:
				break;

			}
			if (msg != null) {
				AppUtil.showTostMsg(mContext, msg);
				return false;
			}
		}

		return true;
	}

	/**
	 * 更新会话信息
	 */
	@Override
	public void converContain(Object object) {
		// The passed object replaces the session only when one is already held. A session that
		// started null stays null, so getPMSStatus keeps returning true.
		if (mPMSession != null) {
			mPMSession = (PMSessionResult) object;
		}
	}
}
