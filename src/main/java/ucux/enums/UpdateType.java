package ucux.enums;

/**
 * Result of comparing the app version with the server's: no update, suggested, or forced.
 */
public enum UpdateType {
    None,
    Suggest,
    Force
}
