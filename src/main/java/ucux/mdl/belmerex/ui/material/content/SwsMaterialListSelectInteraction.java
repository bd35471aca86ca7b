package ucux.mdl.belmerex.ui.material.content;

import java.util.List;

import ucux.mdl.belmerex.viewmodel.common.MaterialVM;

/**
 * The host that keeps the selected materials of the list.
 */
public interface SwsMaterialListSelectInteraction {
    List<MaterialVM> getSelectedMaterialItemList();

    void onMaterialItemSelectChanged(MaterialVM item);
}
