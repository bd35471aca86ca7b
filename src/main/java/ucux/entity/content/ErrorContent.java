package ucux.entity.content;

import ucux.enums.ContentType;

/**
 * Stands for content that could not be parsed; it shows its message as text.
 */
public class ErrorContent extends BaseContent {

    public ErrorContent() {
        this.type = ContentType.Text;
    }

    public ErrorContent(String message) {
        this();
        this.desc = message;
    }
}
