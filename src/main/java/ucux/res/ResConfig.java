package ucux.res;

import ucux.bl.R;

/**
 * Default resources shared by the image loading code.
 */
public class ResConfig {
    /** Placeholder for a missing user picture. */
    public static final int DEF_AVATAR = R.drawable.skin_ph_avatar;
    /** Placeholder for a missing sub-app icon. */
    public static final int DEF_SUB_APP = R.drawable.skin_ph_subapp;
    /** Animation run when a loaded image is shown. */
    public static final int DEF_IMAGE_LOAD_ANIM = android.R.anim.fade_in;
}
