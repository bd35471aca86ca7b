/*
 * Exercises BaseSkinActivity's registry of skinned views under Robolectric. addSkinView binds a
 * view attribute to a skin entry name and a resource type and returns a SkinView, apply sets the
 * resolved resource on the view, and removeAllSkinView drops what was registered under a parent.
 */
package easy.skin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import easy.skin.SkinView;
import easy.skin.base.BaseSkinActivity;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    /**
     * The theme is set on the activity before create runs, so it is already in place while the
     * activity builds itself.
     */
    private BaseSkinActivity start() {
        ActivityController<BaseSkinActivity> c = Robolectric.buildActivity(BaseSkinActivity.class);
        c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return c.create().get();
    }

    @Test
    public void skinViewAppliesTheSkinsDrawableByEntryName() {
        BaseSkinActivity activity = start();
        TextView view = new TextView(activity);
        SkinView skinView = activity.addSkinView(view, "background", "state_empty", "drawable");
        assertNotNull(skinView);
        skinView.apply();
        // The "drawable" entry named "state_empty" resolves to a GradientDrawable, which becomes
        // the background.
        assertTrue(view.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void removingAParentForgetsItsChildrenAndUnknownAttrsAreRefused() {
        BaseSkinActivity activity = start();
        FrameLayout parent = new FrameLayout(activity);
        TextView child = new TextView(activity);
        parent.addView(child);
        activity.addSkinView(child, "background", "state_empty", "drawable");
        activity.removeAllSkinView(parent);
        // The child was forgotten along with its parent, so nothing is applied and its background
        // stays null.
        activity.tryApplySkinView(child);
        assertNull(child.getBackground());
        // addSkinView returns null for an attribute name it does not know.
        assertNull(activity.addSkinView(child, "noSuchAttr", "state_empty", "drawable"));
    }
}
