/*
 * Lets the user search for a school or organisation by keyword, optionally narrowed to a sheng,
 * shi and qu region, then pick a result or create a group with no school link. onCreate reads the
 * create and search scenes from the intent and builds the views. It resets the region to "all"
 * and, if a phone number is cached, asks the server for a region to prefill. Region picks come
 * back through onActivityResult, which updates the three region labels (their tags hold region
 * ids) and RID, the id sent with each search. Search results fill a ContactAdapter, and tapping
 * one either returns it to the caller or opens group creation.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.android.util.Util_dimenKt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.contact.ContactAdapter;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.views.widgets.SearchView;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.Region;
import ucux.entity.relation.contact.Groups;
import ucux.enums.CreateGroupScene;
import ucux.enums.SearchGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.api.SnsApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.DialogUtil;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.mgr.cache.AppDataCache;

/**
 * 摘要：搜索学校或机构
 */
public class SearchSchoolActivity extends BaseActivityWithSkin
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "SearchSchoolActivity";

    TextView titleText;

    /**
     * Once the set*Value methods have run, each label's tag holds a Long region id: -1 means the
     * level is hidden and unused, and 0 means "全部" (all) at that level.
     */
    TextView shengText, shiText, quText;
    SearchView searchView;
    ListView listView;

    private CreateGroupScene createType;
    private SearchGroupScene searchType;//有些功能学校，有些机构
    ContactAdapter adapter;
    private Groups noFindGroup;

    /**
     * One request code per region level, so onActivityResult knows which label the picked region
     * belongs to.
     */
    public static final int REQUEST_CODE_REGION_SHENG = 0xFF11;
    public static final int REQUEST_CODE_REGION_SHI = 0xFF12;
    public static final int REQUEST_CODE_REGION_QU = 0xFF13;

    SearchSchoolActivity mActivity = this;
    // 当前选中的地区ID，0表示全部
    private long RID = 0;
    /**
     * Cleared on the first manual region pick, so a late reply from the phone-based region lookup
     * cannot overwrite the user's choice.
     */
    private boolean isAllowAuto = true;
    /**
     * Set while a keyword search is in flight and reset in both onError and onNext, so repeated
     * taps do not start overlapping searches.
     */
    boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);

            this.setContentView(R.layout.activity_group_create_search_school);

            applyThemeColorStatusBar();

            initExtras();

            findViews();

        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() {

        Intent it = getIntent();

        // Missing extras fall back to the Other scene for both the create type and the search
        // type.
        this.createType = CreateGroupScene.valueOf(it.getIntExtra("extra_type", CreateGroupScene.Other.getValue()));
        this.searchType = SearchGroupScene.valueOf(it.getIntExtra("extra_integer", SearchGroupScene.Other.getValue()));
    }

    private void findViews() {

        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);

        listView = (ListView) findViewById(ucux.live.R.id.listView);

        // The footer holding the direct-create button is added for every search scene except
        // Company.
        if(searchType != SearchGroupScene.Company){
            addListFooterView();
        }

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnSearchClickListener(this);
        searchView.setHint("请输入学校名称");

        shengText = (TextView) findViewById(R.id.sheng_text);
        // These Integer -1 tags are placeholders; setDefaultRegionValue, called just below,
        // replaces them through setRegionValue.
        shengText.setTag(-1);
        shengText.setOnClickListener(this);

        shiText = (TextView) findViewById(R.id.shi_text);
        shiText.setOnClickListener(this);
        shiText.setTag(-1);

        quText = (TextView) findViewById(R.id.qu_text);
        quText.setOnClickListener(this);
        quText.setTag(-1);

        setDefaultRegionValue();

        String tel = AppDataCache.instance().getTel();
        if (!TextUtils.isEmpty(tel)) {
            // The lookup is asynchronous, so the user may pick a region before it answers;
            // isAllowAuto decides whether the reply is still applied.
            getRegionAutoAsync(tel);
        }

        if (this.createType == CreateGroupScene.StaffGroup) {
            titleText.setText("查找机构");
        } else {
            titleText.setText("查找学校");
        }
    }

    private void addListFooterView() {
        AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(lParams);
        layout.setBackgroundResource(R.drawable.bg_border_top_padding10_solid_white);

        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This margin is in raw pixels, while the padding below is converted from dip.
        btnLp.topMargin = 25;

        btnLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Button createSchool = new Button(this);
        createSchool.setLayoutParams(btnLp);
        // onClick routes this id to runCreateDirectActy. For scenes other than Class, TeacherGroup
        // and StaffGroup, the button is left without text.
        createSchool.setId(R.id.create_class_id);
        if (this.createType == CreateGroupScene.Class)
            createSchool.setText("直接创建班级(不关联学校)");
        else if (this.createType == CreateGroupScene.TeacherGroup)
            createSchool.setText("直接创建教师组(不关联学校)");
        else if (this.createType == CreateGroupScene.StaffGroup) {
            createSchool.setText("直接创建职员组(不关联机构)");
        }
        createSchool.setTextColor(Color.WHITE);
        createSchool.setPadding(
                Util_dimenKt.dip(this, 20), Util_dimenKt.dip(this, 10),
                Util_dimenKt.dip(this, 20), Util_dimenKt.dip(this, 10));
        createSchool.setTextSize(18);
        createSchool.setOnClickListener(this);
        createSchool.setBackgroundResource(R.drawable.bg_conner_solid_button_orange);
        layout.addView(createSchool);

        listView.addFooterView(layout);
    }

    private void getRegionAutoAsync(String mobileNo) {

        // Without a network, only a toast is shown and the region stays at the default "all".
        if (!Util_deviceKt.isNetworkConnected(this)) {
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }

        Subscription subs = BaseApi.getRegionByTel(mobileNo)
                .compose(new ApiScheduler<Region>())
                .subscribe(new Action1<Region>() {
                    @Override
                    public void call(Region region) {
                        try {

                            // Skips the reply once the user has picked a region by hand.
                            if (isAllowAuto == false) {
                                return;
                            }

                            // The detected region's id becomes the search scope for the next
                            // keyword search.
                            RID = region.getRID();
                            setRegionValue(region);

                        } catch (Exception e) {
                            // Failures here and in the error callback are only logged, leaving the
                            // default region in place.
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });

        addSubscription(subs);
    }

    private void setDefaultRegionValue() {

        // RID 0 means no region filter in the search request.
        RID = 0;

        Region region = Region.createAllRegion();
        setRegionValue(region);
    }

    private void setRegionValue(Region region) {

        // Type 1 fills only the sheng level. Type 2 fills sheng from the parent name and id, then
        // fills shi from the region itself. Any other type changes no label.
        if (region.getType() == 1) {
            setShengValue(region.getName(), region.getRID());
        } else if (region.getType() == 2) {

            shengText.setText(region.getPName());
            shengText.setTag(region.getPRID());

            setShiValue(region.getName(), region.getRID());
        }
    }

    private void setShengValue(String name, long id) {

        shengText.setVisibility(View.VISIBLE);
        shengText.setText(name);
        shengText.setTag(id);

        // Choosing "all" at sheng (id 0) hides shi with tag -1. Any real sheng instead offers shi
        // as "全部" with tag 0 so the user can narrow further.
        if (id == 0) {

            shiText.setText("");
            shiText.setTag(-1L);
            shiText.setVisibility(View.INVISIBLE);

        } else {

            shiText.setText("全部");
            shiText.setTag(0L);
            shiText.setVisibility(View.VISIBLE);
        }


        // qu is always reset here, because its parent shi has just changed.
        quText.setText("");
        quText.setTag(-1L);
        quText.setVisibility(View.INVISIBLE);

    }

    private void setShiValue(String name, long id) {

       shiText.setVisibility(View.VISIBLE);
        shiText.setText(name);
        shiText.setTag(id);

        // Mirrors setShengValue one level down: shi id 0 hides qu, and a real shi id offers qu as
        // "全部".
        if (id == 0) {

            quText.setText("");
            quText.setTag(-1L);
            quText.setVisibility(View.INVISIBLE);

        } else {
            quText.setText("全部");
            quText.setTag(0L);
            quText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * qu is the lowest level, so there is no child label to reset.
     */
    private void setQuValue(String name, long id) {

        quText.setVisibility(View.VISIBLE);
        quText.setText(name);
        quText.setTag(id);
    }

    @Override
    public void onClick(View v) {

        try {

            if (v.getId() == ucux.bl.R.id.navBack) {

                finish();

            } else if (v.getId() == searchView.getSearchBtnId()) {

                onSearchClick();

            } else if (v.getId() == R.id.create_class_id) {

                runCreateDirectActy();

            } else if (v.getId() == R.id.sheng_text) {
                IntentUtil.runSelectRegionActy(this, REQUEST_CODE_REGION_SHENG, true);
            } else if (v.getId() == R.id.shi_text) {
                // The current sheng id is passed so the picker lists the regions under it. The
                // cast needs a Long tag, which the set*Value methods store.
                long regionId = (Long) shengText.getTag();
                IntentUtil.runSelectRegionActy(
                        this,
                        REQUEST_CODE_REGION_SHI,
                        shengText.getText().toString(),
                        regionId, (byte) 2, true);
            } else if (v.getId() == R.id.qu_text) {
                // Same as the shi branch, with the current shi id as the parent and level 3.
                long regionId = (Long) shiText.getTag();
                IntentUtil.runSelectRegionActy(
                        this,
                        REQUEST_CODE_REGION_QU,
                        shiText.getText().toString(),
                        regionId, (byte) 3, true);
            }

        } catch (Exception e) {
            // Exceptions from any branch, including the encoding exception that onSearchClick
            // declares, are shown as a message instead of crashing.
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * synchronized together with isSearching means a second tap while a request is pending does
     * nothing.
     */
    private synchronized void onSearchClick() throws UnsupportedEncodingException {

        if( !isSearching ){

            isSearching = true;

            // Sends the search scene, the typed keyword and RID. When RID is 0, the search is not
            // limited to a region.
            SnsApi.getGroupByKeyWord(searchType,searchView.getText(), RID)
                .compose(new ApiScheduler<List<Groups>>())
                .subscribe(new DefaultSubscriber<List<Groups>>() {

                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity,"正在搜索，请稍候...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is reset on both outcomes so the next tap can search again.
                        isSearching = false;
                        AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<Groups> groups) {
                        isSearching = false;
                        handleSearchResult(groups);
                        // The loading dialog is hidden only after the list has been refreshed.
                        DialogUtil.hideDialog(dialog);
                    }
                });
        }
    }

    private void handleSearchResult(List<Groups> response) {

        try{

            List<IContactBook> results ;

            // A null or empty result shows one placeholder row, created on first need and reused.
            // Item clicks are switched off so the placeholder cannot be picked as a real group.
            if (response == null || response.size() == 0) {

                results = new ArrayList<>();
                if (noFindGroup == null) {
                    creataNoFindGroup();
                }

                results.add(noFindGroup);

                listView.setOnItemClickListener(null);
            } else {

                // Copies the groups into a list of IContactBook for the adapter and turns item
                // clicks back on.
                results = new ArrayList<>(response);

                listView.setOnItemClickListener(mActivity);
            }

            // The adapter is created on the first search. Later searches only swap its data
            // through setDatas.
            if (adapter == null) {
                adapter = new ContactAdapter(mActivity,results);
                listView.setAdapter(adapter);
            }else{
                adapter.setDatas(results);
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        try {

            Groups group = (Groups) adapter.getItem(position);

            // For StaffGroup, the chosen group goes back to the caller with RESULT_OK. Every other
            // scene continues to group creation with that school.
            if (this.createType == CreateGroupScene.StaffGroup) {
                Intent it = new Intent();
                it.putExtra("extra_data", group);
                setResult(RESULT_OK, it);
                finish();

            } else {
                runCreateWithSchoolActy(group);
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void runCreateWithSchoolActy(Groups group) {

        // For Class, only a notice dialog is shown and no screen is opened.
        if (this.createType == CreateGroupScene.Class) {
            SweetAlertDialog dialog = new SweetAlertDialog(this);

            dialog.setContentText("该学校是认证机构，创建班级请通过电脑端访问。");
            dialog.showCancelButton(false);
            dialog.setConfirmText("确定");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } else {
            // Any other scene opens CreateTeacherGroupActivity with the group, extra_type 1 and
            // the create scene value in extra_integer.
            Intent it = new Intent(this, CreateTeacherGroupActivity.class);

            int value = this.createType.getValue();
            it.putExtra("extra_integer", value);
            it.putExtra("extra_type", 1);
            it.putExtra("extra_data", group);
            startActivity(it);
            AppUtil.startActivityAnim(this);
        }
    }

    private void runCreateDirectActy() {

        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        String groupKey;

        // "班级" is used for Class and "教师组" for every other scene, StaffGroup included.
        if (this.createType == CreateGroupScene.Class) {
            groupKey = "班级";
        } else {
            groupKey = "教师组";
        }

        // Both %s slots take the same groupKey, so the warning names one group kind twice.
        dialog.setContentText(String.format("创建不关联学校的独立%s，只能接受本%s内的通知，无法接受学校的群发通知，是否继续?", groupKey, groupKey));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");

        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                try {

                    // The warning is dismissed before the next screen starts.
                    dialog.dismiss();

                    Intent it;

                    // Class goes to CreateClassGroupActivity, and every other scene goes to
                    // CreateTeacherGroupActivity.
                    if (SearchSchoolActivity.this.createType == CreateGroupScene.Class) {
                        it = new Intent(mActivity, CreateClassGroupActivity.class);
                    } else {
                        it = new Intent(mActivity, CreateTeacherGroupActivity.class);
                    }

                    int value = createType.getValue();
                    it.putExtra("extra_integer", value);
                    // extra_type 2 here, against 1 in runCreateWithSchoolActy, marks a group
                    // created without a school. The current search text travels under EXTRA_EXTRA.
                    it.putExtra("extra_type", 2);
                    it.putExtra("EXTRA_EXTRA", searchView.getText());

                    startActivity(it);
                    AppUtil.startActivityAnim(mActivity);

                } catch (Exception e) {
                    AppUtil.showExceptionMsg(mActivity, e);
                }
            }
        });

        dialog.show();
    }

    private void creataNoFindGroup() {

        // The placeholder is a Groups object built locally. Its custom adapter style shows a fixed
        // main name, an empty remark and no arrow.
        noFindGroup = new Groups();
        noFindGroup.setPY("wucixuexiao");

        if (createType == CreateGroupScene.StaffGroup) {
            noFindGroup.setName("小优没搜索到这个公司喔！");
        } else {
            noFindGroup.setName("小优没搜索到这个学校喔！");
        }

        noFindGroup.setAdapterStyle(new IContactBookAdapterStyle() {
            @Override
            public int getDefResId() {
                return R.drawable.my_relation_class;
            }

            @Override
            public String getRemarkName(Object o) {
                return "";
            }

            @Override
            public String getMainName(Object o) {

                // Reads createType each time a row is bound, choosing the organisation or school
                // wording.
                return createType == CreateGroupScene.StaffGroup ? "未查到此机构":"未查到此学校";
            }

            @Override
            public void setOtherViewStyle(View view) {

            }

            @Override
            public boolean isShowArrow() {
                return false;
            }

            @Override
            public void setOtherView2Style(TextView textView) {
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            super.onActivityResult(requestCode, resultCode, data);

            // A cancelled picker leaves the region labels and RID as they were.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CODE_REGION_SHENG) {

                    // Any manual pick stops a pending auto-detected region from being applied
                    // later.
                    isAllowAuto = false;

                    long rid = data.getLongExtra("extra_data", 0);
                    byte type = data.getByteExtra("extra_type", (byte) 1);
                    long sRID = (Long) shengText.getTag();

                    // Updates only if the pick differs from the current sheng id or the returned
                    // type is not 1. For example, with sheng tag 5, picking 5 changes nothing;
                    // picking 7 sets RID to 7, shows shi as "全部" and hides qu.
                    if (rid != sRID || type != 1) {

                        RID = rid;

                        String regionName = data.getStringExtra("extra_string");
                        setShengValue(regionName, rid);
                    }

                } else if (requestCode == REQUEST_CODE_REGION_SHI) {

                    isAllowAuto = false;

                    long rid = data.getLongExtra("extra_data", 0);
                    byte type = data.getByteExtra("extra_type", (byte) 2);
                    long sRID = (Long) shiText.getTag();

                    if (rid != sRID || type != 2) {

                        // A shi pick of 0 means "all" within the sheng, so the search scope falls
                        // back to the sheng id. For example, with sheng 5 and shi 0, RID becomes
                        // 5.
                        if (rid == 0) {
                            RID = (Long) shengText.getTag();
                        } else {
                            RID = rid;
                        }

                        String regionName = data.getStringExtra("extra_string");
                        setShiValue(regionName, rid);
                    }

                } else if (requestCode == REQUEST_CODE_REGION_QU) {

                    isAllowAuto = false;

                    long rid = data.getLongExtra("extra_data", 0);
                    byte type = data.getByteExtra("extra_type", (byte) 3);
                    long qRID = (Long) quText.getTag();

                    if (rid != qRID || type != 3) {

                        // Likewise, a qu pick of 0 falls back to the current shi id as the search
                        // scope.
                        if (rid == 0) {
                            RID = (Long) shiText.getTag();
                        } else {
                            RID = rid;
                        }

                        String regionName = data.getStringExtra("extra_string");
                        setQuValue(regionName, rid);
                    }
                }
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }
}
