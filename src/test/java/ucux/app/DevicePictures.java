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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures and videos on the device as a picker finds them: PNG files and MP4 videos (their header:
 * length and key frames, no picture data) in DCIM/Camera of the external storage and the media
 * index (the "media" provider) listing them, newest first; the pictures' gallery and crop screens (DeviceGallery).
 */
public final class DevicePictures {

    private static final List<File> pictures = new ArrayList<>();
    private static final List<File> videos = new ArrayList<>();
    /** The length of each device video, as its header and the media index give it. */
    private static final int VIDEO_MILLIS = 6000;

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
        DeviceGallery.install();
        return new ArrayList<>(pictures);
    }

    /** Writes count videos, each 6 s long with a key frame every 25 frames, and registers the media index. */
    public static List<File> putVideos(int count) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
        videos.clear();
        for (int i = 1; i <= count; i++) {
            File f = new File(dir, "VID_000" + i + ".mp4");
            video(f, VIDEO_MILLIS);
            videos.add(0, f);
        }
        Robolectric.setupContentProvider(Media.class, "media");
        return new ArrayList<>(videos);
    }

    /** An MP4 video's header: its length (ms) in moov/mvhd, a key frame every 25 frames in its video trak's stss. */
    public static void video(File f, int millis) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(box("ftyp", "isom".getBytes("UTF-8"), ints(0)));
        out.write(box("moov", box("mvhd", ints(0, 0, 0, 1000, millis), new byte[80]),
                box("trak", box("mdia", box("hdlr", ints(0, 0), "vide".getBytes("UTF-8"), new byte[13]),
                        box("minf", box("stbl", box("stss", ints(0, 2, 1, 26))))))));
        Files.write(f.toPath(), out.toByteArray());
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.write(part);
        return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes("UTF-8")).put(body.toByteArray()).array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    /** The media index: every picture or, asked for videos, every video written, with the columns asked for. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection
                    : new String[]{"_id", "_data", "date_added", "datetaken", "duration", "_display_name", "title", "mime_type", "_size"};
            MatrixCursor c = new MatrixCursor(columns);
            List<File> files = uri.getPath().contains("/video/") ? videos : pictures;
            long id = files.size();
            for (File f : files) {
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
                case "date_modified":
                    return f.lastModified() / 1000 + id;
                case "datetaken":
                    return f.lastModified() + id * 1000;
                case "_display_name":
                case "title":
                    return f.getName();
                case "mime_type":
                    return f.getName().endsWith(".mp4") ? "video/mp4" : "image/png";
                case "_size":
                    return f.length();
                case "duration":
                    return (long) VIDEO_MILLIS;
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
