/*
 * Gives the view the "mine" background built by SkinRes, as image content for an ImageView and as
 * background for any other view, and always reports success.
 */
package ucux.frame.manager.skinattr;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import easy.skin.attr.SkinAttr;

import ucux.frame.manager.SkinRes;

public class UserTopBackgroundAttr extends SkinAttr {

    @Override
    public boolean apply(View view) {
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageDrawable(SkinRes.buildMineBgDrawable(view.getContext()));
        } else {
            // setBackground exists from API 16; older devices use setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(SkinRes.buildMineBgDrawable(view.getContext()));
            } else {
                view.setBackgroundDrawable(SkinRes.buildMineBgDrawable(view.getContext()));
            }
        }
        return true;
    }
}
