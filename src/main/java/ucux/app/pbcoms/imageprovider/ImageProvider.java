/*
 * Queries the device media store for JPEG, PNG and BMP images of non-zero size, newest first, and
 * groups them into folders by parent directory. Each directory is scanned once, on its first hit,
 * for files with image suffixes, and the newest image found there becomes its cover. When asked, a
 * separate latest folder is put first, holding the paths of up to latestCount of the newest
 * images, with the newest image as its cover. Returns null when the query yields no rows.
 */
package ucux.app.pbcoms.imageprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImageProvider {

    private static String[] getImageFilterMimeTypes() {
        return new String[]{"image/jpeg", "image/png", "image/bmp"};
    }

    private static String[] getImageFilterSuffixs() {
        return new String[]{".jpg", ".png", ".jpeg", ".bmp"};
    }

    private static Cursor getImageCursor(Context context) {
        String[] projection = {"_id", "_data", "date_added", "_display_name"};
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append("mime_type");
        // The three placeholders line up with the three MIME types from getImageFilterMimeTypes,
        // giving (mime_type=? or mime_type=? or mime_type=?) and _size > 0.
        sb.append("=? or ").append("mime_type").append("=? or ").append("mime_type").append("=?) and ")
                .append("_size").append(" > 0");
        String selection = sb.toString();
        String[] selectionArgs = ImageProvider.getImageFilterMimeTypes();
        // Sorts by the date_added column, the same column name the image table uses, so the newest
        // images come first.
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(imageUri, projection, selection, selectionArgs, sortOrder);
        return mCursor;
    }

    public static List<ImageFolder> getImageFolderList(Context context) {
        return getImageFolderList(context, false, 0, null);
    }

    public static List<ImageFolder> getImageFolderList(Context context, boolean containsLatest, int latestCount
            , String latestDirName) {
        Cursor mCursor = getImageCursor(context);
        if (mCursor == null || mCursor.getCount() <= 0)
            return null;
        int pathColumn = mCursor.getColumnIndexOrThrow("_data");
        mCursor.getColumnIndexOrThrow("date_added");
        Map<String, ImageFolder> folderHashMap = new HashMap<>();
        List<ImageFolder> folders = new ArrayList<>();
        ImageFolder latestFolder = null;
        List<String> latestItems = null;
        ImageItem imageItemClone = new ImageItem();
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(pathColumn);
            File file = new File(path);
            // Rows whose file no longer exists on disk are skipped entirely, so they count toward
            // neither the folders nor the latest list.
            if (file.exists()) {
                ImageItem imageItem = (ImageItem) imageItemClone.clone();
                imageItem.Path = path;
                imageItem.Name = file.getName();
                if (containsLatest) {
                    if (latestFolder == null) {
                        latestFolder = new ImageFolder();
                        latestFolder.Name = latestDirName;
                        latestFolder.Path = latestDirName;
                        latestFolder.Cover = imageItem;
                        latestItems = new ArrayList<>();
                    }
                    // Rows arrive newest first, so with latestCount 20 this keeps the 20 newest
                    // images that exist on disk.
                    if (latestItems.size() < latestCount) {
                        latestItems.add(path);
                    }
                }
                File dirFile = file.getParentFile();
                if (dirFile != null) {
                    String dirPath = dirFile.getAbsolutePath();
                    // Only the first image seen in each directory creates its folder, so that
                    // newest image becomes the cover and later rows from the same directory add
                    // nothing.
                    if (!folderHashMap.containsKey(dirPath)) {
                        // A folder's contents and count come from the directory listing, not from
                        // the media store. They can include image files the store has not indexed,
                        // and they leave out names whose suffix differs in case, such as .JPG.
                        String[] items = dirFile.list(new FilenameFilter() {

                            public boolean accept(File dir, String filename) {
                                boolean z = false;
                                for (String item : ImageProvider.getImageFilterSuffixs()) {
                                    if (filename.endsWith(item)) {
                                        z = true;
                                        break;
                                    }
                                }
                                return z;
                            }

                        });
                        // A directory that cannot be listed yields null and gets no folder.
                        if (items != null) {
                            int picSize = items.length;
                            ImageFolder folder = new ImageFolder();
                            folder.Path = dirPath;
                            folder.Count = picSize;
                            folder.Cover = imageItem;
                            folder.Name = dirFile.getName();
                            folder.setImageItemsByItemNames(items);
                            folderHashMap.put(dirPath, folder);
                            folders.add(folder);
                        }
                    }
                }
            }
        }
        mCursor.close();
        // The latest folder is added only when at least one real folder exists. Its count is the
        // number of paths kept, which can be fewer than latestCount.
        if (containsLatest && folders.size() > 0) {
            List<ImageItem> imageItems = new ArrayList<>(latestItems.size());
            for (String item : latestItems) {
                ImageItem imageItem = (ImageItem) imageItemClone.clone();
                imageItem.Path = item;
                imageItems.add(imageItem);
            }
            latestFolder.setImageItems(imageItems);
            latestFolder.Count = latestItems.size();
            folders.add(0, latestFolder);
        }
        return folders;
    }
}
