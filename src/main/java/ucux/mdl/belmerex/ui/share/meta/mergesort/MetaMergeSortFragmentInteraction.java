package ucux.mdl.belmerex.ui.share.meta.mergesort;

import java.util.List;

import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM;

/**
 * The host of the merge-and-sort screen: it gives the elements and carries out a sort or a merge.
 */
public interface MetaMergeSortFragmentInteraction {
    List<MetaDetlVM> getMergeSortMetaList();

    void requestSortMetaItemList(List<MetaDetlVM> data, MetaMergeSortFragment sender);

    void requestMergeMetaItemList(List<MetaDetlVM> dataList, MetaMergeSortFragment sender);
}
