/*
 * Page holder for a banner carousel that shows ads as images. createView builds one ADImageView
 * per page, with a ripple foreground on API 23 and later. UpdateUI then shows a placeholder, loads
 * the ad thumbnail with corners rounded to match the skin's banner style, and adds click tracking
 * when the ad has a URL.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ucux.app.R;
import ucux.core.integration.imageloader.GlideRoundTransform;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.AD;
import ucux.frame.manager.mta.MtaManager;
import ucux.lib.util.SkinUtil;
import ucux.mdl.common.ad.ADImageView;

public class BannerHolderView implements Holder<AD> {

    private ADImageView imageView;

    /**
     * A single theme attribute; index 0 in getForeground reads it, and the TypedArray is recycled
     * once the drawable has been fetched.
     */
    private final static int[] ATTRS = new int[]{
            android.R.attr.selectableItemBackground
    };

    private Drawable getForeground(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        Drawable foreground = a.getDrawable(0);
        a.recycle();
        return foreground;
    }

    @Override
    public View createView(Context context) {
        imageView = new ADImageView(context);
        imageView.setIsAttachToViewPager(true);
        // View.setForeground exists only on API 23 and later, so older devices get no press
        // highlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageView.setForeground(getForeground(context));
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final AD ad) {
        // The placeholder is reset first so a reused page does not briefly show the previous ad's
        // image.
        imageView.setImageResource(R.drawable.ph_img_loading);
        imageView.attachADData(ad);
        // A banner style of 1 gives a corner radius of 8; any other style value gives 0, meaning
        // square corners.
        ImageLoader.load(ad.getThumb(), imageView, R.drawable.ph_img_loading, new GlideRoundTransform(context, isCartoonStyle() ? 8 : 0));

        // Ads without a URL get no click callback, so their clicks are not tracked; the callback's
        // Boolean argument is ignored.
        if(!TextUtils.isEmpty(ad.getUrl())) {
            imageView.setOnClickCallback(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    MtaManager.INSTANCE.trackADEvent(context,ad);
                    return null;
                }
            });
        }
    }

    private boolean isCartoonStyle() {
        return getStyle() == 1;
    }

    /**
     * Reads the style from the skin through the image view's context, so it is valid only after
     * createView has run.
     */
    private int getStyle() {
        return SkinUtil.getInteger(imageView.getContext(), R.integer.skin_index_banner_style);
    }
}
