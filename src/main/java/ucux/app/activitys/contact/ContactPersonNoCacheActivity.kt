/*
 * Hosts one ContactPersonNoCachedFragment in R.id.guidContent, set up by a MemberScene chosen from
 * the launching intent. Callers build that intent with newIntent, and initViews reads its extras
 * back: extra_data3 picks the scene class, extra_data1 and extra_data2 fill gid and mTypeId, and
 * extra_title fills the title. The status bar is themed on creation and again whenever the skin
 * changes.
 */
package ucux.app.activitys.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import ucux.app.R
import ucux.app.activitys.contact.scene.ContactMemberScene
import ucux.app.activitys.contact.scene.MemberScene
import ucux.app.activitys.contact.scene.MultiSelectMemberScene
import ucux.app.activitys.contact.scene.SingleSelectMemberScene
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil

class ContactPersonNoCacheActivity : BaseActivityWithSkin() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception during setup, including one from super.onCreate, is printed and passed to
        // AppUtil.onActivityLoadError instead of propagating.
        try {
            super.onCreate(savedInstanceState)
            applyThemeColorStatusBar()
            setContentView(R.layout.activity_base_only_group_item)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this,e)
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }


    private fun initViews() {
        val fragment = supportFragmentManager.findFragmentById(R.id.guidContent)

        // When the activity is recreated, the fragment manager may already hold this fragment in
        // guidContent, and it is kept rather than replaced, so a scene is built only on first
        // creation or when another fragment type is there.
        if(fragment ==null || fragment !is ContactPersonNoCachedFragment){
            intent.apply {
                val scense: MemberScene
                // Type 2 gives a multi-select scene and 1 a single-select scene. Any other value
                // gives the plain contact scene, including a missing extra, which defaults to 0.
                // Missing ids also default to 0.
                var type = getIntExtra("extra_data3",0)
                if(type == 2){
                    scense = MultiSelectMemberScene().apply {
                        gid = getLongExtra("extra_data1",0)
                        mTypeId = getLongExtra("extra_data2",0)
                        title = getStringExtra("extra_title")
                    }
                    showFragment(ContactPersonNoCachedFragment.newInstance(scense),false)
                }else if(type == 1){
                    scense = SingleSelectMemberScene().apply {
                        gid = getLongExtra("extra_data1",0)
                        mTypeId = getLongExtra("extra_data2",0)
                        title = getStringExtra("extra_title")
                    }
                    showFragment(ContactPersonNoCachedFragment.newInstance(scense),false)
                }else {
                    scense = ContactMemberScene().apply {
                        gid = getLongExtra("extra_data1", 0)
                        mTypeId = getLongExtra("extra_data2", 0)
                        title = getStringExtra("extra_title")
                    }
                    showFragment(ContactPersonNoCachedFragment.newInstance(scense),false)
                }
            }

        }
    }
    /**
     * All three callers pass addToBack false, so here the transaction only replaces the container
     * content, with no animation and no back-stack entry.
     */
    private fun showFragment(fragment: Fragment, addToBack: Boolean) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if(addToBack){
            ft.setCustomAnimations(R.anim.start_activity_in,R.anim.start_activity_out)
        }
        ft.replace(R.id.guidContent,fragment)
        if(addToBack){
            ft.addToBackStack(null)
        }
        ft.commit()
    }
    companion object {

        /**
         * A sceneType of 1 or 2 selects the select scenes, and any other value falls back to the
         * contact scene in initViews.
         */
        fun newIntent(ctx: Context, gid: Long, mtypeId: Long, sceneType: Int, title: String): Intent {
            val it = android.content.Intent(ctx, ContactPersonNoCacheActivity::class.java).apply {
                putExtra("extra_data1", gid)
                putExtra("extra_data2", mtypeId)
                putExtra("extra_data3", sceneType)
                putExtra("extra_title", title)
            }
            return it
        }
    }
}
