/*
 * A compound LinearLayout holding the view_img_button layout, a text view and a background image.
 * setPicNotify shows or hides the image and sets the text.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ucux.app.R;

public class ImgButtonContentView extends LinearLayout {

	private TextView bt_content;
	private ImageView iv_bg;
    /**
     * Both constructors inflate the layout and look up the child views used by
     * setPicNotify.
     */
    public ImgButtonContentView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_img_button, this);
        bt_content = (TextView) findViewById(R.id.bt_content);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    public ImgButtonContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_img_button, this);
        bt_content = (TextView) findViewById(R.id.bt_content);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    /**
     * flag=true makes the image visible. false sets it to GONE, so it takes no space. A null text
     * leaves the current label unchanged.
     */
    public void setPicNotify(String context,boolean flag) {
        if (flag == true) {
            iv_bg.setVisibility(View.VISIBLE);
        } else {
            iv_bg.setVisibility(View.GONE);
        }
        if (context != null) {
        	bt_content.setText(context);
        }

    }
}
