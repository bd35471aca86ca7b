package ucux.mdl.belmerex.ui.share.meta.select

interface MetaSelectListSearchFragmentInteraction {
    fun hideSearchFragment()
    fun refreshContentAdapterDataListSelectState()
}
