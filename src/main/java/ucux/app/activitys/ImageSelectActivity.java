/*
 * Keeps the pick state in the ImageSelectManager singleton, seeded with the maximum count and any
 * preselected images from the intent. Fragments and this activity talk through EventBus tags: a
 * folder click shows or updates the grid fragment, and a bottom-change event updates the OK text
 * and the bottom strip. maxImgCnt must be read before initViews, because the bottom grid is sized
 * from it.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.adapters.ImgGridAdapter;
import ucux.app.fragments.ImageSelectGridFragment;
import ucux.app.fragments.ImageSelectListFragment;
import ucux.app.managers.ImageSelectManager;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.app.pbcoms.imageprovider.ImageItem;

/**
 * Picker screen. Folders are listed first, then a folder's grid is pushed on the back stack. A
 * bottom strip shows the current selection, and OK returns it as "extra_data" with RESULT_OK.
 */
public class ImageSelectActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Named caps for callers; onCreate itself uses the literal 4 as its default.
     */
    public static final int MAX_CNT_4 = 4;
    public static final int MAX_CNT_9 = 9;
    private TextView navBack;
    private TextView appTitle;
    private Button okBtn;
    private GridView bottomGrid;
    ImageSelectGridFragment gridFrag;

    /**
     * Read from "extra_integer", defaulting to 4, and used both for the bottom strip columns and
     * for the manager's limit.
     */
    int maxImgCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Registers the @Subscriber methods below; AppUtil.unregistEventBus undoes this in
            // onDestroy.
            EventBus.getDefault().register(this);

            setContentView(R.layout.activity_img_select);
            applyThemeColorStatusBar();
            //默认选择4张
            maxImgCnt = getIntent().getIntExtra("extra_integer", 4);
            findViews();
            initViews();
            initExtras();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * A list under "extra_data" seeds the manager with preselected images; without it the
     * selection starts empty.
     */
    private void initExtras() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("extra_data")) {
                ArrayList<ImageItem> imgs = getIntent().getParcelableArrayListExtra("extra_data");
                ImageSelectManager.instance().init(maxImgCnt, imgs);
                return;
            }
        }
        ImageSelectManager.instance().init(maxImgCnt);
    }

    @Override
    protected void onDestroy() {
        AppUtil.unregistEventBus(this);
        super.onDestroy();
    }

    private void findViews() {
        navBack = (TextView) findViewById(ucux.bl.R.id.navBack);
        navBack.setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        appTitle.setText("相册");
        TextView headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setText("取消");
        headRightTxt.setOnClickListener(this);

    }

    private void initViews() {
        initBottomGrid();

        okBtn = (Button) findViewById(com.coinsight.xyq.R.id.okBtn);
        okBtn.setOnClickListener(this);

        showContentFragment(new ImageSelectListFragment(), false);
    }

    private void initBottomGrid() {
        bottomGrid = (GridView) findViewById(R.id.bottomGrid);

        // For a 1080 px wide screen, itemWidth is 180. With maxImgCnt 4 the strip is 4*180 + 3*8 =
        // 744 px wide and 188 px tall.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 6;
        int allWidth = maxImgCnt * itemWidth + (maxImgCnt - 1) * 8;
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(allWidth, itemWidth + 8);
        bottomGrid.setLayoutParams(lllp);

        bottomGrid.setNumColumns(maxImgCnt);
        bottomGrid.setColumnWidth(itemWidth);
        bottomGrid.setVerticalSpacing(8);
        bottomGrid.setHorizontalSpacing(8);

        bottomGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a filled cell in the bottom strip deselects that image; taps past the selection
        // size do nothing. A visible grid is refreshed so its marks match.
        if (position < ImageSelectManager.instance().getSelectedDatas().size()) {
            ImageSelectManager.instance().getSelectedDatas().remove(position);
            ImageSelectManager.instance().onSelectedCntChange();
            if (gridFrag != null && gridFrag.isVisible()) {
                gridFrag.refresh();
            }
        }
    }

    /**
     * The first event creates the strip adapter bound directly to the manager's selected list;
     * later events only notify it. Until that first event, the strip has no adapter.
     */
    @Subscriber(tag = "EVENT_TAG_BOTTOM_CHANGE")
    private void onOkBtnStrChange(String okStr) {
        okBtn.setText(okStr);
        if (bottomAdapter == null) {
            int itemWidth = getResources().getDisplayMetrics().widthPixels / 6;
            bottomAdapter = new ImgGridAdapter(this, ImageSelectManager.instance().getSelectedDatas(), itemWidth, false);
            bottomGrid.setAdapter(bottomAdapter);
        } else {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    ImgGridAdapter bottomAdapter;

    @Subscriber(tag = "EVENT_TAG_FOLDER_CLICK")
    private void onFolderClick(int position) {
        try {
            appTitle.setText(ImageSelectManager.instance().getFolders().get(position).getName());
            navBack.setText("相册");

            // The grid fragment is created once with the folder index as "extra_integer" and then
            // reused through updateData for later folders.
            if (gridFrag == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_integer", position);
                gridFrag = (ImageSelectGridFragment) Fragment.instantiate(this, ImageSelectGridFragment.class.getName(), bundle);
            } else {
                gridFrag.updateData(position);
            }
            showContentFragment(gridFrag, true);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void showContentFragment(Fragment fragment, boolean addToStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        fs.replace(R.id.contentLot, fragment);
        if (addToStack) {
            fs.addToBackStack(null);
        }
        fs.commit();
    }

    /**
     * When a grid is on the back stack, back pops it to the folder list and resets the header
     * texts; otherwise the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.popBackStackImmediate()) {
                navBack.setText("返回");
                appTitle.setText("相册");
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * OK returns the manager's selected list under "extra_data" with RESULT_OK. The navMore
     * ("cancel") button finishes without calling setResult.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                onBackPressed();
            } else if (v.getId() == com.coinsight.xyq.R.id.okBtn) {
                Intent it = new Intent();
                it.putParcelableArrayListExtra("extra_data", (ArrayList) ImageSelectManager.instance().getSelectedDatas());
                setResult(RESULT_OK, it);
                finish();
            } else if (v.getId() == R.id.navMore) {
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
