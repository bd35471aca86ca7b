package ucux.mdl.belmerex.ui.material.content;

import java.util.List;

import ucux.mdl.belmerex.viewmodel.common.MaterialVM;
import ucux.mdl.common.widget.refresh.RefreshLoadMoreView;

/**
 * Shows the material pages: a refreshed first page, a further page, or a failed request.
 */
public interface SwsMaterialListView extends RefreshLoadMoreView {
    void renderRefreshMaterialList(List<MaterialVM> dataList);

    void renderLoadMoreMaterialList(List<MaterialVM> dataList);

    void renderRequestMaterialListError(Throwable e);
}
