package ucux.app.info.content;

import java.util.List;
import ucux.entity.session.sd.Info;
import ucux.frame.mvp.MvpView;

/**
 * View of a group's notice list, paged by pull-down refresh and load-more.
 */
public interface InfoListMvpView extends MvpView {
    void finishLoadMore();

    void finishRefresh();

    void renderInfoList(List<Info> infoList, boolean isPullDown, boolean existNextPage);
}
