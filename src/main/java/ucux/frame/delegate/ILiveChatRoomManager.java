/*
 * Joins and leaves the room; sendDmMessage reports its outcome through an IMessageListener.
 */
package ucux.frame.delegate;

/**
 * 直播间的弹幕聊天室
 */
public interface ILiveChatRoomManager {
    void join();

    void exit();

    void sendDmMessage(String content, IMessageListener listener);
}
