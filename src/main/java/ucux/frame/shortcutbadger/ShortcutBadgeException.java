package ucux.frame.shortcutbadger;

/**
 * A launcher refused or failed to show the badge.
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
