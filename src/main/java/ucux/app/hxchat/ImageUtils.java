/*
 * Maps an image URL to a local path in the SDK image directory by keeping the text after the last
 * slash; thumbnails get a th prefix.
 */
package ucux.app.hxchat;

import com.easemob.util.PathUtil;

public class ImageUtils {

	public static String getImagePath(String remoteUrl) {

		if (remoteUrl == null) {
			return "";
		}
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl
				.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		return path;

	}

	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		if (thumbRemoteUrl == null) {
			return "";
		}
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl
				.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		// For example, a/b.jpg becomes imageDir/thb.jpg, while a null URL gives an empty string.
		String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
		return path;
	}
}
