/*
 * Loading page for MultiStateView, built with its layout inflated at once rather than lazily.
 */
package easy.app.page;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import easy.R;

/** The loading page: a progress circle and a text (evLoadingText). */
public class EasyLoadingView extends EasyPageView {

    /**
     * Its page type; MultiStateView keys pages by type, so another page added with -1 would
     * replace it.
     */
    public static final int PAGE_VIEW_TYPE_LOADING = -1;

    public EasyLoadingView(Context context) {
        super(context, R.layout.easy_page_loading_view, false, PAGE_VIEW_TYPE_LOADING);
    }

    public void setText(CharSequence text) {
        ((TextView) getContentView().findViewById(R.id.evLoadingText)).setText(text);
    }
}
