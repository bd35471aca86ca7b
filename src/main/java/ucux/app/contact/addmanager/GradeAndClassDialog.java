/*
 * Shows a dialog pinned to the bottom of the screen with two wheel pickers, one for grades and one
 * for class numbers, each filled from value lists stored in the local database. Each time either
 * wheel reports a selected item, the matching OnSelectListener method receives that item's
 * ValueListApiModel. setInitialGrade and setInitialClass must be called before the dialog is first
 * shown, because onCreate builds the wheels and reads those fields only once. The rows they
 * resolve to are selected 280 ms later. Both wheels use the same WheelTextAdapter type, which
 * renders each model's name as a centered TextView.
 */
package ucux.app.contact.addmanager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.lee.wheel.widget.TosAdapterView;
import com.lee.wheel.widget.TosGallery;
import com.lee.wheel.widget.WheelView;

import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.entity.common.ValueListApiModel;
import ucux.enums.ValueListType;
import ucux.frame.biz.BaseBiz;

public class GradeAndClassDialog extends Dialog {

    /**
     * May be null; each selection callback checks it before calling.
     */
    OnSelectListener listener;
    private Context context;
    WheelView gradeWheel;

    WheelView classWheel;

    /**
     * Set through setInitialGrade and matched by id against the loaded grade list, so any model
     * with an equal id picks the same row.
     */
    ValueListApiModel gradeModel;

    ValueListApiModel classModel;

    /**
     * 记录初始的年级位置
     */
    int gradeIndex;

    /**
     * 记录初始的班级位置
     */
    int classIndex;

    WheelTextAdapter gradeAdapter, classAdapter;

    public GradeAndClassDialog(Context context, OnSelectListener listener) {
        this(context, R.style.TransparentDialog, listener);
    }

    /**
     * themeResId is passed straight to Dialog; the two-argument constructor supplies the
     * transparent dialog style.
     */
    public GradeAndClassDialog(Context context, int themeResId, OnSelectListener listener) {
        super(context, themeResId);
        this.context = context;

        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_ux_home_dialog);
        this.getWindow().setWindowAnimations(R.style.PushDownAnim);
        this.getWindow().setGravity(Gravity.BOTTOM);

        // This layout replaces the one set above, so it is the one that must contain wheel_grade
        // and wheel_calss for initViews.
        setContentView(R.layout.dialog_grade_and_class);

        initViews();

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    public void setInitialGrade(ValueListApiModel gradeModel) {
        this.gradeModel = gradeModel;
    }

    public void setInitialClass(ValueListApiModel classModel) {
        this.classModel = classModel;
    }

    private void initViews() {
        // Each wheel is half the screen width in pixels, e.g. 540 px on a 1080 px wide display;
        // itemHeight is in dip and is converted to pixels by setItemSize.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5);
        int itemHeight = 30;

        // One LayoutParams object, 150 dip tall, is shared by both wheels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Util_dimenKt.dip(context, 150));

        gradeWheel = (WheelView) findViewById(R.id.wheel_grade);
        gradeWheel.setLayoutParams(params);

        gradeWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

                // position indexes the same list the adapter renders, so the reported model is the
                // row shown at that position.
                ValueListApiModel model = (ValueListApiModel) gradeAdapter.getItem(position);
                if (listener != null) {
                    listener.onGradeSelected(model);
                }
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });

        gradeAdapter = new WheelTextAdapter(context, gradeWheel);
        gradeAdapter.setItemSize(width, itemHeight);
        // Grades are read from the local database rather than the network; an empty list leaves
        // the wheel with no rows.
        List<ValueListApiModel> gradeModels = BaseBiz.queryValueListApiModelsDB(ValueListType.Grade);
        gradeAdapter.setData(gradeModels);
        gradeWheel.setAdapter(gradeAdapter);


        classWheel = (WheelView) findViewById(R.id.wheel_calss);
        classWheel.setLayoutParams(params);
        classWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

                ValueListApiModel model = (ValueListApiModel) classAdapter.getItem(position);
                if (listener != null) {
                    listener.onClassSelected(model);
                }
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });

        classAdapter = new WheelTextAdapter(context, classWheel);
        classAdapter.setItemSize(width, itemHeight);
        List<ValueListApiModel> classModels = BaseBiz.queryValueListApiModelsDB(ValueListType.ClassNO);
        classAdapter.setData(classModels);
        classWheel.setAdapter(classAdapter);

        // With no initial grade, or with an id not found in the list, gradeIndex stays 0 and the
        // first row is selected; an initial id that matches the third loaded grade gives
        // gradeIndex 2.
        if (gradeModel != null) {
            for (int i = 0; i < gradeModels.size(); i++) {
                ValueListApiModel tempGrade = gradeModels.get(i);
                if (tempGrade.getId().longValue() == gradeModel.getId().longValue()) {
                    gradeIndex = i;
                    break;
                }
            }
        }

        if (classModel != null) {
            for (int i = 0; i < classModels.size(); i++) {
                ValueListApiModel tempClass = classModels.get(i);
                if (tempClass.getId().longValue() == classModel.getId().longValue()) {
                    classIndex = i;
                    break;
                }
            }
        }

        // 延迟选中初始位置
        AppUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                gradeWheel.setSelection(gradeIndex);
                classWheel.setSelection(classIndex);
            }
        }, 280);

    }

    /**
     * Adapts a list of ValueListApiModel to fixed-size rows of centered text for one wheel.
     */
    protected class WheelTextAdapter extends BaseAdapter {

        /// 数据源
        List<ValueListApiModel> mData = null;
        /**
         * A width of -1 equals MATCH_PARENT until setItemSize is called; mHeight starts as 50 and
         * the constructor converts it to pixels.
         */
        int mWidth = -1, mHeight = 50;
        Context mContext = null;
        int focusColor = Color.BLACK;

        WheelView wheel;

        public WheelTextAdapter(Context context, WheelView wheel) {
            mContext = context;
            mHeight = Util_dimenKt.dip(mContext, mHeight);

            this.wheel = wheel;

            focusColor = mContext.getResources().getColor(R.color.blue_light);
        }

        public void setData(List<ValueListApiModel> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * height is given in dip and converted here, while width is already in pixels; getView
         * reads both only when it creates a new row, so this must run before the wheel lays out
         * its rows.
         */
        public void setItemSize(int width, int height) {
            mWidth = width;
            mHeight = Util_dimenKt.dip(context, height);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the wheel asks for no rows before setData is called.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; the selection callbacks in this dialog look items up by position, not by
            // id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView textView;
            // New TextViews receive their size, gravity, text size and color once; reused views
            // keep these settings and only have their text replaced.
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));

                textView = (TextView) convertView;
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(Color.BLACK);

                Log.d("GradeAndClassDialog", "新建");
            } else {
                textView = (TextView) convertView;

                Log.d("GradeAndClassDialog", "重用");
            }

            ValueListApiModel info = mData.get(position);
            textView.setText(info.getName());
            return convertView;
        }
    }


    public interface OnSelectListener {
        void onGradeSelected(ValueListApiModel gradeModel);

        void onClassSelected(ValueListApiModel classModel);
    }
}
