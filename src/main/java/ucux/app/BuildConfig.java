package ucux.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.coinsight.xyq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xyq";
  public static final int VERSION_CODE = 111;
  public static final String VERSION_NAME = "4.0.903181";
}
