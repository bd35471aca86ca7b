/*
 * Registers two activities with Robolectric's shadow package manager so that implicit pick and
 * crop intents for images resolve to them; install has to run before either intent is launched.
 * Pick reads the external images table and pairs each row's name with a Uri built from its _id.
 * Crop turns its data Uri back into a file path through path(), which recognises the Uris that
 * Pick returns. Both activities answer through setResult and finish.
 */
package ucux.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's gallery and crop screens, which the app asks for a picture (ACTION_PICK of image/*) and
 * to crop it (com.android.camera.action.CROP): the gallery lists the pictures of the media index by
 * name and answers the one tapped; the crop screen's 保存 scales it to outputX x outputY and writes it
 * as JPEG to EXTRA_OUTPUT (or answers it as "data" where return-data asks).
 */
public final class DeviceGallery {

    private DeviceGallery() {
    }

    /** Installs both screens, as the device's own apps answering those intents. */
    public static void install() {
        filter(Pick.class, new IntentFilter(Intent.ACTION_PICK));
        filter(Crop.class, new IntentFilter("com.android.camera.action.CROP"));
    }

    private static void filter(Class<? extends Activity> screen, IntentFilter filter) {
        try {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        ComponentName c = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    public static class Pick extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<String> names = new ArrayList<>();
            List<Uri> uris = new ArrayList<>();
            // Asks for all columns of every row; a null cursor leaves the list empty, and
            // try-with-resources closes the cursor.
            try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    names.add(c.getString(c.getColumnIndex("_display_name")));
                    // names and uris grow together, so one list position indexes both. The Uri is
                    // the table's Uri with the row's _id as its last segment, which is the form
                    // path() matches.
                    uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(c.getColumnIndex("_id"))));
                }
            }
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener((parent, view, position, id) -> {
                // The tapped picture's Uri goes back as the result data; leaving the screen any
                // other way keeps the default cancelled result.
                setResult(RESULT_OK, new Intent().setData(uris.get(position)));
                finish();
            });
            setContentView(list);
        }
    }

    public static class Crop extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bitmap picture = BitmapFactory.decodeFile(path(getIntent().getData()));
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            ImageView view = new ImageView(this);
            view.setImageBitmap(picture);
            // A height of 0 with weight 1 gives the image all the height the button leaves.
            root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            Button save = new Button(this);
            save.setText("保存");
            save.setOnClickListener(v -> {
                try {
                    // Without outputX and outputY the picture keeps its size. With them it is
                    // stretched to exactly that size, so 800x600 asked for 200x200 becomes 200x200
                    // and does not keep its aspect ratio.
                    int w = getIntent().getIntExtra("outputX", picture.getWidth());
                    int h = getIntent().getIntExtra("outputY", picture.getHeight());
                    Bitmap cropped = Bitmap.createScaledBitmap(picture, w, h, true);
                    Intent result = new Intent();
                    // With return-data, the bitmap travels in the result extras and no file is
                    // written. Otherwise, EXTRA_OUTPUT's path is opened as a local file and
                    // receives the JPEG at quality 90.
                    if (getIntent().getBooleanExtra("return-data", false)) {
                        result.putExtra("data", cropped);
                    } else {
                        Uri out = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
                            cropped.compress(Bitmap.CompressFormat.JPEG, 90, f);
                        }
                        result.setData(out);
                    }
                    setResult(RESULT_OK, result);
                    finish();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            root.addView(save);
            setContentView(root);
        }

        /** The file of a picture: a file: Uri's path, or the media index's _data of a content: one. */
        private String path(Uri uri) {
            if ("file".equals(uri.getScheme())) return uri.getPath();
            try (Cursor c = getContentResolver().query(uri, null, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    // Matches the Uri's last segment against each row's _id: a Uri ending in 7
                    // finds the row whose _id is 7 and returns that row's _data.
                    if (uri.getLastPathSegment().equals(c.getString(c.getColumnIndex("_id")))) return c.getString(c.getColumnIndex("_data"));
                }
            }
            // With no matching row, or with no cursor, the lookup throws, and Crop's onCreate
            // fails.
            throw new IllegalArgumentException("no picture " + uri);
        }
    }
}
