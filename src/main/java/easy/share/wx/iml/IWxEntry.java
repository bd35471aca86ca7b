/*
 * Hooks an entry screen forwards: each new intent, and its own creation.
 */
package easy.share.wx.iml;

import android.content.Intent;

public interface IWxEntry {
    void onNewIntent(Intent intent);

    void onActivityCreate();
}
