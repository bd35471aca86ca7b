/*
 * Screen the sub-app edit presenter drives: it shows categories, toggles the refresh spinner and
 * reports a save.
 */
package ucux.app.activitys.subapp;

import java.util.List;

import ucux.entity.common.SubAppCategory;
import ucux.frame.mvp.MvpView;

/**
 * 应用编辑界面
 */
interface SubAppEditView extends MvpView {

    void renderSubAppCategoryList(List<SubAppCategory> subAppCategoryList);

    void setSwipeLayoutRefresh(boolean refreshing);

    void onSaveSubAppsSuccess();
}
