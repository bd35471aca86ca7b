/*
 * Reports success, an error code with its text, or progress with a status string.
 */
package ucux.frame.delegate;

/**
 * 一条消息的发送结果
 */
public interface IMessageListener {
    void onMessageSuccess();

    void onMessageError(int code, String msg);

    void onMessageProgress(int progress, String status);
}
