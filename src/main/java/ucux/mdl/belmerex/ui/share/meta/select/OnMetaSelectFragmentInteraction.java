package ucux.mdl.belmerex.ui.share.meta.select;

import java.util.List;

import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM;

/**
 * The host of a knowledge-element list: it keeps the elements chosen so far and hears each choice.
 */
public interface OnMetaSelectFragmentInteraction extends OnMetaDataSelectListener {
    List<MetaDetlVM> getSelectMetaList();
}
