// Stand-in for BadgeView (com.allenliu.badgeview), which no registry serves: makes a BadgeView to
// be styled and bound to a view.
package com.allenliu.badgeview;

import android.content.Context;

public class BadgeFactory {
    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
