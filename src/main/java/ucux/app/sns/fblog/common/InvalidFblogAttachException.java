/*
 * Unchecked exception that carries the attachment type it was raised for, with the usual message
 * and cause constructors.
 */
package ucux.app.sns.fblog.common;

public class InvalidFblogAttachException extends RuntimeException {

    private String attachType;

    public InvalidFblogAttachException(String attachType) {
        super();
        this.attachType = attachType;
    }

    public InvalidFblogAttachException(String attachType, String message) {
        super(message);
        this.attachType = attachType;
    }

    public InvalidFblogAttachException(String attachType, String message, Throwable cause) {
        super(message, cause);
        this.attachType = attachType;
    }

    public InvalidFblogAttachException(String attachType, Throwable cause) {
        super(cause);
        this.attachType = attachType;
    }

    /**
     * Type "1" gets its own message and every other value gets the general one; calling equals on
     * the literal lets a null type fall through to the general message.
     */
    public static InvalidFblogAttachException createInstance(String attachType) {
        if ("1".equals(attachType))
            return new InvalidFblogAttachException(attachType, "当前圈子暂未开通发语音功能，请联系管理员。");
        else
            return new InvalidFblogAttachException(attachType, "当前圈子暂未开通此功能，请联系管理员。");
    }
}
