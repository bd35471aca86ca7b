package ucux.mdl.personal.share.tag;

import android.app.Activity;

/**
 * What the tag editor edits: its title and action text, the tags shown at start, the longest tag
 * allowed, and what the action does with the edited tags. Passed to the editor as JSON.
 */
public abstract class TagEditScene {

    public String getTitle() {
        return "编辑标签";
    }

    public String getNavMoreText() {
        return "完成";
    }

    public int getMaxTagContentLength() {
        return 10;
    }

    public abstract String[] getTagData();

    public abstract void onNavMoreClick(Activity activity, String[] values);
}
