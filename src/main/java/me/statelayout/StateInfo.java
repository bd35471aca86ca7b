package me.statelayout;

import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * Values for one switch to a page. Instances come only from the three factories, so each holds the
 * fields for a single page and the rest stay null or 0.
 */
public class StateInfo {

    public static StateInfo createLoadingStateInfo(@DrawableRes int loadingDrawRes, String loadingMessage) {
        return new StateInfo().loadingDrawRes(loadingDrawRes).loadingMessage(loadingMessage);
    }

    public static StateInfo createEmptyStateInfo(@DrawableRes int emptyDrawRes, String emptyMessage) {
       return new StateInfo().emptyDrawRes(emptyDrawRes).emptyMessage(emptyMessage);
    }

    /**
     * A null listener hides the retry button on the error page.
     */
    public static StateInfo createErrorStateInfo(@DrawableRes int errorDrawRes, String errorMessage, String retryText, View.OnClickListener retryClickListener){
        return new StateInfo().errorDrawRes(errorDrawRes).errorMessage(errorMessage).retryText(retryText).retryClickListener(retryClickListener);
    }

    private String loadingMessage;
    private int loadingDrawRes;

    /** Return the loading message of the loading page. **/
    public String getLoadingMessage() {
        return loadingMessage;
    }

    /** Return the loading drawable resource of the loading page. **/
    public int getLoadingDrawRes() {
        return loadingDrawRes;
    }

    private String emptyMessage;

    /** Return the empty message of the empty page. **/
    public String getEmptyMessage() {
        return emptyMessage;
    }

    private String errorMessage;
    private String retryText;
    private View.OnClickListener retryClickListener;

    /** Return the error message of the error page. **/
    public String getErrorMessage() {
        return errorMessage;
    }

    /** Return the click listener of the retry button on the error page. **/
    public View.OnClickListener getRetryClickListener() {
        return retryClickListener;
    }

    private int errorDrawRes;
    private int emptyDrawRes;

    /** Return the error drawable resource of the error page. **/
    public int getErrorDrawRes(){ return errorDrawRes;}

    /** Return the empty drawable resource of the empty page. **/
    public int getEmptyDrawRes(){ return emptyDrawRes;}

    private StateInfo() {

    }

    /** Set the loading message of the loading page. **/
    private StateInfo loadingMessage(String loadingMsg) {
        this.loadingMessage = loadingMsg;
        return this;
    }

    /** Set the loading drawable resource of the loading page. **/
    private StateInfo loadingDrawRes(@DrawableRes int loadingDrawRes) {
        this.loadingDrawRes = loadingDrawRes;
        return this;
    }

    /** Set the empty message of the empty page. **/
    private StateInfo emptyMessage(String emptyMsg) {
        this.emptyMessage = emptyMsg;
        return this;
    }

    /**
     * Set the empty drawable resource of the empty page.
     */
    private StateInfo emptyDrawRes(@DrawableRes int emptyRes){
        this.emptyDrawRes = emptyRes;
        return this;
    }

    /** Set the error drawable resource of the error page. **/
    private StateInfo errorDrawRes(@DrawableRes int errorRes){
        this.errorDrawRes = errorRes;
        return this;
    }

    /** Set the error message of the error page. **/
    private StateInfo errorMessage(String errorMsg) {
        this.errorMessage = errorMsg;
        return this;
    }

    /** Set the text of the retry button on the error page. **/
    private StateInfo retryText(String retryText){
        this.retryText = retryText;
        return this;
    }

    /** Set the click listener of the retry button on the error page. **/
    private StateInfo retryClickListener(View.OnClickListener listener){
        this.retryClickListener = listener;
        return this;
    }

    /**
     * Return the text of the retry button on the error page.
     */
    public String getRetryText() {
        return retryText;
    }

}
