/*
 * Edits the stored attributes of one knowledge item picked by the "klgKey" intent extra: name,
 * author, cover image, grade, subject, introduction, price and public flag. onCreate reads the
 * user profile and chooses between K12 and non-K12 handling. initView then binds the widgets, and
 * getKonwledgeDB copies the record into them and into the fields grade, subject, isPublic, price,
 * introduction and newPdfImage. Row taps either change those fields directly or open a chooser
 * activity, the album or the camera, and onActivityResult writes each picked value back into the
 * same fields. Only the save button copies the fields into the KnowledgeDB record and updates the
 * database, so leaving by back discards every edit.
 */
package com.belmerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.util.GradesUtil;
import com.belmerex.api.util.ListUtil;
import com.belmerex.api.util.SubjectsUtil;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.TakePhotoPopupWindow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

public class KnowledgeAttributeActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = KnowledgeAttributeActivity.class.getSimpleName();
    /**
     * Request codes for the album and the camera; onActivityResult handles them only when the
     * result code is RESULT_OK.
     */
    private final static int ALBUM_REQUEST_CODE = 1;// 相册选取
    private final static int CAMERA_REQUEST_CODE = 3;// 拍照
    /**
     * Each of these serves as the request code and also as the result code the chooser is expected
     * to return. onActivityResult branches on the result code alone, so these values must stay
     * distinct from RESULT_OK (-1) and from each other.
     */
    public final static int TYPEGRADE = 4;//年级
    public final static int TYPESUBJECT = 5;//科目
    public final static int TYPEINTRODUCTION = 6;//简介
    /**
     * Cover path to store on save; empty means keep the record's current image, because save only
     * calls setImage when this is non-empty.
     */
    private String newPdfImage = "";
    /**
     * Set by startCamera before the camera opens, because the camera result branch does not read
     * the path from the returned intent.
     */
    private String takePhotoPath = "";
    private TakePhotoPopupWindow popWindow;

    private ImageView klg_poster, img_take_pic;
    private EditText edit_name, edit_author;
    private ImageButton name_del, author_del;

    private TextView tv_grade, tv_subject, tv_label, tv_introduction, tv_coordinate, tv_less, tv_price, tv_plus;

    private CheckBox btn_not_public, btn_public;

    private RelativeLayout rl_grade, rl_subject, rl_label, rl_introduction, rl_remarks;

    private KnowledgeDB mKnowledgeDB;
    private UserInfo mUserInfo;

    private String klgKey;
    /**
     * -1 means no grade chosen, and save then leaves the stored grade untouched.
     */
    private int grade = -1;//年级 代码
    /**
     * In K12 mode this holds a subject code; in non-K12 mode it holds the code of a child of the
     * chosen grade, and save writes it to subject_category instead of subject.
     */
    private int subject = -1;//科目 代码(k12)
    private int subject_category = -1;//科目-1
    /**
     * Any value other than 0 or 1 blocks saving until one of the two boxes is tapped.
     */
    private int isPublic = -1;//是否公开 0 不公开 1 公开
    /**
     * Negative means no usable price, and save only writes a price of at least 0.
     */
    private float price = -1;//价格
    private String introduction;
    /**
     * Cleared in onCreate for organkind "4" or "5". It decides whether subjects come from the flat
     * subject list or from the children of the chosen grade.
     */
    private boolean isK12 = true;//是否是k12

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klg_attribute);
        klgKey = getIntent().getStringExtra("klgKey");
        // An empty or missing key closes the screen.
        if (TextUtils.isEmpty(klgKey)) {
            finish();
        }
        // The profile supplies the organkind, the grade list and the subject list used by every
        // later lookup.
        mUserInfo = UserInfoKeeper.readUserInfo(this);
        if (mUserInfo.getOrgankind().equals("4") ||
                mUserInfo.getOrgankind().equals("5")) {
            isK12 = false;
        }
        // Must follow the isK12 decision, because initView ends by loading the record, and the
        // loader branches on that flag.
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        //title
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        //logo
        klg_poster = (ImageView) findViewById(R.id.klg_poster);
        img_take_pic = (ImageView) findViewById(R.id.img_take_pic);
        img_take_pic.setOnClickListener(this);

        //知识点名称 作者
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_author = (EditText) findViewById(R.id.edit_author);
        name_del = (ImageButton) findViewById(R.id.name_del);
        author_del = (ImageButton) findViewById(R.id.author_del);
        name_del.setOnClickListener(this);
        author_del.setOnClickListener(this);

        //年级 科目 标签 简介 坐标
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_coordinate = (TextView) findViewById(R.id.tv_coordinate);

        //价格
        tv_less = (TextView) findViewById(R.id.tv_less);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_plus = (TextView) findViewById(R.id.tv_plus);
        tv_less.setOnClickListener(this);
        tv_plus.setOnClickListener(this);

        //是否公开
        btn_not_public = (CheckBox) findViewById(R.id.btn_not_public);
        btn_not_public.setOnClickListener(this);
        btn_public = (CheckBox) findViewById(R.id.btn_public);
        btn_public.setOnClickListener(this);

        //需要设置点击事件的布局
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_subject = (RelativeLayout) findViewById(R.id.rl_subject);
        rl_label = (RelativeLayout) findViewById(R.id.rl_label);
        rl_introduction = (RelativeLayout) findViewById(R.id.rl_introduction);
        rl_remarks = (RelativeLayout) findViewById(R.id.rl_remarks);
        rl_grade.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_label.setOnClickListener(this);
        rl_introduction.setOnClickListener(this);
        rl_remarks.setOnClickListener(this);

        // Organkind "5" has no separate subject row; its subject category is picked through the
        // grade row and shown in tv_grade instead.
        if (mUserInfo.getOrgankind().equals("5")){
            rl_subject.setVisibility(View.GONE);
        }
        // Loaded last, after every view is found, because the loader writes into those views.
        getKonwledgeDB();
    }

    /**
     * 获取知识点数据
     */
    private void getKonwledgeDB() {
        // Only DbException is caught; when it is thrown, the widgets keep their layout defaults
        // and mKnowledgeDB keeps its previous value, null on first load.
        try {
            mKnowledgeDB = ControlDb.getInstance().getKnowledgeDB(klgKey);
            edit_name.setText(mKnowledgeDB.getTitle());
            // Places the cursor at the end of the loaded title, and likewise for the author below.
            edit_name.setSelection(mKnowledgeDB.getTitle().length());
            edit_author.setText(mKnowledgeDB.getCreator_nickname());
            edit_author.setSelection(mKnowledgeDB.getCreator_nickname().length());

            MyLog.i(TAG, "mKnowledgeDB.getGrade():" + mKnowledgeDB.getGrade());
            MyLog.i(TAG, "mKnowledgeDB.getSubject():" + mKnowledgeDB.getSubject());
            MyLog.i(TAG, "getSubject_category:" + mKnowledgeDB.getSubject_category());

            //年级科目
            if (isK12) {
                // Stored grade ids and subject codes are shown only if they appear in the user's
                // lists. A code not in a list leaves the field at -1, so save will not overwrite
                // it. The loops do not break, so with duplicate ids the last match wins.
                if (mKnowledgeDB.getGrade() != -1 && mUserInfo.getGrades()!=null) {
                    for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                        if (mKnowledgeDB.getGrade() == mUserInfo.getGrades().get(i).getId()) {
                            grade = mUserInfo.getGrades().get(i).getId();
                            tv_grade.setText(mUserInfo.getGrades().get(i).getName());
                        }
                    }
                }
                if (mKnowledgeDB.getSubject() != -1 && mUserInfo.getSubjects()!=null) {
                    for (int i = 0; i < mUserInfo.getSubjects().size(); i++) {
                        if (mKnowledgeDB.getSubject() == mUserInfo.getSubjects().get(i).getCode()) {
                            subject = mUserInfo.getSubjects().get(i).getCode();
                            tv_subject.setText(mUserInfo.getSubjects().get(i).getName());
                        }
                    }
                }

            } else {
                //年级科目
                if (mKnowledgeDB.getGrade() != -1 && mUserInfo.getGrades()!=null) {
                    for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                        if (mKnowledgeDB.getGrade() == mUserInfo.getGrades().get(i).getId()) {
                            grade = mUserInfo.getGrades().get(i).getId();
                            tv_grade.setText(mUserInfo.getGrades().get(i).getName());
                        }
                    }
                }
                // In non-K12 mode the subject category is looked up among the matched grade's
                // children, so it is restored only when the grade itself was found. For example, a
                // grade 9 that is found with category 12 among its children sets subject to 12,
                // while an unknown grade leaves both at -1.
                if (grade != -1) {
                    MyLog.i(TAG, "getSubject_category:" + mKnowledgeDB.getSubject_category());
                    if (mKnowledgeDB.getSubject_category() != -1 && mUserInfo.getGrades()!=null) {
                        for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                            if (mKnowledgeDB.getGrade() == mUserInfo.getGrades().get(i).getId()) {
                                List<SubjectsUtil> is = mUserInfo.getGrades().get(i).getChilds();
                                for (int j = 0; j < is.size(); j++) {
                                    if (mKnowledgeDB.getSubject_category() == is.get(j).getCode()) {
                                        subject = is.get(j).getCode();
                                        // Organkind "5" hides the subject row, so the category
                                        // name goes into the grade label instead.
                                        if(mUserInfo.getOrgankind().equals("5")){
                                            tv_grade.setText(is.get(j).getName());
                                        }else{
                                            tv_subject.setText(is.get(j).getName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The stored image path becomes the pending cover only while the file is still on
            // disk; otherwise newPdfImage stays empty and save keeps the stored path unchanged.
            File f = new File(mKnowledgeDB.getImage());
            if (f.exists()) {
                newPdfImage = mKnowledgeDB.getImage();
                x.image().bind(klg_poster, mKnowledgeDB.getImage());
            }

            if (!TextUtils.isEmpty(mKnowledgeDB.getLocation())) {
                tv_coordinate.setText(mKnowledgeDB.getLocation());
            }

            // A stored value other than 1 checks the not-public box, but isPublic keeps the stored
            // value. A stored -1, for example, still fails the save check until a box is tapped.
            isPublic = mKnowledgeDB.getIsPublic();
            MyLog.i(TAG, "isPublic:" + isPublic);
            if (isPublic == 1) {
                btn_public.setChecked(true);
                btn_not_public.setChecked(false);
            } else {
                btn_public.setChecked(false);
                btn_not_public.setChecked(true);
            }

            // The field and the label both start from the stored price, and the plus and minus
            // buttons then work on the field.
            price = mKnowledgeDB.getPrice();
            tv_price.setText("" + mKnowledgeDB.getPrice());

            // The introduction is adopted only when non-empty; its text colour then switches to
            // black to mark it as a set value.
            if (!TextUtils.isEmpty(mKnowledgeDB.getDescription())) {
                tv_introduction.setText(mKnowledgeDB.getDescription());
                introduction = mKnowledgeDB.getDescription();
                tv_introduction.setTextColor(getResources().getColor(android.R.color.black));
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; the rows and buttons without an action fall
        // through and do nothing.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.tv_save) {//保存
            // Checks run in the order name, author, public flag, and only the first failing one
            // shows its toast; nothing is written until all three pass.
            if (TextUtils.isEmpty(edit_name.getText().toString())) {
                ToastHelper.showToast(this, "请填写知识点名称");
            } else if (TextUtils.isEmpty(edit_author.getText().toString())) {
                ToastHelper.showToast(this, "请填写知识点作者");
            } else if (isPublic != 0 && isPublic != 1) {
                ToastHelper.showToast(this, "请选择知识点是否公开");
            } else {
                mKnowledgeDB.setTitle(edit_name.getText().toString());
                mKnowledgeDB.setCreator_nickname(edit_author.getText().toString());
                mKnowledgeDB.setIsPublic(isPublic);
                // Both branches write grade and the single field subject when set. Non-K12 stores it as
                // subject_category and K12 stores it as subject, so the other column is never
                // overwritten.
                if (!isK12) {//非k12
                    if (grade != -1) mKnowledgeDB.setGrade(grade);
                    if (subject != -1) mKnowledgeDB.setSubject_category(subject);
                } else {//k12

                    if (grade != -1) mKnowledgeDB.setGrade(grade);
                    if (subject != -1) mKnowledgeDB.setSubject(subject);
                }
                // An empty introduction, an empty cover path and a negative price are each
                // skipped, so those stored values stay as they were.
                if (!TextUtils.isEmpty(introduction)) {
                    mKnowledgeDB.setDescription(introduction);
                }
                //封面
                if (!TextUtils.isEmpty(newPdfImage)) {
                    mKnowledgeDB.setImage(newPdfImage);
                }
                if (price >= 0) {
                    mKnowledgeDB.setPrice(price);
                }

                // isDataChange is raised before the update, so it is set even when the update
                // throws; on failure the screen stays open and the error is only logged.
                try {
                    BelmerexConstant.isDataChange = true;
                    ControlDb.getInstance().update(mKnowledgeDB);
                    ToastHelper.showToast(this, "保存成功");
                    finish();
                } catch (DbException e) {
                    e.printStackTrace();
                    MyLog.i(TAG, "保存失败 DbException：" + e.toString());
                }
            }

        } else if (id == R.id.img_take_pic) {//修改封面
            takePhoto(this);

        } else if (id == R.id.btn_not_public) {//不公开
            // The two boxes act as one radio choice: each tap checks one box, unchecks the other
            // and sets isPublic to 0 or 1.
            btn_not_public.setChecked(true);
            btn_public.setChecked(false);
            isPublic = 0;

        } else if (id == R.id.btn_public) {//公开
            btn_public.setChecked(true);
            btn_not_public.setChecked(false);
            isPublic = 1;

        } else if (id == R.id.name_del) {//点击删除名称
            edit_name.setText("");

        } else if (id == R.id.author_del) {//点击删除作者
            edit_author.setText("");

        } else if (id == R.id.tv_less) {//点击价格减
            // Decreases only from 1 up, so the buttons never take the price below 0: 2.0 becomes
            // 1.0, while 0.5 stays 0.5. The plus button has no upper bound.
            if (price >= 1) {
                price--;
                tv_price.setText("" + price);
            }

        } else if (id == R.id.tv_plus) {//点击价格加
            price++;
            tv_price.setText("" + price);

        } else if (id == R.id.rl_grade) {//年级
            if (isK12) {//k12
                // The chooser receives names only; setExtend(true) marks the current selection.
                // The result comes back as a position into the same getGrades() order.
                List<ListUtil> gradeData = new ArrayList<>();

                if (mUserInfo.getGrades()!=null){
                    for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                        ListUtil l = new ListUtil();
                        l.setName(mUserInfo.getGrades().get(i).getName());
                        if (grade == mUserInfo.getGrades().get(i).getId()) {
                            l.setExtend(true);
                        }
                        gradeData.add(l);
                    }
                }

                Intent intent = new Intent(this, KnowLedgeAttributeChooseActivity.class);
                intent.putExtra("data", (Serializable) gradeData);
                intent.putExtra("type", TYPEGRADE);
                startActivityForResult(intent, TYPEGRADE);
            } else {//非k12
                if (mUserInfo.getOrgankind().equals("5")){

                    // For organkind "5" the grade is not chosen: it is set to 15 here, so it stays
                    // set and is saved even if the picker is cancelled. The list offered holds
                    // that grade's children, and its result is handled as TYPESUBJECT.
                    grade = 15;
                    // 直接选择该年级下的科目
                    List<ListUtil> subjectCategory = new ArrayList<>();
                    for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                        GradesUtil grad = mUserInfo.getGrades().get(i);
                        if (grade == grad.getId()) {
                            for (int j = 0; j < grad.getChilds().size(); j++) {
                                ListUtil l = new ListUtil();
                                l.setName(grad.getChilds().get(j).getName());
                                if (subject_category == grad.getChilds().get(j).getCode()) {
                                    l.setExtend(true);
                                }
                                subjectCategory.add(l);
                            }
                        }
                    }
                    Intent intent = new Intent(this, KnowLedgeAttributeChooseActivity.class);
                    intent.putExtra("data", (Serializable) subjectCategory);
                    intent.putExtra("type", TYPESUBJECT);
                    startActivityForResult(intent, TYPESUBJECT);
                }else{
                    List<ListUtil> gradeData = new ArrayList<>();

                    if (mUserInfo.getGrades()!=null){
                        for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                            ListUtil l = new ListUtil();
                            l.setName(mUserInfo.getGrades().get(i).getName());
                            if (grade == mUserInfo.getGrades().get(i).getId()) {
                                l.setExtend(true);
                            }
                            gradeData.add(l);
                        }
                    }

                    Intent intent = new Intent(this, KnowLedgeAttributeChooseActivity.class);
                    intent.putExtra("data", (Serializable) gradeData);
                    intent.putExtra("type", TYPEGRADE);
                    startActivityForResult(intent, TYPEGRADE);
                }
            }
        } else if (id == R.id.rl_subject) {//科目
            if (isK12) {//k12
                // Flat subject list; the returned position indexes getSubjects() in this same
                // order.
                List<ListUtil> subjectData = new ArrayList<>();

                if (mUserInfo.getSubjects()!=null){
                    for (int i = 0; i < mUserInfo.getSubjects().size(); i++) {
                        ListUtil l = new ListUtil();
                        l.setName(mUserInfo.getSubjects().get(i).getName());
                        if (subject == mUserInfo.getSubjects().get(i).getCode()) {
                            l.setExtend(true);
                        }
                        subjectData.add(l);
                    }
                }
                Intent intent = new Intent(this, KnowLedgeAttributeChooseActivity.class);
                intent.putExtra("data", (Serializable) subjectData);
                intent.putExtra("type", TYPESUBJECT);
                startActivityForResult(intent, TYPESUBJECT);
            } else {//非k12 = 两个级联菜单 先扣是不是选择了年级
                // Non-K12 subjects are the children of the chosen grade, so with no grade chosen
                // only a toast is shown and no chooser opens.
                if (grade == -1) {
                    ToastHelper.showToast(this, "请选择科目");
                } else {
                    List<ListUtil> subjectCategory = new ArrayList<>();
                    for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                        GradesUtil grad = mUserInfo.getGrades().get(i);
                        if (grade == grad.getId()) {
                            for (int j = 0; j < grad.getChilds().size(); j++) {
                                ListUtil l = new ListUtil();
                                l.setName(grad.getChilds().get(j).getName());
                                if (subject_category == grad.getChilds().get(j).getCode()) {
                                    l.setExtend(true);
                                }
                                subjectCategory.add(l);
                            }
                        }
                    }
                    Intent intent = new Intent(this, KnowLedgeAttributeChooseActivity.class);
                    intent.putExtra("data", (Serializable) subjectCategory);
                    intent.putExtra("type", TYPESUBJECT);
                    startActivityForResult(intent, TYPESUBJECT);
                }
            }
        } else if (id == R.id.rl_label) {//标签

        } else if (id == R.id.rl_introduction) {//简介
            // No list is sent; the chooser returns the typed text in the "introduction" extra.
            Intent intent = new Intent(this, KnowLedgeAttributeChooseActivity.class);
            intent.putExtra("type", TYPEINTRODUCTION);
            startActivityForResult(intent, TYPEINTRODUCTION);

        } else if (id == R.id.rl_remarks) {//备注

        }
    }

    /**
     * 更换知识点封面
     */
    private void takePhoto(Activity mContext) {
        // The popup offers two choices: num 0 opens the album picker for images and any other
        // value starts the camera. Both results arrive in onActivityResult.
        popWindow = new TakePhotoPopupWindow(mContext);
        popWindow.setOnClik(new TakePhotoPopupWindow.OnClik() {

            @Override
            public void onClik(int num) {
                if (num == 0) {
                    Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                    getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(getAlbum, ALBUM_REQUEST_CODE);
                } else {
                    startCamera(CAMERA_REQUEST_CODE);
                }
            }
        });
        popWindow.showPopupCenter();
    }

    /**
     * 拍照,调用系统照相机
     */
    public String startCamera(int requestCode) {
        // Returns the target file's absolute path, or null when external storage is not mounted;
        // in that case a long toast is shown and no camera starts.
        String path = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is named from TimeTools.getSystemTime() in the public Pictures directory,
            // which is created if absent, and the camera writes to it through EXTRA_OUTPUT.
            File f = new File(dir, TimeTools.getSystemTime() + ".jpg");
            Uri u = Uri.fromFile(f);
            MyLog.i("", "getAbsolutePath=" + f.getAbsolutePath());
            // Kept in the field because the camera result branch needs this path after the camera
            // returns.
            takePhotoPath = f.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, requestCode);
            path = f.getAbsolutePath();
        } else {
            Toast.makeText(this, "\u8bf7\u786e\u8ba4\u5df2\u7ecf\u63d2\u5165SD\u5361", Toast.LENGTH_LONG).show();
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results arrive with RESULT_OK and are switched on the request code.
        // Chooser results are recognised by their result code (4, 5 or 6) whatever the request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "requestCode" + requestCode
                + "-----resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ALBUM_REQUEST_CODE: // 调用系统相册
                    try {

                        // Any exception in this branch, including one from a null intent, is
                        // caught and logged, and the current cover stays.
                        Uri originalUri = data.getData();
                        String path = FileTools.getFileByUri(this, originalUri);
                        if (!TextUtils.isEmpty(path)) {
                            File fileSrc = new File(path);
                            MyLog.i(TAG, "选择的相片PATH:" + fileSrc.getAbsolutePath());
                            // The path becomes the pending cover even if the existence check below
                            // fails; only the preview depends on the file existing.
                            newPdfImage = fileSrc.getAbsolutePath();
                            if (fileSrc.exists()) {
                                x.image().bind(klg_poster, newPdfImage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLog.i(TAG, "选择的相片eeee:" + e.toString());
                    }
                    break;
                case CAMERA_REQUEST_CODE: // 调取摄像头

                    // Uses the path recorded by startCamera without further checks: if no file was
                    // written, the preview is skipped but the path is still saved.
                    newPdfImage = takePhotoPath;
                    MyLog.i(TAG, "拍照:" + newPdfImage);
                    File f = new File(newPdfImage);
                    if (f.exists()) {
                        x.image().bind(klg_poster, newPdfImage);
                    }
                    break;
            }
        } else if (resultCode == TYPEGRADE) {
            if (isK12) {
                // position indexes getGrades() in the order the chooser list was built; -1 means
                // nothing was chosen.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    grade = mUserInfo.getGrades().get(position).getId();
                    tv_grade.setText(mUserInfo.getGrades().get(position).getName());
                }
            } else {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    // Picking a different grade invalidates its child category, so subject and its
                    // label are cleared and the record's subject_category is set to -1 in memory.
                    // Save writes subject_category only when subject is not -1, so this -1 is what
                    // gets stored: grade 7 with category 12, changed to grade 9, saves grade 9
                    // with category -1.
                    if (grade != mUserInfo.getGrades().get(position).getId()) {
                        subject = -1;
                        tv_subject.setText("");
                        mKnowledgeDB.setSubject_category(-1);
                    }
                    grade = mUserInfo.getGrades().get(position).getId();
                    tv_grade.setText(mUserInfo.getGrades().get(position).getName());
                }
            }
            MyLog.i(TAG, "grade:" + grade);
        } else if (resultCode == TYPESUBJECT) {
            if (isK12) {//k12
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    subject = mUserInfo.getSubjects().get(position).getCode();
                    tv_subject.setText(mUserInfo.getSubjects().get(position).getName());
                }
            } else {//非k12 = 这货是科目1
                // position indexes the children of the grade whose id equals grade, the same list
                // onClick built for that grade.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    for (int i = 0; i < mUserInfo.getGrades().size(); i++) {
                        GradesUtil grad = mUserInfo.getGrades().get(i);
                        if (grade == grad.getId()) {
                            subject = grad.getChilds().get(position).getCode();
                            if(mUserInfo.getOrgankind().equals("5")){
                                tv_grade.setText(grad.getChilds().get(position).getName());
                            }else{
                                tv_subject.setText(grad.getChilds().get(position).getName());
                            }
                        }
                    }
                }
            }
            MyLog.i(TAG, "subject:" + subject);
        } else if (resultCode == TYPEINTRODUCTION) {

            // This local variable shadows the field; only non-empty text replaces the field and
            // the label.
            String introduction = data.getStringExtra("introduction");
            if (!TextUtils.isEmpty(introduction)) {
                tv_introduction.setText(introduction);
                this.introduction = introduction;
            }
        }
    }



}
