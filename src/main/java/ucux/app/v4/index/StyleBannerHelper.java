/*
 * Applies one of two looks to a ConvenientBanner, chosen from a skin integer resource each time
 * updateView runs. The banner is held weakly, so updateView does nothing once the banner has been
 * collected. createBannerStyle maps the style value to a style object whose updateView sets dot
 * visibility, background, clipping, padding and page transformer on the banner's pager. Any value
 * other than the cartoon constant gets the default look.
 */
package ucux.app.v4.index;

import android.content.Context;
import android.support.v4.view.ViewCompat;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.lang.ref.WeakReference;

import ucux.app.R;
import ucux.lib.util.SkinUtil;
import ucux.lib.util.ViewUtil;

/**
 * 通过java设置custom和page切换动画
 */

public class StyleBannerHelper {
    public static final int BANNER_STYLE_DEFAULT = 0;
    //漫画定制风格
    public static final int BANNER_STYLE_CARTOON = 1;
    private static final float RATIO_BANNER = 0.4F;
    private static final float BANNER_PADDING = 20F;

    /**
     * Each style sets every pager property the other one changes, so switching styles in either
     * direction leaves nothing behind.
     */
    abstract class BannerStyle {
        abstract void updateView(ConvenientBanner banner);
    }

    class DefaultStyle extends BannerStyle {

        @Override
        public void updateView(ConvenientBanner banner) {
            banner.setPointViewVisible(true);
            banner.setBackgroundColor(SkinUtil.getColor(banner.getContext(), R.color.skin_index_banner_background));

            //恢复裁减子View 这个要设置给viewPager 要用com.bigkoo包下的CBLoopViewPager
            CBLoopViewPager viewPager = banner.getViewPager();
            viewPager.setClipChildren(true);
            viewPager.setClipToPadding(true);
            // Zero padding and a null transformer undo what CartoonStyle sets.
            ViewCompat.setPaddingRelative(viewPager, 0, 0, 0, 0);
            viewPager.setPageTransformer(true, null);
            if (viewPager.getAdapter() != null) {
                //重新设置一次adapter以刷新页面
                viewPager.setAdapter(viewPager.getAdapter());
            }
        }
    }

    class CartoonStyle extends BannerStyle {

        @Override
        public void updateView(ConvenientBanner banner) {
            banner.setPointViewVisible(false);
            banner.setBackgroundColor(SkinUtil.getColor(banner.getContext(), R.color.skin_index_banner_background));

            //要设置为false 不裁减子View
            CBLoopViewPager viewPager = banner.getViewPager();
            viewPager.setClipChildren(false);//不设置就会导致矩形边界部分会被裁减
            viewPager.setClipToPadding(false);
            // The 20dp side padding, together with unclipped children, lets the neighbouring pages
            // show at the edges; 8dp above and below leaves a margin around the pages.
            ViewCompat.setPaddingRelative(viewPager,
                    ViewUtil.dpToPx(banner.getResources(), BANNER_PADDING),
                    ViewUtil.dpToPx(banner.getResources(), 8),
                    ViewUtil.dpToPx(banner.getResources(), BANNER_PADDING),
                    ViewUtil.dpToPx(banner.getResources(), 8));
            // ScaleTransformer reads this left padding to shrink the side pages.
            viewPager.setPageTransformer(true, new ScaleTransformer(viewPager));
            if (viewPager.getAdapter() != null) {
                //重新设置一次adapter以刷新页面
                viewPager.setAdapter(viewPager.getAdapter());
            }
        }
    }

    /**
     * Held weakly so the helper does not keep the banner alive.
     */
    private WeakReference<ConvenientBanner> mBannerRef;

    public StyleBannerHelper(ConvenientBanner banner) {
        mBannerRef = new WeakReference<ConvenientBanner>(banner);
    }


    protected BannerStyle createBannerStyle(int bannerStyle) {
        // Only BANNER_STYLE_CARTOON selects the cartoon look, and every other value falls back to
        // the default.
        if (bannerStyle == BANNER_STYLE_CARTOON) {
            return new CartoonStyle();
        } else {
            return new DefaultStyle();
        }
    }

    public void updateView() {
        if (mBannerRef.get() != null) {
            BannerStyle bannerStyle = createBannerStyle(getStyle());
            bannerStyle.updateView(mBannerRef.get());
        }
    }

    public Context getContext() {
        // Expects the banner to still be reachable; getStyle calls this only after updateView's
        // null check.
        return mBannerRef.get().getContext();
    }

    private int getStyle() {
        return SkinUtil.getInteger(getContext(), R.integer.skin_index_banner_style);
    }

}
