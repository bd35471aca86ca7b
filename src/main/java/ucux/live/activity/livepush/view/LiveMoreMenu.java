package ucux.live.activity.livepush.view;

/**
 * An item of the live "more" menu: its id, icon and text.
 */
public class LiveMoreMenu {

    public int id;

    public int drawableId;

    public String text;

    public LiveMoreMenu(int id) {
        this.id = id;
    }
}
