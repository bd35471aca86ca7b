package ucux.live.share.live;

import android.view.View;
import android.widget.ImageButton;

import java.util.List;

/**
 * The screen that hosts a LiveController: it answers the close and right buttons and gives the
 * buttons shown in the middle of the menu bar.
 */
public interface ILiveController {

    void onCloseButtonClick();

    void onRightButtonClick(View v);

    List<ImageButton> getMidControllerMenus();
}
