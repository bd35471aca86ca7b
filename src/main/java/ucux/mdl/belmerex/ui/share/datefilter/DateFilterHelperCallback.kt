package ucux.mdl.belmerex.ui.share.datefilter

/**
 * Receives the date filter menu's choice; its "custom" entry opens the range picker.
 */
interface DateFilterHelperCallback : OnDateFilterSelectCallBack, SwsDateFilterFragmentShowInteraction
