/*
 * Builds a large-image URL by inserting "l" before the last dot of a thumbnail URL, so "pic/a.jpg"
 * becomes "pic/al.jpg"; empty input gives "".
 */
package ucux.entity.content;

import android.text.TextUtils;

public class ContentUtil {


    public static String getLargeImageUrl(String thumb){

        String url;
        if (TextUtils.isEmpty(thumb)) {
            url = "";
        } else {
            url = thumb;
            int pointP = url.lastIndexOf(".");
            // A missing dot, or one only at index 0, leaves the URL unchanged.
            if (pointP > 0) {
                String subThumb = url.substring(0, pointP);
                subThumb += "l";
                url = subThumb + url.substring(pointP, url.length());
            }
        }
        return url;
    }
}
