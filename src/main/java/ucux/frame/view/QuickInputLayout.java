/*
 * Builds a comment bar in code: a row with an EditText and emoji, image and send buttons, then an
 * EmojiPanel and an image GridView that start hidden. Picked images are held in a SendGridAdapter.
 * The host activity must forward onActivityResult, so a picked image is copied to a local file and
 * added. prepareInfo and prepareInfoCmtContent read the text and images for sending, and
 * clearContent resets both.
 */
package ucux.frame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.frame.widget.SendGridAdapter;
import ucux.frame.widget.emoji.EmojiPanel;

/**
 * The comment bar under a detail screen: a text field, emoji and image buttons, a send button, and below them a
 * panel with the emoji pages or the images picked for the comment.
 */
public class QuickInputLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Request code of the image pick this view starts; its result comes back through onActivityResult. */
    public static final int REQUEST_PICK_IMAGE = 0x0A31;

    private final EditText mInputEditText;
    private final Button mBtnEmoji;
    private final Button mBtnImage;
    private final Button mBtnSend;
    private final EmojiPanel mEmojiPanel;
    private final GridView mImageGrid;
    private SendGridAdapter mImageAdapter;
    private int mMaxImageCount = 9;
    private int mImageColumnCount = 4;

    public QuickInputLayout(Context context) {
        this(context, null);
    }

    public QuickInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        mInputEditText = new EditText(context);
        mInputEditText.setHint("说点什么...");
        // Zero width with weight 1 lets the text field take whatever width the three buttons
        // leave.
        bar.addView(mInputEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mBtnEmoji = newButton(context, bar, "表情");
        mBtnImage = newButton(context, bar, "图片");
        mBtnImage.setId(ucux.app.R.id.img_btn);
        mBtnSend = newButton(context, bar, "发送");
        mBtnSend.setId(ucux.app.R.id.send_btn);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEmojiPanel = new EmojiPanel(context);
        mEmojiPanel.setOnEmojiClickListener(EmojiPanel.newEditTextEmojiClickListener(mInputEditText));
        mEmojiPanel.setVisibility(GONE);
        addView(mEmojiPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mImageGrid = new GridView(context);
        mImageGrid.setNumColumns(mImageColumnCount);
        mImageGrid.setOnItemClickListener(this);
        mImageGrid.setVisibility(GONE);
        addView(mImageGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after mImageGrid exists, because resetImageAdapter sets the adapter on it.
        resetImageAdapter();
    }

    private Button newButton(Context context, LinearLayout bar, String text) {
        Button button = new Button(context);
        button.setText(text);
        // TextView's setMinWidth and View's setMinimumWidth are separate minimums; clearing both
        // lets each button shrink to its text.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        // A send click also lands in onClick, where nothing handles it, until setSendClickListener
        // replaces this listener.
        button.setOnClickListener(this);
        bar.addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void resetImageAdapter() {
        // Each call builds a new adapter over an empty list with mMaxImageCount as its limit, so
        // images picked earlier are dropped.
        mImageAdapter = new SendGridAdapter(getContext(), new ArrayList<ImageItem>(), mMaxImageCount);
        mImageGrid.setAdapter(mImageAdapter);
    }

    public EditText getInputEditText() {
        return mInputEditText;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }

    public void setSendClickListener(OnClickListener listener) {
        mBtnSend.setOnClickListener(listener);
    }

    public int getMaxImageCount() {
        return mMaxImageCount;
    }

    /** Also drops the images picked so far. */
    public void setMaxImageCount(int maxImageCount) {
        mMaxImageCount = maxImageCount;
        resetImageAdapter();
    }

    public int getImageColumnCount() {
        return mImageColumnCount;
    }

    public void setImageColumnCount(int imageColumnCount) {
        mImageColumnCount = imageColumnCount;
        // The grid takes the new column count at once; the adapter and its images are kept.
        mImageGrid.setNumColumns(imageColumnCount);
    }

    public boolean isPlugShowing() {
        return mEmojiPanel.getVisibility() == VISIBLE || mImageGrid.getVisibility() == VISIBLE;
    }

    public void hidePlugin() {
        mEmojiPanel.setVisibility(GONE);
        mImageGrid.setVisibility(GONE);
    }

    /** Empties the text and the picked images and closes the panel. */
    public void clearContent() {
        mInputEditText.setText("");
        mImageAdapter.clearData();
        hidePlugin();
    }

    /** The text and images as a notice reply. */
    public InfoContent prepareInfo() {
        InfoContent content = new InfoContent();
        // The text is taken as typed, without trimming; an empty field gives an empty description.
        content.setDesc(mInputEditText.getText().toString());
        content.setImageList(prepareImages());
        return content;
    }

    /** The text and images as a notice comment. */
    public InfoCmtContent prepareInfoCmtContent() {
        InfoCmtContent content = new InfoCmtContent();
        content.setDesc(mInputEditText.getText().toString());
        content.setImageList(prepareImages());
        return content;
    }

    private List<ImageContent> prepareImages() {
        List<ImageContent> images = new ArrayList<>();
        // Copies each picked item's local and schema paths into an ImageContent, in the adapter's
        // order.
        for (ImageItem item : mImageAdapter.getImageDatas()) {
            ImageContent ic = new ImageContent();
            ic.setLocalPath(item.getLocalPath());
            ic.setSchemaPath(item.getSchemaPath());
            images.add(ic);
        }
        return images;
    }

    /** An image removed on the image scan screen (its schema path) leaves the comment too. */
    public void delImageByScan(String schemaPath) {
        mImageAdapter.delItemByData(schemaPath);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnEmoji) {
            // The state is read before hidePlugin closes both panels, so a click toggles this
            // panel and always closes the other. With the image grid open, an emoji click swaps to
            // the emoji panel.
            boolean show = mEmojiPanel.getVisibility() != VISIBLE;
            hidePlugin();
            mEmojiPanel.setVisibility(show ? VISIBLE : GONE);
        } else if (v == mBtnImage) {
            boolean show = mImageGrid.getVisibility() != VISIBLE;
            hidePlugin();
            mImageGrid.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** The add cell (after the images) opens the system image picker. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the last image are the add cell. It opens the picker only while the
        // adapter still accepts images and the context is an Activity that can start it for a
        // result.
        if (position >= mImageAdapter.getImageDatas().size() && mImageAdapter.isCanAddImage()
                && getContext() instanceof Activity) {
            // The result goes to the activity, not to this view, which is why onActivityResult
            // must be forwarded.
            Intent it = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            ((Activity) getContext()).startActivityForResult(it, REQUEST_PICK_IMAGE);
        }
    }

    /** Takes the picked image into the comment; other requests are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and results without a data uri leave everything
        // unchanged.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = toLocalFile(data.getData());
        if (path != null) {
            ImageItem item = new ImageItem();
            item.Path = path;
            mImageAdapter.addImage(item);
            // Opens the grid so the added image is seen.
            mImageGrid.setVisibility(VISIBLE);
        }
    }

    /** A file uri as its path; other uris are copied into the cache dir first. */
    private String toLocalFile(Uri uri) {
        // A file uri already names a path on disk, so it is used as is.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named by the current time in milliseconds and always ends in .jpg.
        File file = new File(getContext().getCacheDir(), "quick_input_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // With a null stream nothing can be copied, so no path is returned.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // Copies up to 8 KB per pass until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
