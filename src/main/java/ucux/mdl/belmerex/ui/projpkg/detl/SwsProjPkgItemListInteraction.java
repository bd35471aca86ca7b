package ucux.mdl.belmerex.ui.projpkg.detl;

import java.util.List;

import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgItemVM;

/**
 * The host of a project package's catalogue: it gives the items and hears which one is opened.
 */
public interface SwsProjPkgItemListInteraction {
    List<ProjPkgItemVM> getProjPkgItemList();

    void onProjPkgItemClick(ProjPkgItemVM data);

    void onQuestionBottomLayoutClick();
}
