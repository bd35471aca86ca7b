package ucux.app.views.widgets;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.BaseContent;
import ucux.entity.content.CardContent;
import ucux.entity.content.ChartContent;
import ucux.entity.content.SysMsgContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.WebPageContent;
import ucux.core.integration.imageloader.ImageLoader;

/**
 * Renders a content item as a CardView with a square thumbnail, title and description, and routes
 * taps according to the item's type. initial() inflates the layout once, sizes the thumbnail from
 * the screen width and makes this view the click listener. bindValue fills the fields from a
 * BaseContent, or hides the whole card when given null. onClick sends a root tap to the in-app
 * browser for web page types, or to UriResolver with a URL or action taken from the concrete
 * subclass. A delete-icon tap goes to the registered listener.
 */
public class ThumbContentView extends CardView implements View.OnClickListener {

    public interface OnThumbContentDeleteClickListener {
        void onThumbContentDeleteClick(ThumbContentView this_0, BaseContent content);
    }

    /**
     * Null until setOnThumbContentDeleteClickListener is called, and while null, delete taps are
     * ignored.
     */
    OnThumbContentDeleteClickListener deleteClickListener;
    BaseContent mData;
    ImageView ivDel;
    ImageView thumbImg;
    TextView thumbTitle;
    TextView thumbDes;

    View mContentView;

    public ThumbContentView(Context context) {
        super(context);
        initial();
    }

    public ThumbContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    public ThumbContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initial();
    }

    private void initial() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.view_thumb_content, this, false);
        thumbImg = mContentView.findViewById(R.id.thumb_img);
        // The cast requires the thumbnail's parent in the layout to be a RelativeLayout, otherwise
        // it throws.
        RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) thumbImg.getLayoutParams();
        // The width is 20% of the screen width in pixels, truncated, and the height is set to
        // match so the image is square. For example, a 1080 px wide screen gives a 216 x 216
        // thumbnail.
        imgLp.width = (int) (thumbImg.getResources().getDisplayMetrics().widthPixels * 0.2);
        imgLp.height = imgLp.width;
        thumbImg.setLayoutParams(imgLp);

        // The delete icon's starting visibility comes from the layout; only registering a listener
        // changes it here.
        ivDel = mContentView.findViewById(R.id.iv_del);
        ivDel.setOnClickListener(this);
        thumbTitle = mContentView.findViewById(R.id.thumb_title);
        thumbDes = mContentView.findViewById(R.id.thumb_desc);

        mContentView.setOnClickListener(this);
        addView(mContentView);
    }

    public void bindValue(BaseContent wpc) {
        mData = wpc;
        // A null content hides the whole card; a later non-null bind shows it again.
        if (mData == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // ph_square_img is the drawable passed alongside the thumbnail URL to ImageLoader.
            ImageLoader.load(wpc.getThumbImg(), thumbImg, R.drawable.ph_square_img);

            thumbTitle.setText(wpc.getTitle());
            thumbDes.setText(wpc.getDesc());
        }
    }

    public void setOnThumbContentDeleteClickListener(OnThumbContentDeleteClickListener listener) {
        deleteClickListener = listener;
        // Registering reveals the delete icon, and no code here hides it again.
        ivDel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.thumb_root) {
                // With nothing bound, getType() throws, and the catch below only prints the
                // exception.
                switch (mData.getType()) {
                    // These three web page types share one path, converted to WebPageContent for
                    // the inner browser.
                    case Webpage:
                    case SingleWebPage:
                    case MultiWebpage:
                        WebPageContent wpc = WebPageContent.toWebPageContent(mData);
                        PBIntentUtl.runInnerBrowser(v.getContext(), wpc);
                        break;
                    // Each remaining case casts mData to its concrete class, so the bound object
                    // must be that subclass, or a ClassCastException reaches the catch below.
                    case VCard:
                        VCardContent vCardContent = (VCardContent) mData;
                        UriResolver.INSTANCE.resolver(v.getContext(), vCardContent.getUrl());
                        break;
                    case CardContent:
                        CardContent cardContent=(CardContent)mData;
                        UriResolver.INSTANCE.resolver(v.getContext(),cardContent.Url);
                        break;
                    case Chart:
                        ChartContent chartContent =(ChartContent)mData;
                        UriResolver.INSTANCE.resolver(v.getContext(),chartContent.getAction());
                        break;
                    case SysMsg:
                        SysMsgContent sysMsgContent = (SysMsgContent) mData;
                        UriResolver.INSTANCE.resolver(v.getContext(),sysMsgContent.getUrl());
                        break;
                    // Any other content type makes a root tap do nothing.
                    default:
                        break;
                }
            } else if (v.getId() == R.id.iv_del) {
                if (deleteClickListener != null) {
                    deleteClickListener.onThumbContentDeleteClick(ThumbContentView.this, mData);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, with no message shown to the user.
            e.printStackTrace();
        }
    }
}
