/*
 * A FrameLayout that switches between a content child and optional empty, loading and error pages
 * inflated from layouts named in XML attributes, using state codes 1 content, 2 loading, 3 empty
 * and 4 error, with 0 before inflation. Each public show method finds the current page, records
 * the new state, brings the target view to the front, and asks the current page to switch to the
 * target with a StateInfo built from the stored messages and drawables. The builder-style setters
 * only store values, which apply at the next show call.
 */
package me.statelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import self.lucio.component.R;

public class StateLayout extends FrameLayout {

    private static final boolean DEFAULT_ANIM_ENABLED = true;
    private static final int DEFAULT_IN_ANIM = android.R.anim.fade_in;
    private static final int DEFAULT_OUT_ANIM = android.R.anim.fade_out;

    private ContentPage mContentPage;
    private EmptyPage mEmptyPage;
    private LoadingPage mLoadingPage;
    private ErrorPage mErrorPage;
    private boolean isAnimationEnabled;

    private int mInAnimation;
    private int mOutAnimation;
    private int mEmptyViewRes;
    private int mErrorViewRes;
    private int mLoadingViewRes;
    /**
     * mPreState holds the state before the latest change so that dismissLoadingPage can go back to
     * it; both start at 0, which maps to no page.
     */
    private int mPreState = 0;
    private int mCurrentState = 0;

    public StateLayout(Context context) {
        this(context, null, 0);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean mLoadingCancelable = true;
    /**
     * Set in onFinishInflate; onAttachedToWindow throws unless it is true.
     */
    private boolean isInflateFromXml = false;
    private String mLoadingMessage;
    private int mLoadingDrawRes;
    private int mEmptyDrawRes;
    private String mEmptyMessage;
    private int mErrorDrawRes;
    private String mErrorMessage;
    private String mRetryText;
    private View.OnClickListener mRetryClickListener;

    public StateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StateLayout, defStyle, 0);
        // -1 marks a missing layout attribute; onFinishInflate inflates a page only for ids other
        // than -1.
        mEmptyViewRes = typedArray.getResourceId(R.styleable.StateLayout_empty, -1);
        mLoadingViewRes = typedArray.getResourceId(R.styleable.StateLayout_loading, -1);
        mErrorViewRes = typedArray.getResourceId(R.styleable.StateLayout_error, -1);

        // Animations fall back to the platform fade in and fade out, and animation is enabled
        // unless the attribute says otherwise.
        mInAnimation = typedArray.getResourceId(R.styleable.StateLayout_animationIn, DEFAULT_IN_ANIM);
        mOutAnimation = typedArray.getResourceId(R.styleable.StateLayout_animationOut, DEFAULT_OUT_ANIM);
        isAnimationEnabled = typedArray.getBoolean(R.styleable.StateLayout_animationEnable, DEFAULT_ANIM_ENABLED);

        mEmptyMessage = typedArray.getString(R.styleable.StateLayout_emptyMessage);
        // Drawables fall back to library resources, while messages and retry text stay null when
        // unset; a null message hides the empty or error text and keeps the loading layout's own
        // text.
        mEmptyDrawRes = typedArray.getResourceId(R.styleable.StateLayout_emptyDrawRes, R.drawable.state_empty);

        mErrorMessage = typedArray.getString(R.styleable.StateLayout_errorMessage);
        mErrorDrawRes = typedArray.getResourceId(R.styleable.StateLayout_errorDrawRes, R.drawable.state_error);

        mLoadingMessage = typedArray.getString(R.styleable.StateLayout_loadingMessage);
        mLoadingDrawRes = typedArray.getResourceId(R.styleable.StateLayout_loadingDrawRes, R.drawable.default_loading);

        mRetryText = typedArray.getString(R.styleable.StateLayout_retryText);

        // Returns the TypedArray to the system; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * Set the loading message of the loading page.
     **/
    public StateLayout loadingMessage(String loadingMsg) {
        // Only stores the value; the loading StateInfo is built on each showLoading call, so a
        // change appears the next time loading is entered, not on a page already showing.
        this.mLoadingMessage = loadingMsg;
        return this;
    }

    /**
     * Set the loading drawable resource of the loading page.
     **/
    public StateLayout loadingDrawRes(@DrawableRes int loadingDrawRes) {
        this.mLoadingDrawRes = loadingDrawRes;
        return this;
    }

    public StateLayout emptyDrawRes(@DrawableRes int emptyRes) {
        this.mEmptyDrawRes = emptyRes;
        return this;
    }

    /**
     * Set the empty message of the empty page.
     **/
    public StateLayout emptyMessage(String emptyMsg) {
        this.mEmptyMessage = emptyMsg;
        return this;
    }

    /**
     * Set the error drawable resource of the error page.
     **/
    public StateLayout errorDrawRes(@DrawableRes int errorRes) {
        this.mErrorDrawRes = errorRes;
        return this;
    }

    /**
     * Set the error message of the error page.
     **/
    public StateLayout errorMessage(String errorMsg) {
        this.mErrorMessage = errorMsg;
        return this;
    }

    /**
     * Set the text of the retry button on the error page.
     **/
    public StateLayout retryText(String retryText) {
        this.mRetryText = retryText;
        return this;
    }

    /**
     * Set the click listener of the retry button on the error page.
     **/
    public StateLayout retryClickListener(View.OnClickListener listener) {
        // A null listener hides the retry button at the next showError.
        this.mRetryClickListener = listener;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A layout created in code never gets onFinishInflate, so it has no content page;
        // attaching such an instance fails here.
        if (!isInflateFromXml)
            throw new IllegalStateException(new IllegalStateException("state layout only support inflate from xml"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        isInflateFromXml = true;

        if (getChildCount() < 1) {
            throw new IllegalStateException("you forgot to supply a content view");
        }

        // Child 0 becomes the content page; pages added below are appended after it and so draw
        // above it.
        View contentView = getChildAt(0);
        mContentPage = new ContentPage(contentView, this);

        if (mEmptyViewRes != -1) {
            setEmptyView(mEmptyViewRes);
        }
        if (mLoadingViewRes != -1) {
            setLoadingView(mLoadingViewRes);
        }
        if (mErrorViewRes != -1) {
            setErrorView(mErrorViewRes);
        }

        // Moves the state from 0 to 1 and brings content to the front without any switch, so
        // content keeps the visibility it was declared with.
        setState(1);
    }

    /**
     * set state of the state layout
     * @param state
     */
    private void setState(int state) {
        // Repeating the current state changes nothing, so mPreState keeps the earlier state.
        // Example: from content, showLoading gives mPreState 1 and mCurrentState 2.
        if (state != mCurrentState) {
            this.mPreState = mCurrentState;
            this.mCurrentState = state;
            moveViewToFirst(state);
        }
    }

    /**
     * get current state of the state layout
     * @return state
     */
    public int getState() {
        return mCurrentState;
    }

    /**
     * according to state to switch page view
     * @param state
     */
    private void showPage(int state) {
        // Codes outside 1 to 4, including the initial 0, do nothing.
        switch (state) {
            case 1:
                showContent();
                break;
            case 2:
                showLoading();
                break;
            case 3:
                showEmpty();
                break;
            case 4:
                showError();
                break;
        }
    }

    /**
     * 将state对应的view置于最前端
     *
     * @param state
     */
    private void moveViewToFirst(int state) {
        StatePage page = getStatePage(state);
        if (page != null) {
            // Reordering the children draws the target page above the others, which matters
            // because ContentPage stays visible after its first hide.
            page.getView().bringToFront();
        }
    }

    /**
     * setto content state & show content page
     */
    public void showContent() {
        if (getState() != 1) {
            // Before onFinishInflate mCurrentState is 0 and no page is found, so the call does
            // nothing.
            StatePage currentPage = getStatePage(mCurrentState);
            if (currentPage != null) {
                // setState runs before the switch so the target is already in front and the
                // outgoing page's hidePage sees the new state.
                setState(1);;
                currentPage.switchToContent();
            }
        }
    }

    /**
     * setto empty state & show empty page
     */
    public void showEmpty() {
        if (getState() != 3) {
            StatePage currentPage = getStatePage(mCurrentState);
            if (currentPage != null) {
                setState(3);
                currentPage.switchToEmpty(StateInfo.createEmptyStateInfo(mEmptyDrawRes, mEmptyMessage));
            }
        }
    }

    /**
     * setto error state & show error page
     */
    public void showError() {
        if (getState() != 4) {
            StatePage currentPage = getStatePage(mCurrentState);
            if (currentPage != null) {
                setState(4);
                // The error StateInfo carries the drawable, message, retry text and listener;
                // ErrorPage hides the button when the listener is null.
                currentPage.switchToError(StateInfo.createErrorStateInfo(mErrorDrawRes, mErrorMessage, mRetryText, mRetryClickListener));
            }
        }
    }

    public void hideLoading() {
        // Hides the loading view without changing mCurrentState, so getState still returns 2
        // afterwards.
        if (getState() == 2) {
            StatePage currentPage = getStatePage(2);
            ((LoadingPage)currentPage).hidePageForce();
        }
    }
    /**
     * setto loading state & show loading page
     */
    public void showLoading() {
        if (getState() != 2) {
            StatePage currentPage = getStatePage(mCurrentState);
            if (currentPage != null) {
                setState(2);
                // Example: from state 3, showLoading sets mPreState to 3, brings the loading view
                // forward, then EmptyPage.switchToLoading hides the empty texts and fades the
                // loading view in.
                currentPage.switchToLoading(StateInfo.createLoadingStateInfo(mLoadingDrawRes, mLoadingMessage));
            }
        }
    }

    /**
     * 根据状态码获取对应的statePage
     *
     * @param state
     * @return statePage
     */
    private StatePage getStatePage(int state) {
        StatePage page;

        // Maps a state code to its page; returns null for 0, unknown codes and optional pages that
        // were never configured.
        switch (state) {
            case 4:
                page = mErrorPage;
                break;
            case 3:
                page = mEmptyPage;
                break;
            case 2:
                page = mLoadingPage;
                break;
            case 1:
                page = mContentPage;
                break;

            default:
                page = null;
                break;
        }

        return page;
    }

    private View inflateView(@LayoutRes int layout) {
        // With no parent given, the root's layout_ attributes are not applied; addView later
        // supplies the params.
        return View.inflate(getContext(), layout, null);
    }

    public View getContentView() {
        return mContentPage != null ? mContentPage.getView() : null;
    }

    protected StatePage getContentPage() {
        return mContentPage;
    }

    private void setEmptyView(@LayoutRes int empty) {
        // The previous view is removed before its replacement is added, so only one empty page
        // stays in the layout.
        if (mEmptyPage != null) {
            removeView(mEmptyPage.getView());
        }

        View view = inflateView(empty);
        // New pages start GONE and become visible only through their showPage.
        view.setVisibility(View.GONE);
        mEmptyPage = new EmptyPage(view, this);
        addView(mEmptyPage.getView());
    }

    public View getEmptyView() {
        return mEmptyPage != null ? mEmptyPage.getView() : null;
    }

    protected StatePage getEmptyPage() {
        return mEmptyPage;
    }

    private void setLoadingView(@LayoutRes int loading) {
        if (mLoadingPage != null) {
            removeView(mLoadingPage.getView());
        }

        View view = inflateView(loading);
        view.setVisibility(View.GONE);
        mLoadingPage = new LoadingPage(view, this);
        // The loading view gets explicit full-size params with centered gravity.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLoadingPage.getView(), layoutParams);
    }

    public View getLoadingView() {
        return mLoadingPage != null ? mLoadingPage.getView() : null;
    }

    protected StatePage getLoadingPage() {
        return mLoadingPage;
    }

    /**
     * Public, unlike the other page setters, so the error layout can be replaced later; the new
     * page has no StateInfo until the next showError.
     */
    public void setErrorView(@LayoutRes int error) {
        if (mErrorPage != null) {
            removeView(mErrorPage.getView());
        }

        View view = inflateView(error);
        view.setVisibility(View.GONE);
        mErrorPage = new ErrorPage(view, this);
        addView(mErrorPage.getView());
    }

    public View getErrorView() {
        return mErrorPage != null ? mErrorPage.getView() : null;
    }

    protected StatePage getErrorPage() {
        return mErrorPage;
    }

    protected void dismissLoadingPage() {
        // Goes back to the state saved before loading through showPage and its show method, which
        // switches out from the loading page.
        if (mCurrentState == 2 && mLoadingCancelable) {
            showPage(mPreState);
        }
    }

    protected Animation createInAnimation() {
        // A new Animation is loaded on each call, so the listener switchView sets on it is never
        // shared between switches.
        return AnimationUtils.loadAnimation(getContext(), mInAnimation);
    }

    protected Animation createOutAnimation() {
        return AnimationUtils.loadAnimation(getContext(), mOutAnimation);
    }

    protected boolean isAnimationEnabled() {
        return isAnimationEnabled;
    }

}
