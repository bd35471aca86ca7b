// Stands in for the FBReader reader library's FBReaderIntents: with no reader engine bundled, a
// book is handed to whatever installed app views its file type.
package org.geometerplus.android.fbreader.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FBReaderIntents {
    public static void startReadBook(Context context, String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "text/plain")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
