package ucux.entity.base;

/**
 * Result of signing in: the session token and user id, the app version info, and, for a first
 * sign-in on a new device, the flag and message of the verification step.
 */
public class AccessToken {
    public String Token;
    public long UID;
    public VersionInfo Ver;
    public String Pwd;
    public boolean IsFirstDev;
    public String VerifyMsg;
}
