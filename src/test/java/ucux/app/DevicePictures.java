package ucux.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures on the device as a picker finds them: PNG files in DCIM/Camera of the external storage
 * and the media index (the "media" provider) listing them, newest first.
 */
public final class DevicePictures {

    private static final List<File> pictures = new ArrayList<>();

    private DevicePictures() {
    }

    /** Writes count pictures (each a plain colour) and registers the media index that lists them. */
    public static List<File> put(int count) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
        pictures.clear();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        for (int i = 1; i <= count; i++) {
            File f = new File(dir, "IMG_000" + i + ".png");
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            new Canvas(b).drawColor(colours[(i - 1) % colours.length]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(0, f);
        }
        Robolectric.setupContentProvider(Media.class, "media");
        return new ArrayList<>(pictures);
    }

    /** The media index: every picture written, with the columns asked for. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection
                    : new String[]{"_id", "_data", "date_added", "_display_name", "mime_type", "_size"};
            MatrixCursor c = new MatrixCursor(columns);
            long id = pictures.size();
            for (File f : pictures) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) row[i] = value(columns[i], f, id);
                c.addRow(row);
                id--;
            }
            return c;
        }

        private static Object value(String column, File f, long id) {
            switch (column) {
                case "_id":
                    return id;
                case "_data":
                    return f.getAbsolutePath();
                case "date_added":
                case "datetaken":
                case "date_modified":
                    return f.lastModified() / 1000 + id;
                case "_display_name":
                case "title":
                    return f.getName();
                case "mime_type":
                    return "image/png";
                case "_size":
                    return f.length();
                case "width":
                    return 64;
                case "height":
                    return 48;
                default:
                    return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
