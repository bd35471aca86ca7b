package easy.skin;

import android.content.Context;

/**
 * Holds the skin in use. Until a skin package is set, the app's own resources are the skin.
 */
public class SkinManager {

    private static final SkinManager sInstance = new SkinManager();

    public static SkinManager getInstance() {
        return sInstance;
    }

    private Context mContext;
    private ResourceManager mResourceManager;

    private SkinManager() {
    }

    /** Keeps the application context; the app's resources become the default skin. */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mResourceManager = new ResourceManager(mContext.getResources(), mContext.getPackageName());
    }

    public boolean isInit() {
        return mResourceManager != null;
    }

    /** Whether a skin package other than the app itself supplies the resources. */
    public boolean isUseSkin() {
        return mResourceManager != null && !mResourceManager.getPackageName().equals(mContext.getPackageName());
    }

    public ResourceManager getResourceManager() {
        if (mResourceManager == null) {
            throw new IllegalStateException("SkinManager.init was not called");
        }
        return mResourceManager;
    }

    /** The entry name of one of the app's resources. */
    String getEntryName(int resId) {
        return mContext.getResources().getResourceEntryName(resId);
    }
}
