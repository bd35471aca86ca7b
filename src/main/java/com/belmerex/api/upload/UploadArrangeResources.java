/*
 * Gathers the local files a Chapter needs uploaded: the chapter poster, each Kplist's image,
 * poster and assist file, and each Clips' thumbnail, slide file and resource. Every non-empty path
 * goes into the caller's map with a file type, and each distinct clip resource joins the caller's
 * video list. Then, for each collected video, FFmpegTools derives an idx file, which
 * UploadFileHelper uploads one at a time. Both collections belong to the caller and are filled in
 * place.
 */
package com.belmerex.api.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.api.UploadFileHelper;
import com.belmerex.api.model.Chapter;
import com.belmerex.api.model.Clips;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.util.UserInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 整理需要上传的资源用
 */

public class UploadArrangeResources {

	private static final String TAG = UploadArrangeResources.class
			.getSimpleName();

	private Chapter mChapter;

	private UserInfo mUserInfo;
	/*存放视频地址*/
	private List<Pair<Boolean, String>> videoPaths;
	/*存放其它资源的地址*/
	private Map<String, String> filePaths;

	/**
	 * References are stored as given, so run adds entries straight into the caller's map and list.
	 */
	public UploadArrangeResources(UserInfo userInfo, Chapter chapter,
			Map<String, String> localUrls, List<Pair<Boolean, String>> localVideoUrls) {
		this.filePaths = localUrls;
		this.videoPaths = localVideoUrls;
		this.mChapter = chapter;
		this.mUserInfo = userInfo;
	}

	public boolean run() {

		/** 整理出本地需要上传的资源列表 **/
		String coverURl = mChapter.getPoster();
		MyLog.i(TAG, "课时封面:" + coverURl);
		String fileType;
		// When FileTools reports no type, "pic" is used; slides fall back to "pdf" and clip
		// resources to "ts".
		if (!TextUtils.isEmpty(coverURl)) {
			fileType = FileTools.getFileType(coverURl);
			MyLog.i(TAG, fileType);
			if (TextUtils.isEmpty(fileType)) {
				filePaths.put(coverURl, "pic");
			} else {
				filePaths.put(coverURl, fileType);
			}
		}

		String videoURL = mChapter.getVideo_url();
		MyLog.i(TAG, "这个是整合后的视频路径?:" + videoURL);

		List<Kplist> listKplist = mChapter.getKplist();

		// getKplist and each getClips must not return null, or size throws a NullPointerException.
		for (int i = 0; i < listKplist.size(); i++) {

			Kplist mKplist = listKplist.get(i);
			String kplistImage = mKplist.getImage();
			MyLog.i(TAG, "知识点的封面:" + kplistImage);
			if (!TextUtils.isEmpty(kplistImage)) {
				fileType = FileTools.getFileType(kplistImage);
				MyLog.i(TAG, fileType);
				if (TextUtils.isEmpty(fileType)) {
					filePaths.put(kplistImage, "pic");
				} else {
					filePaths.put(kplistImage, fileType);
				}
			}

			String kplistPoster = mKplist.getPoster();
			MyLog.i(TAG, "知识点的封面:" + kplistPoster);

			if (!TextUtils.isEmpty(kplistPoster)) {
				fileType = FileTools.getFileType(kplistPoster);
				MyLog.i(TAG, fileType);
				if (TextUtils.isEmpty(fileType)) {
					filePaths.put(kplistPoster, "pic");
				} else {
					filePaths.put(kplistPoster, fileType);
				}
			}

			String Assist_url = mKplist.getAssist_url();
			MyLog.i(TAG, "pdf:" + Assist_url);
			if (!TextUtils.isEmpty(Assist_url)) {
				File file = new File(Assist_url);
				// The assist file is kept only if it exists and is not a directory; the slide file
				// below is checked only for existence.
				if(file.exists()&&!file.isDirectory()){
				fileType = FileTools.getFileType(Assist_url);
				MyLog.i(TAG, fileType);
				if (TextUtils.isEmpty(fileType)) {
					filePaths.put(Assist_url, "pic");
				} else {
					filePaths.put(Assist_url, fileType);
				}
				}
			}

			List<Clips> listClips = mKplist.getClips();
			MyLog.i(TAG, "知识元数组长度:" + listClips.size());
			for (int z = 0; z < listClips.size(); z++) {
				Clips mClips = listClips.get(z);
				String thumbnail = mClips.getThumbnail();
				MyLog.i(TAG, "知识元截图:" + thumbnail);
				if (!TextUtils.isEmpty(thumbnail)) {
					fileType = FileTools.getFileType(thumbnail);
					MyLog.i(TAG, fileType);
					if (TextUtils.isEmpty(fileType)) {
						filePaths.put(thumbnail, "pic");
					} else {
						filePaths.put(thumbnail, fileType);
					}
				}

				// Each getter in this chain must return non-null, or run throws.
				String slide_pdf = mClips.getContent().getSlide().getFile();
				MyLog.i(TAG, "知识元pdf文件:" + slide_pdf);
				if (!TextUtils.isEmpty(slide_pdf)) {
					File file = new File(slide_pdf);
					if(file.exists()){
					fileType = FileTools.getFileType(slide_pdf);
					MyLog.i(TAG, fileType);
					if (TextUtils.isEmpty(fileType)) {
						filePaths.put(slide_pdf, "pdf");
					} else {
						filePaths.put(slide_pdf, fileType);
					}
					}
				}

				String mp4url = mClips.getContent().getResource();
				boolean isAudioOnly = mClips.getContent().isAudio_only();
				MyLog.i(TAG, "知识元视频资源:" + mp4url);
				if (!TextUtils.isEmpty(mp4url)) {
					
					/*看resource是否存在如果存在就不加进去了*/
					boolean isExist = false;
					// Only the path is compared, so the first pair for a path keeps its audio
					// flag. If two clips share a.ts, the first audio-only and the second not, the
					// list holds only (true, a.ts).
					for (Pair<Boolean, String> pair: videoPaths) {
						isExist = mp4url.equals(pair.second);
						if (isExist) {
							break;
						}
					}
					if (!isExist) {
						videoPaths.add(new Pair<Boolean, String>(isAudioOnly,mp4url));
					}
					
					// The map is keyed by path, so a repeated resource simply overwrites its own
					// entry.
					fileType = FileTools.getFileType(mp4url);
					if (TextUtils.isEmpty(fileType)) {
						filePaths.put(mp4url, "ts");
					} else {
						filePaths.put(mp4url, fileType);
					}

				}
			}
		}

		MyLog.i(TAG, "gkh 视频资源size：" + videoPaths.size());
		boolean  uploadIdx;
		/*遍历所有的视频文件,获取idx文件,上传云端*/
		for (Pair<Boolean, String> pair: videoPaths) {
			MyLog.i(TAG, "gkh 视频资源：" + pair.second);
			String idxPath = FFmpegTools.tsparseridxFileMD5(BelmerexEngineImpl.mContext, pair.second);
			if (TextUtils.isEmpty(idxPath)) {
				MyLog.e(TAG, "gkh 获取idx失败");
				uploadIdx = false;
				return uploadIdx;
			}
			MyLog.i(TAG, "gkh idx路径：" + idxPath);
			try {
				File file = new File(idxPath);
				// The returned string is only logged, so any result that does not throw counts as
				// success.
				String ret = UploadFileHelper.uploadIdxSync(mUserInfo,file);
				MyLog.i(TAG, "gkh 上传idx文件：" + ret);
			} catch (Throwable e) {
				e.printStackTrace();
				MyLog.e(TAG, "gkh 上传idx文件：" + e.toString());
				uploadIdx = false;
				return uploadIdx;
			}
		}
		// Reached only when every video produced an idx path and uploaded without throwing; an
		// empty video list also gives true.
		uploadIdx = true;
		
		return uploadIdx;
	}

}
