/*
 * Static launchers that put a group under "extra_data", start the group list or person list
 * screen, and then play AppUtil's start animation.
 */
package ucux.app.activitys.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ucux.entity.relation.contact.Groups;
import ucux.frame.util.AppUtil;

public class ContactIntent {

    public static void runContactGroupListActivity(Context context, Groups data) {
        Intent it = new Intent(context, ContactGroupListActivity.class);
        it.putExtra("extra_data", data);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Works with any Context, but no result comes back to the caller.
     */
    public static void runContactPersonListActivity(Context context, Groups data) {
        Intent it = new Intent(context, ContactPersonListActivity.class);
        it.putExtra("extra_data", data);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Needs an Activity because of startActivityForResult. ContactGroupListActivity uses it to
     * learn when the opened group no longer exists.
     */
    public static void runContactPersonListActivity(Activity context, Groups data, int requestCode) {
        Intent it = new Intent(context, ContactPersonListActivity.class);
        it.putExtra("extra_data", data);
        context.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(context);
    }
}
