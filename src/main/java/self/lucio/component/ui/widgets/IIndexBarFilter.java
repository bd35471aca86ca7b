package self.lucio.component.ui.widgets;

/**
 * Told by IndexBarView which row is under the finger.
 */
public interface IIndexBarFilter {
    /**
     * @param sideIndexY  touch position on the bar
     * @param position    row index in the bar's list
     * @param previewText text of that row
     * @param IsToast     true while the finger is down (show a preview), false on release
     */
    void filterList(float sideIndexY, int position, String previewText, boolean IsToast);
}
