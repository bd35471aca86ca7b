/*
 * Base screen with a title bar, a search view and a radio-button menu, where each menu item shows
 * its own fragment in a content container. onCreate inflates a shared layout and binds the views,
 * then calls the subclass's initViews, which can build the menu with initMenuGroup. Clicks on
 * back, the right text and the search button are passed to abstract hooks. Checking a menu button
 * swaps that button's fragment into the container.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.views.widgets.SearchView;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.ICategoryMenuView;

/**
 * 分类类型的父类，实现简单的交互逻辑
 */
public abstract class CategoryBaseActivity extends BaseActivityWithSkin
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "MPCategoryActivity";

    /**
     * Container whose content is replaced by each menu fragment; a subclass can change it before
     * calling initMenuGroup.
     */
    protected int contentLayoutId = R.id.content_container;

    protected TextView headRightText, titleText;
    protected RadioGroup menuGroup;
    protected LinearLayout searchLayout;

    protected SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_base);
        applyThemeColorStatusBar();

        // findViews must run first so that the subclass's initViews already sees the bound views.
        findViews();
        initViews();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void findViews() {
        titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        headRightText = (TextView) findViewById(R.id.navMore);
        headRightText.setOnClickListener(this);

        menuGroup = (RadioGroup) findViewById(R.id.mp_menu_group);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setOnSearchClickListener(this);
    }

    protected abstract void initViews();

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {

                onBackClick();

            } else if (vid == R.id.navMore) {

                onRightClick();

            } else if (vid == mSearchView.getSearchBtnId()) {

                onSearchClick();

            }
        } catch (Exception ex) {
            // Exceptions thrown by the subclass hooks are shown as a message here.
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * 点击搜索按钮
     */
    protected abstract void onSearchClick();

    /**
     * 点击右按钮时
     */
    protected abstract void onRightClick();

    /**
     * 点击返回时
     */
    protected abstract void onBackClick();

    /**
     * 初始化Menu菜单
     *
     * @param menus
     */
    protected void initMenuGroup(List<? extends ICategoryMenuView> menus) {
        menuGroup.setVisibility(View.VISIBLE);

        // One shared layout-params object fills the group's width for every button.
        RadioGroup.LayoutParams rllp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < menus.size(); i++) {
            ICategoryMenuView menu = menus.get(i);
            RadioButton menuBtn = (RadioButton) getLayoutInflater().inflate(R.layout.view_category_menu, menuGroup, false);
            menuBtn.setLayoutParams(rllp);
            // Buttons get ids 1 to n, so three menus get 1, 2 and 3. Each button's tag holds its
            // fragment, which getFragment creates up front.
            menuBtn.setId(i + 1);
            Fragment fragment = getFragment(menu);
            menuBtn.setTag(fragment);
            menuBtn.setText(menu.getMenuName());
            menuBtn.setOnCheckedChangeListener(this);

            // The first menu's fragment is shown at once and its button is checked. With an empty
            // list, the group becomes visible but the container is left untouched.
            if (i == 0) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(contentLayoutId, fragment);
                transaction.commit();

                menuBtn.setChecked(true);
            }
            menuGroup.addView(menuBtn);
        }
    }

    /**
     * 获取内容Fragment
     */
    protected abstract Fragment getFragment(ICategoryMenuView menuItem);

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the uncheck event of the previous one is ignored,
        // and a button with no fragment tag does nothing.
        if (isChecked) {
            try {
                Fragment fragment = (Fragment) buttonView.getTag();
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(contentLayoutId, fragment);
                    transaction.commit();
                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }
    }
}
