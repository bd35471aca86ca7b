/*
 * Decides when to show one-time help guides and declares the show operations a guide manager
 * implements. Each static tryShow helper reads a flag through HelpDialogHelper.getValue under its
 * preference key. Only when that returns false does it create a PFGuideManager for the context and
 * call the matching show method. Any throwable is printed and swallowed, so a failure only
 * produces a stack trace. The white-list guide uses a time stamp kept in PBCache instead of a
 * flag.
 */
package ucux.app.flavors

import android.content.Context
import area.share.PFGuideManager
import ucux.app.views.alerts.HelpDialogHelper
import ucux.mgr.cache.PBCache

abstract class BasePFGuideManager {
    /**
     * The context passed to the constructor, which is readable by subclasses.
     */
    val ctx:Context

    constructor(ctx:Context){
        this.ctx = ctx
    }

    companion object {
        /**
         * 选项表的key
         */
        const val PREF_KEY_INDEX_MESSAGE = "HELP_UX_QUICK"

        const val PREF_KEY_INDEX_APP = "HELP_UX_QUICK"

        const val PREF_KEY_INDEX_CONTACT = "HELP_CONTACT_ADD"

        const val PREF_KEY_INDEX_CIRCLE = "HELP_FBLOG_ADD"

        const val PREF_KEY_HUIXUE = "HELP_HUIXUE"

        const val PREF_KEY_CONTACT_JOIN_GROUP = "HELP_CONTACT_JOIN"

        // 距上次检查超过7天才再次提示
        @JvmStatic
        fun tryShowWhiteListAlert(ctx: Context){
            // The finally block stores the current time whether the guide was shown, skipped or
            // failed, so each call restarts the wait. For example, a call made 3 days after the
            // last check shows nothing, yet it still pushes the next possible prompt 7 days out
            // from now.
            try {
                val times = PBCache.getLastWhiteListCheckTime()
                val curTime = System.currentTimeMillis()
                if(curTime - times > 604800000L){
                    PFGuideManager(ctx).showWhiteListGuide()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                PBCache.setLastWhiteListCheckTime()
            }
        }

        /**
         * 首页微应用提示
         */
        @JvmStatic
        fun tryShowIndexAppGuide(ctx: Context){
            val PREF_KEY_INDEX_APP = "HELP_UX_QUICK"
            try {
                // Catching Throwable also covers errors, not just exceptions, raised while reading
                // the flag or showing the guide.
                if(!HelpDialogHelper.getValue(PREF_KEY_INDEX_APP)){
                    PFGuideManager(ctx).showIndexAppGuide()
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }


        /**
         * 首页信息提示
         */
        @JvmStatic
        fun tryShowIndexMessageGuide(ctx: Context){

            try {
                if(!HelpDialogHelper.getValue(PREF_KEY_INDEX_MESSAGE)){
                    PFGuideManager(ctx).showIndexMessageGuide()
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }


        /**
         * 首页通讯录提示
         */
        @JvmStatic
        fun tryShowIndexContactGuide(ctx: Context){

            try {
                if(!HelpDialogHelper.getValue(PREF_KEY_INDEX_CONTACT)){
                    PFGuideManager(ctx).showIndexContactGuide()
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }

        /**
         * 创建群组提示
         */
        @JvmStatic
        fun tryShowCreateGroupGuide(ctx: Context){
            val PREF_KEY_CONTACT_JOIN_GROUP = "HELP_CONTACT_JOIN"
            try {
                if(!HelpDialogHelper.getValue(PREF_KEY_CONTACT_JOIN_GROUP)){
                    PFGuideManager(ctx).showCreateGroupGuide()
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }

        /**
         * 首页圈子提示
         */
        @JvmStatic
        fun tryShowCircleGuide(ctx: Context){
            val PREF_KEY_INDEX_CIRCLE = "HELP_FBLOG_ADD"
            try {
                if(!HelpDialogHelper.getValue(PREF_KEY_INDEX_CIRCLE)){
                    PFGuideManager(ctx).showCircleGuide()
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }


        /**
         * 回学提示
         */
        @JvmStatic
        fun tryShowHuiXueGuide(ctx: Context){
            val PREF_KEY_HUIXUE = "HELP_HUIXUE"
            try {
                if(!HelpDialogHelper.getValue(PREF_KEY_HUIXUE)){
                    PFGuideManager(ctx).showHuiXueGuide()
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * Has an empty body instead of being abstract, so a subclass that doesn't override it shows
     * nothing for this guide.
     */
    open fun showHuiXueGuide(){

    }

    /**
     * Each abstract show method has a tryShow helper of the same name in the companion, which
     * calls it on a new PFGuideManager.
     */
    abstract fun showIndexMessageGuide()

    abstract fun showIndexAppGuide()

    abstract fun showIndexContactGuide()

    abstract fun showCircleGuide()

    abstract fun showCreateGroupGuide()

    /**
     * 白名单引导
     */
    abstract fun showWhiteListGuide()

}
