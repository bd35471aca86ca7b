/*
 * Collects a social group's name and category, then passes both to CreateMineGroupCommitActivity.
 * The nav "create" button is shown only while the name field has text. The category panel fades in
 * and out, and the isHiding flag plus the panel's enabled state coordinate the fades with touch
 * handling. The commit screen is started for a result, and this screen finishes when it returns
 * RESULT_OK.
 */
package ucux.app.contact.addmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import java.util.ArrayList;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.view.RTPopWinUtil;
import ucux.impl.ISingleLine;
import ucux.mdl.common.adapter.SingleLineAdapter;

public class CreateMineGroupActivity extends BaseActivityWithSkin implements View.OnClickListener, TextWatcher {

    /**
     * Nav-right button. onTextChanged shows it while the name is non-empty and hides it otherwise.
     */
    TextView rightText;
    ClearableEditText nameEdit;
    /**
     * 群组分类显示文字
     */
    TextView allowTypeText;
    LinearLayout socialTypeLayout;
    LinearLayout socialOrganLayout;
    LinearLayout socialFavLayout;

    Animation fadeIn;
    Animation fadeOut;

    /**
     * 选择的群组分类ID
     */
    int socialTypeId = 0;
    /**
     * True while the fade-out runs, so dispatchTouchEvent does not start another hide during it.
     */
    boolean isHiding = false;
    RTPopWinUtil popWind = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_mine1);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("创建群组");
        rightText = (TextView) findViewById(R.id.navMore);
        rightText.setText("创建");
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(this);

        nameEdit = (ClearableEditText) findViewById(R.id.name_edit);
        nameEdit.addTextChangedListener(this);

        allowTypeText = (TextView)findViewById(R.id.allow_type_text);
        socialTypeLayout = (LinearLayout)findViewById(R.id.lot_social_type);
        socialOrganLayout = (LinearLayout)findViewById(R.id.lot_organ);
        socialOrganLayout.setOnClickListener(this);
        socialFavLayout = (LinearLayout)findViewById(R.id.lot_fav);
        socialFavLayout.setOnClickListener(this);
        findViewById(R.id.allow_type_layout).setOnClickListener(this);

        initAnimations();
    }

    private void initAnimations(){
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is disabled while it fades, so taps cannot act on it mid-animation; it
                // is re-enabled at the end.
                socialTypeLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                socialTypeLayout.setEnabled(true);
            }
        });

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isHiding = true;
                socialTypeLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                isHiding = false;
                socialTypeLayout.setEnabled(true);
                // GONE is set only when the fade-out ends, so the panel stays visible while it
                // fades. hideSocialTypeLayout therefore depends on this listener to actually hide
                // the panel.
                socialTypeLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            if (vId == ucux.bl.R.id.navBack) {
                finish();

            }else if (vId == R.id.navMore) {
                onCommitClick();

            }else if (vId == R.id.allow_type_layout){
                // The toggle keys on visibility. During a fade-out the panel is still VISIBLE, so
                // a tap then calls hide again and restarts the fade.
                if (socialTypeLayout.getVisibility() == View.GONE) {
                    showSocialTypeLayout();
                }else {
                    hideSocialTypeLayout();
                }

            }else if (vId == R.id.lot_organ){
                socialTypeId = 1;
                allowTypeText.setText("机构群");
                hideSocialTypeLayout();

            }else if (vId == R.id.lot_fav){
                socialTypeId = 2;
                allowTypeText.setText("兴趣群");
                hideSocialTypeLayout();
            }
        }catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick(){
        // Without a chosen category, commit opens the panel if it is closed, shows a toast and
        // stops. The name is not checked here; the button is only visible while the name has text.
        if (socialTypeId == 0){
            if (socialTypeLayout.getVisibility() == View.GONE)
                showSocialTypeLayout();
            AppUtil.showTostMsg(this, "请选择群组分类");
            return;
        }

        Intent intent = new Intent(this, CreateMineGroupCommitActivity.class);
        // The name is trimmed, so "  abc " is sent as "abc".
        intent.putExtra("extra_string", nameEdit.getText().toString().trim());
        intent.putExtra("extra_type", socialTypeId);
        // The request code lets onActivityResult recognise the commit screen's result and close
        // this screen.
        startActivityForResult(intent, REQUEST_CODE_CREATE_GROUP);
        AppUtil.startActivityAnim(this);
    }

    private void showSocialTypeLayout() {
        socialTypeLayout.setVisibility(View.VISIBLE);
        // clearAnimation cancels any fade still running, so the new fade starts from its
        // beginning.
        socialTypeLayout.clearAnimation();
        socialTypeLayout.startAnimation(fadeIn);
    }

    private void hideSocialTypeLayout() {
        socialTypeLayout.clearAnimation();
        socialTypeLayout.startAnimation(fadeOut);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try{
            // A touch-down above the panel's top or below its bottom, while the panel is visible
            // and not already hiding, starts the hide. For example, with the panel at y 300 and
            // height 200, a touch at 550 hides it. The event is still dispatched normally
            // afterwards.
            if (ev.getAction() == MotionEvent.ACTION_DOWN &&
                    socialTypeLayout.getVisibility() == View.VISIBLE &&
                    !isHiding &&
                    (ev.getY() < socialTypeLayout.getY() ||
                    ev.getY()>socialTypeLayout.getY()+socialTypeLayout.getHeight())){

                hideSocialTypeLayout();
            }
        }catch (Exception e){
            // A failure here is uploaded rather than shown, and the touch is still passed on
            // below.
            AppUtil.uploadError(this, e);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onTypeClick(){
        // The popup is built once with the two category entries, 1 and 2; later calls reuse it and
        // only update and re-show it.
        if (popWind == null) {
            popWind = new RTPopWinUtil(this);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            popWind.create(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    13,
                    width, height);

            ArrayList<SocialGroupType> datas = new ArrayList<>(2);
            SocialGroupType data1 = new SocialGroupType("机构群", 1),
                            data2 = new SocialGroupType("兴趣群", 2);
            datas.add(data1);
            datas.add(data2);
            SingleLineAdapter adapter = new SingleLineAdapter(this, datas);
            popWind.getListView().setAdapter(adapter);
            popWind.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }

        popWind.update();
        popWind.showHalfPopAtLocation(allowTypeText, Gravity.CENTER, 0, 0);
    }

    private static final int REQUEST_CODE_CREATE_GROUP = 20500;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK must match; a cancelled commit leaves this screen
        // open.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE_CREATE_GROUP){
            finish();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the edit's current text rather than s; an empty name hides the create button.
        if (nameEdit.getText().length() == 0)
            rightText.setVisibility(View.GONE);
        else
            rightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Row model for SingleLineAdapter: the id serves as the primary key and the name as the title.
     */
    private static class SocialGroupType implements ISingleLine{

        String name;
        int id;

        public SocialGroupType(String name, int id){
            this.name = name;
            this.id = id;
        }

        @Override
        public long getPrimaryKey() {
            return id;
        }

        @Override
        public String getTitle() {
            return name;
        }
    }
}
