/*
 * Builds a drawing-settings dialog around a DrawPPTView preview and hands the chosen settings back
 * through a callback. The constructor inflates the layout, wires the colour grid, the fill/stroke
 * radio group and the shape buttons, then uses the mode constant to decide which controls stay
 * visible and what the size slider means. Every control writes into one shared DrawPPTUtil and
 * then passes that same object to mDrawPPTView.draw to refresh the preview, in most handlers only
 * once a type string is set. Callers construct the dialog, optionally register OnDrawFigure, then
 * call show(); the OK button passes the shared DrawPPTUtil to the listener and dismisses. In text
 * mode, touching the preview opens a second dialog that edits the text and redraws.
 */
package com.belmerex.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.adapter.EditorTextColorAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.util.DrawPPTUtil;
import com.belmerex.api.widget.DrawPPTView;
import com.belmerex.demo.sewisesdk.R;

import java.util.ArrayList;

/**
 * One onClick method serves the close and OK buttons and all six shape buttons, branching on the
 * clicked view's id.
 */
public class EditDrawPPTDialog implements View.OnClickListener {

    private static final String TAG = EditDrawPPTDialog.class.getSimpleName();

    /**
     * Values accepted by the constructor's type argument. Each one picks a switch branch there.
     * Any other value matches no branch, so every control stays visible and neither seek bar gets
     * a listener.
     */
    public static final int DRAW_SHAPE = 0;//形状
    public static final int DRAW_TEXT = 1;//文本
    public static final int DRAW_FREE = 2;//自由画
    public static final int DRAW_LIVE_FREE = 3;//直播自由画
    public static final int DRAW_VIDEO_FREE = 4;//视频自由画

    /**
     * 定义的对话框
     */
    private BelmerexBaseDialog myDialog;

    /**
     * Kept so showEditDialog can inflate its layout and build its dialog long after the
     * constructor has returned.
     */
    private Context context;
    /**
     * Holds the most recent text-input dialog. It is replaced on each showEditDialog call, and
     * that dialog's buttons read this field when clicked, so they dismiss whichever dialog was
     * created last.
     */
    private BelmerexBaseDialog editDialog;
    private RadioGroup isFillRadioGroup;
    private LinearLayout select_shape_layout;
    private ImageButton add_rectangle;
    private ImageButton add_circle;
    private ImageButton add_triangle;
    private ImageButton add_mouse_ppt;
    private ImageButton add_white_line;
    private ImageButton add_wave_line;
    private SeekBar seekBarVideo;
    private SeekBar seekBarVideo1;
    /**
     * The single settings object every listener mutates. It is created once per dialog instance,
     * so choices never carry over between dialogs. The same instance, not a copy, is what the OK
     * button hands to the callback.
     */
    private DrawPPTUtil myDrawPPTUtil;


    private GridView gd_color;


    private String[] color_2 = {"#ffffff", "#000000", "#3c3c3c", "#999999", "#ebebeb",
            "#ea3f2d", "#ff6e3f", "#fe993f", "#feb938", "#fcff2a",
            "#fdff70", "#ffff9d", "#c4ff31", "#76e117", "#00b300",
            "#00d47f", "#00f3d5", "#00b1f4", "#087aed", "#4d4eff",
            "#734cff", "#975aff", "#d180ff", "#ff9eff", "#ff6c98",
            "#e73f58", "#ba0001"};
    private EditorTextColorAdapter mAdapter;
    private TextView tv_title;
    private TextView tv_text1;
    private TextView tv_text2;
    /**
     * Live preview. Each redraw passes it the whole current DrawPPTUtil rather than a single
     * changed value.
     */
    private DrawPPTView mDrawPPTView;


    /**
     * 定义构造器
     */
    public EditDrawPPTDialog(final Context context, int type, int orientation) {
        this.context = context;
        // A fresh settings object per dialog. All later listeners capture this field, so it must
        // be assigned before any of them can fire.
        myDrawPPTUtil = new DrawPPTUtil();

        //加载布局
        View dialogView = View.inflate(context, R.layout.edit_ppt_draw_dialog, null);

        gd_color = (GridView) dialogView.findViewById(R.id.gd_color);
        tv_title = (TextView) dialogView.findViewById(R.id.dialog_title);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(this);
        mAdapter = new EditorTextColorAdapter(context, color_2);
        mAdapter.setSize(25);
        gd_color.setAdapter(mAdapter);
        gd_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The colour is stored even when no type is set yet, as in shape mode before a
                // shape is picked. It then shows up on the first redraw after a shape button sets
                // the type.
                myDrawPPTUtil.setColor(color_2[position]);
                if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                    mDrawPPTView.draw(myDrawPPTUtil);
                }

                // Tells the adapter which swatch to mark as selected; the grid does not track this
                // itself.
                mAdapter.setPosition(position);
            }
        });

        add_rectangle = (ImageButton) dialogView.findViewById(R.id.add_rectangle);
        add_circle = (ImageButton) dialogView.findViewById(R.id.add_circle);
        add_triangle = (ImageButton) dialogView.findViewById(R.id.add_triangle);
        add_mouse_ppt = (ImageButton) dialogView.findViewById(R.id.add_mouse_ppt);
        add_white_line = (ImageButton) dialogView.findViewById(R.id.add_white_line);
        add_wave_line = (ImageButton) dialogView.findViewById(R.id.add_wave_line);
        mDrawPPTView = (DrawPPTView) dialogView.findViewById(R.id.mDrawPPTView);
        tv_text1 = (TextView) dialogView.findViewById(R.id.tv_text1);
        tv_text2 = (TextView) dialogView.findViewById(R.id.tv_text2);
        seekBarVideo = (SeekBar) dialogView.findViewById(R.id.SeekBarVideo);
        seekBarVideo1 = (SeekBar) dialogView.findViewById(R.id.SeekBarVideo1);
        isFillRadioGroup = (RadioGroup) dialogView.findViewById(R.id.isFillRadioGroup);
        select_shape_layout = (LinearLayout) dialogView.findViewById(R.id.select_shape_layout);


        // radio1 means fill and stores 1; radio2 means stroke only and stores 0. Any other id is
        // ignored, and the preview is redrawn only when a type is present.
        isFillRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    MyLog.i(TAG, "选择填充");
                    myDrawPPTUtil.setIsFill(1);
                    if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                        mDrawPPTView.draw(myDrawPPTUtil);
                    }

                } else if (checkedId == R.id.radio2) {
                    MyLog.i(TAG, "选择描边");
                    myDrawPPTUtil.setIsFill(0);
                    if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                        mDrawPPTView.draw(myDrawPPTUtil);
                    }
                }
            }
        });

        // Configures controls for the requested mode. Shape mode keeps every control visible; the
        // other modes hide the fill, transparency and shape-selection widgets and keep only the
        // size slider.
        switch (type) {
            case DRAW_SHAPE:

                tv_title.setText("选择形状");
                tv_text1.setText("透明度:0%");
                tv_text2.setText("粗细:12");
                seekBarVideo.setMax(100);
                seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        tv_text1.setText("透明度:" + seekBar.getProgress() + "%");
                        // Opacity is the inverse of the transparency percent. For example,
                        // progress 30 gives 30 / 100.0f = 0.3, and setAlpha receives 1 - 0.3 =
                        // 0.7. Progress 0 gives full opacity 1.0, and 100 gives 0.
                        float alpha = seekBar.getProgress() / 100.0f;
                        myDrawPPTUtil.setAlpha(1 - alpha);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Runs on every slider step, so the preview follows the thumb while
                        // dragging. onStopTrackingTouch then repeats the same calculation and
                        // lands on the same final value.
                        tv_text1.setText("透明度:" + seekBar.getProgress() + "%");
                        myDrawPPTUtil.setAlpha(1 - (seekBar.getProgress() / 100.0f));
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }
                });


                // The slider goes 0–35 and every handler adds 1, so the size actually used ranges
                // from 1 to 36 and is never 0.
                seekBarVideo1.setMax(35);
                seekBarVideo1.setProgress(12);
                seekBarVideo1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // The size is progress + 1. For example, progress 0 gives size 1, and
                        // progress 35 gives size 36.
                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }
                });


                break;
            case DRAW_TEXT:
                // Text mode. The size slider becomes the font size, and the transparency, fill and
                // shape-selection controls are hidden.
                tv_title.setText("添加文本");
                isFillRadioGroup.setVisibility(View.GONE);
                seekBarVideo.setVisibility(View.GONE);
                tv_text1.setVisibility(View.GONE);
                select_shape_layout.setVisibility(View.GONE);
                tv_text2.setText("字体大小:35");
                // Max 99 plus the +1 offset gives font sizes 1 to 100. Progress 34 corresponds to
                // 34 + 1 = 35, which matches the label and setSize(35) below.
                seekBarVideo1.setMax(99);
                seekBarVideo1.setProgress(34);
                // The type is set here, so the non-empty type check in the slider handlers always
                // passes in this mode.
                myDrawPPTUtil.setType("text");
                myDrawPPTUtil.setSize(35);
                seekBarVideo1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        tv_text2.setText("字体大小:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        tv_text2.setText("字体大小:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }
                });
                // Draws the initial text preview straight away because the type is already set.
                mDrawPPTView.draw(myDrawPPTUtil);

                // Each touch on the preview opens a fresh input dialog with an empty field. The
                // current text is not passed in.
                mDrawPPTView.setOnTouchListion(new DrawPPTView.OnTouchListion() {
                    @Override
                    public void onTouch() {
                        showEditDialog("");
                    }
                });
                break;
            // Free drawing on top of a background image, starting at size 12.
            case DRAW_FREE:
                tv_title.setText("自由画");


                isFillRadioGroup.setVisibility(View.GONE);
                seekBarVideo.setVisibility(View.GONE);
                tv_text1.setVisibility(View.GONE);
                select_shape_layout.setVisibility(View.GONE);


                tv_text2.setText("粗细:12");
                seekBarVideo1.setMax(35);
                seekBarVideo1.setProgress(12);

                myDrawPPTUtil.setType("freeEnd");
                myDrawPPTUtil.setSize(12);
                // Gives the settings a new empty list, so every dialog in this mode starts without
                // any collected points.
                myDrawPPTUtil.setSpotDataList(new ArrayList<>());
                seekBarVideo1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }
                });
                mDrawPPTView.draw(myDrawPPTUtil);
                // Reads the resource from the static JuniorEditorActivity.mKnowledgeElementsDB.
                // That static must already be set before this mode is constructed, or this line
                // fails.
                Bitmap bitmap = BitmapTools.getLocalBitmap(JuniorEditorActivity.mKnowledgeElementsDB.getResource());
                //背景图片
                mDrawPPTView.setBackgroundBitmap(bitmap);
                break;
            // Line mode with a blank title. The type is set and the preview drawn before
            // setSize(5), so this first draw uses whatever size DrawPPTUtil held beforehand. Later
            // slider moves redraw with the new size.
            case DRAW_LIVE_FREE:
                myDrawPPTUtil.setType("line");
                mDrawPPTView.draw(myDrawPPTUtil);
                tv_title.setText("");


                isFillRadioGroup.setVisibility(View.GONE);
                seekBarVideo.setVisibility(View.GONE);
                tv_text1.setVisibility(View.GONE);
                select_shape_layout.setVisibility(View.GONE);


                tv_text2.setText("粗细:5");
                seekBarVideo1.setMax(35);
                seekBarVideo1.setProgress(5);
                // Starting thickness is 5. After that, each slider move sets progress + 1, as in
                // the other modes.
                myDrawPPTUtil.setSize(5);
                seekBarVideo1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }
                });
                break;

            // Same setup as DRAW_FREE, including a new empty point list, but no background bitmap
            // is loaded.
            case DRAW_VIDEO_FREE:
                tv_title.setText("自由画");


                isFillRadioGroup.setVisibility(View.GONE);
                seekBarVideo.setVisibility(View.GONE);
                tv_text1.setVisibility(View.GONE);
                select_shape_layout.setVisibility(View.GONE);


                tv_text2.setText("粗细:12");
                seekBarVideo1.setMax(35);
                seekBarVideo1.setProgress(12);

                myDrawPPTUtil.setType("freeEnd");
                myDrawPPTUtil.setSize(12);
                myDrawPPTUtil.setSpotDataList(new ArrayList<>());
                seekBarVideo1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        tv_text2.setText("粗细:" + (seekBar.getProgress() + 1));

                        myDrawPPTUtil.setSize(seekBar.getProgress() + 1);
                        if (!TextUtils.isEmpty(myDrawPPTUtil.getType())) {
                            mDrawPPTView.draw(myDrawPPTUtil);
                        }
                    }
                });
                // The type "freeEnd" is already set, so this first draw shows the preview with
                // size 12.
                mDrawPPTView.draw(myDrawPPTUtil);
                break;


        }


        //点击事件
        add_rectangle.setOnClickListener(this);
        // The shape buttons get listeners in every mode, including modes that hide the row
        // containing them.
        add_circle.setOnClickListener(this);
        add_triangle.setOnClickListener(this);
        add_mouse_ppt.setOnClickListener(this);
        add_white_line.setOnClickListener(this);
        add_wave_line.setOnClickListener(this);


        /**
         * 生成对话框
         */
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape sizing uses 50% of screen width and 90% of height; for example, 1920x1080
            // gives a dialog of 960x972. Portrait sizing uses 80% of width and 70% of height.
            myDialog = new BelmerexBaseDialog(context,
                    dialogView,
                    Gravity.CENTER,
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5),
                    (int) (context.getResources().getDisplayMetrics().heightPixels * 0.9),
                    R.style.AlertDialogStyleLoading);
        } else {
            myDialog = new BelmerexBaseDialog(context,
                    dialogView,
                    Gravity.CENTER,
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                    (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7),
                    R.style.AlertDialogStyleLoading);
        }
    }

    /**
     * Callback that receives the shared DrawPPTUtil when the user confirms with OK.
     */
    public interface OnDrawFigure {
        public void onDrawFigure(DrawPPTUtil drawPPTUtil);
    }

    private OnDrawFigure onDrawFigure;

    /**
     * May be left null; OK then only dismisses the dialog without reporting anything.
     */
    public void setOnDrawFigure(OnDrawFigure onDrawFigure) {
        this.onDrawFigure = onDrawFigure;
    }


    /**
     * 显示对话框
     */
    public void show() {
        // Only valid after construction, since myDialog is built at the end of the constructor.
        myDialog.show(true);
    }

    /**
     * 处理对话框按键的点击
     */
    @Override
    public void onClick(View v) {

        // Each shape branch gives the clicked button the highlight drawable and resets the other
        // five to the plain gray colour, so only one appears selected. Rectangle, circle and line
        // also set the type and redraw; triangle, mouse and wave only change the highlight.
        int i = v.getId();
        if (i == R.id.btn_close) {
            // Close dismisses without calling the listener, so the settings chosen in this dialog
            // are not reported anywhere.
            myDialog.dismiss();

        } else if (i == R.id.add_rectangle) {//矩形
            add_rectangle.setBackgroundResource(R.drawable.belmerex_edit_ppt_draw_bg1);
            add_circle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_triangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_mouse_ppt.setBackgroundResource(R.color.belmerex_gray_3b);
            add_white_line.setBackgroundResource(R.color.belmerex_gray_3b);
            add_wave_line.setBackgroundResource(R.color.belmerex_gray_3b);
            // Setting a type here is what makes the type-guarded colour, fill and slider handlers
            // start redrawing the preview.
            myDrawPPTUtil.setType("rect");
            mDrawPPTView.draw(myDrawPPTUtil);

        } else if (i == R.id.add_circle) {//圆形
            add_rectangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_circle.setBackgroundResource(R.drawable.belmerex_edit_ppt_draw_bg1);
            add_triangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_mouse_ppt.setBackgroundResource(R.color.belmerex_gray_3b);
            add_white_line.setBackgroundResource(R.color.belmerex_gray_3b);
            add_wave_line.setBackgroundResource(R.color.belmerex_gray_3b);
            myDrawPPTUtil.setType("circle");
            mDrawPPTView.draw(myDrawPPTUtil);

        } else if (i == R.id.add_triangle) {//三角形
            add_rectangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_circle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_triangle.setBackgroundResource(R.drawable.belmerex_edit_ppt_draw_bg1);
            add_mouse_ppt.setBackgroundResource(R.color.belmerex_gray_3b);
            add_white_line.setBackgroundResource(R.color.belmerex_gray_3b);
            add_wave_line.setBackgroundResource(R.color.belmerex_gray_3b);

        } else if (i == R.id.add_mouse_ppt) {//鼠标
            add_rectangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_circle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_triangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_mouse_ppt.setBackgroundResource(R.drawable.belmerex_edit_ppt_draw_bg1);
            add_white_line.setBackgroundResource(R.color.belmerex_gray_3b);
            add_wave_line.setBackgroundResource(R.color.belmerex_gray_3b);

        } else if (i == R.id.add_white_line) {//直线
            add_rectangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_circle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_triangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_mouse_ppt.setBackgroundResource(R.color.belmerex_gray_3b);
            add_white_line.setBackgroundResource(R.drawable.belmerex_edit_ppt_draw_bg1);
            add_wave_line.setBackgroundResource(R.color.belmerex_gray_3b);
            myDrawPPTUtil.setType("line");
            mDrawPPTView.draw(myDrawPPTUtil);

        } else if (i == R.id.add_wave_line) {//曲线
            add_rectangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_circle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_triangle.setBackgroundResource(R.color.belmerex_gray_3b);
            add_mouse_ppt.setBackgroundResource(R.color.belmerex_gray_3b);
            add_white_line.setBackgroundResource(R.color.belmerex_gray_3b);
            add_wave_line.setBackgroundResource(R.drawable.belmerex_edit_ppt_draw_bg1);

        } else if (i == R.id.btn_ok) {//确认按钮
            // The listener gets the live settings object, including every colour, fill, alpha,
            // size and text change made in this dialog.
            if (onDrawFigure != null) {
                onDrawFigure.onDrawFigure(myDrawPPTUtil);
            }
            myDialog.dismiss();

        }

    }


    /**
     * Builds a new text-input dialog on each call, prefilled with the given text and sized to wrap
     * its content.
     */
    private void showEditDialog(String text) {

        View dialogView = View.inflate(context, R.layout.belmerex_dialog_edit, null);
        TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
        dialog_title.setText("输入需要修改的文字");
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_content);
        editText.setText(text);
        dialogView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stores the typed string as is, even when it is empty, and redraws the
                // preview with it.
                String str = editText.getText().toString();
                myDrawPPTUtil.setText(str);
                mDrawPPTView.draw(myDrawPPTUtil);
                editDialog.getDialog().dismiss();
            }
        });
        dialogView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the stored text and the preview unchanged.
                editDialog.getDialog().dismiss();
            }
        });
        editDialog = new BelmerexBaseDialog(context,
                dialogView,
                Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.AlertDialogStyleLoading);
        editDialog.show(true);
    }


}
