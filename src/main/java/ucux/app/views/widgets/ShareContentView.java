/*
 * Renders one forwarded content item as a preview, choosing how to draw it from the item's type in
 * setContent. Text, image, file and video content reuse the title, description and grid views
 * inflated at construction. Info, web page and card content instead remove those children and add
 * a freshly built sub-view. The grid is reused across types by swapping its adapter, and each
 * adapter wraps a one-element list. Callers construct the view and then call setContent for the
 * item to show.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.view.ExpandedGridView;

import ucux.app.R;
import ucux.app.info.InfoHolder;
import ucux.core.widget.contentview.WebPageContentView;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.WebPageContent;
import ucux.lib.UxException;

/**
 * 用于priView转发预览
 */
public class ShareContentView extends LinearListView {
    /**
     * References to children of the inflated layout, looked up once in initViews.
     */
    TextView titleText, descText;
    ExpandedGridView imgGridView;
    Context mContext;
    /**
     * Only the image path stores its adapter here; the file and video adapters are held only by
     * the grid.
     */
    InfoHolder.InfoImageAdapter gridAdapter;

    public ShareContentView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public ShareContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why findViewById on this works right after.
        LayoutInflater.from(mContext).inflate(R.layout.layout_share_content_view, this);
        titleText = findViewById(R.id.tv_title_content);
        descText = findViewById(R.id.tv_desc_content);
        imgGridView = findViewById(R.id.igv_image);
        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    public void setContent(BaseContent baseContent) {
        // Dispatches on the content's declared type. Each cast assumes the declared type matches
        // the concrete class, so a mismatch throws ClassCastException. Types without a case fall
        // back to plain text.
        switch (baseContent.getType()) {
            case Image:
                showImageView((ImageContent) baseContent);
                break;
            case Info:
                showInfoForwordView((InfoContent) baseContent);
                break;
            case VCard:
                showVcardContentView((VCardContent) baseContent);
                break;
            case Webpage:
            // All three web page types are converted to one WebPageContent before binding, so one
            // view handles single and multi-page items alike.
            case SingleWebPage:
            case MultiWebpage:
                try {
                    WebPageContent webPageContent = WebPageContent.toWebPageContent(baseContent);
                    showWebpageContentView(webPageContent);
                } catch (UxException e) {
                    // content that cannot be converted is simply not shown
                }
                break;
            case Video:
                showVideoView((VideoContent) baseContent);
                break;
            case File:
                showFileView((FileContent) baseContent);
                break;
            default:
                showTextView(baseContent);
                break;
        }

    }

    /**
     * Hides the grid and the description and puts the content's description into the title view,
     * so plain text shows in the title slot.
     */
    private void showTextView(BaseContent baseContent) {
        imgGridView.setVisibility(GONE);
        descText.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        titleText.setText(baseContent.getDesc());
    }

    private void showImageView(ImageContent baseContent) {
        // Grid adapters take lists, so the single item is wrapped in a list of capacity one.
        List<ImageContent> iContents = new ArrayList<ImageContent>(1);
        iContents.add(baseContent);
        gridAdapter = new InfoHolder.InfoImageAdapter(mContext, iContents);
        imgGridView.setAdapter(gridAdapter);
    }

    private void showFileView(FileContent fileContent) {
        List<FileContent> iContents = new ArrayList<FileContent>(1);
        iContents.add(fileContent);
        InfoHolder.InfoFileAdapter file_gridAdapter = new InfoHolder.InfoFileAdapter(mContext, iContents);
        imgGridView.setAdapter(file_gridAdapter);
    }

    private void showVideoView(VideoContent fileContent) {
        List<VideoContent> iContents = new ArrayList<VideoContent>(1);
        iContents.add(fileContent);
        InfoHolder.VideoFileAdapter file_gridAdapter = new InfoHolder.VideoFileAdapter(mContext, iContents);
        imgGridView.setAdapter(file_gridAdapter);
    }

    private void showInfoForwordView(InfoContent infoContent) {
        // Clears the inflated title, description and grid so that the info holder's view becomes
        // the only child.
        removeAllViews();
        InfoHolder.InfoPBContentHolder infoHolder = new InfoHolder.InfoPBContentHolder(LayoutInflater.from(mContext));
        infoHolder.bindValue(infoContent);
        addView(infoHolder.mView);
    }

    private void showWebpageContentView(WebPageContent webPageContent) {
        // Same replace-all pattern as the info path: the inflated children go and one web page
        // view takes their place.
        removeAllViews();
        WebPageContentView wpcv = WebPageContentView.newCommonStyleAndBackgroundInstance(mContext);
        wpcv.bindValue(webPageContent);
        addView(wpcv);
    }

    private void showVcardContentView(VCardContent vCardContent) {
        removeAllViews();
        // Card content is bound through the same web page view type, using its bindValue overload
        // for card content.
        WebPageContentView wpcv = WebPageContentView.newCommonStyleAndBackgroundInstance(mContext);
        wpcv.bindValue(vCardContent);
        addView(wpcv);
    }
}
