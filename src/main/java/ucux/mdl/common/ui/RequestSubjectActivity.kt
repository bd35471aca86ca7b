/*
 * Shows stored subject strings in a swipe-to-delete list and returns the one the user taps to the
 * caller. onCreate inflates the layout and wires the nav bar. It then loads subjects from the DAO,
 * seeding the store from a string-array resource when nothing is stored. The add button starts
 * RequestStringActivity, and onActivityResult prepends and saves the entered subject. Each row's
 * swipe menu deletes that subject from both the adapter and the store. Callers start the screen
 * with newIntent and read the chosen subject with resolveData.
 */
package ucux.mdl.common.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.TextView
import com.fenrovio.android.util.dip
import com.supluo.refreshswip.swiplistview.SwipeMenu
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator
import com.supluo.refreshswip.swiplistview.SwipeMenuItem
import com.supluo.refreshswip.swiplistview.SwipeMenuListView
import ucux.entity.common.StringTable
import ucux.enums.StrTableType
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.util.AppUtil
import ucux.mdl.common.CommonSupport
import ucux.mdl.common.R
import ucux.mdl.common.adapter.SingleLineAdapter

class RequestSubjectActivity : BaseActivityWithSkin(), View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Set once in initDatas along with mListView; reading either before onCreate reaches that step
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: SingleLineAdapter
        private set
    internal lateinit var mListView: SwipeMenuListView
        private set
    /**
     * Built on first request in getSwipeMenu and then shared by every row.
     */
    internal var menu: SwipeMenu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // If any setup step throws, the rest are skipped and AppUtil.onActivityLoadError reports
        // the failure instead of the activity crashing.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_swiplistview_morebtn)
            applyThemeColorStatusBar()
            findViews()
            initDatas()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.onActivityLoadError(this, e)
        }

    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    /**
     * The navMore button becomes the add button; it and navBack both send clicks to onClick, which
     * tells them apart by view id.
     */
    private fun findViews() {
        findViewById<View>(R.id.navBack).setOnClickListener(this)
        (findViewById(R.id.navTitle) as TextView).setText("选择科目")
        val imgBtn = findViewById(R.id.navMore) as ImageButton
        imgBtn.setImageResource(R.drawable.slt_ic_nav_add)
        imgBtn.setOnClickListener(this)
    }

    private fun initDatas() {
        mListView = findViewById(R.id.listView) as SwipeMenuListView
        mListView.setMenuCreator(this)
        mListView.setOnItemClickListener(this)
        mListView.setOnMenuItemClickListener(this)

        // toMutableList copies the DAO result into a list that later code can change; a null
        // result is handled below.
        var subjecTables: MutableList<StringTable>? = CommonSupport.getDao().querySubjectList()?.toMutableList()
        // No stored subjects yet: seed them from the default subject resources
        if (subjecTables == null || subjecTables!!.size == 0) {
            if (subjecTables == null) {
                subjecTables = mutableListOf()
            }
            val tempSubjects = resources.getStringArray(R.array.subjects)
            // Each resource string becomes a StringTable of the Subject type, and the seeded list
            // is saved so the next launch reads it back from the store instead of seeding again.
            tempSubjects.forEach { subjecTables!!.add(StringTable(null, StrTableType.Subject.value, it)) }
            CommonSupport.getDao().insertOrReplaceSubjectList(subjecTables!!)
        }

        adapter = SingleLineAdapter(this, subjecTables)
        mListView.setAdapter(adapter)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        try {
            val subject = adapter.getItemString(position)
            val intent = Intent()
            // The key "extra_string" is the one resolveData reads, so the caller gets this subject
            // text.
            intent.putExtra("extra_string", subject)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }

    }

    override fun onClick(v: View) {
        try {
            if (v.id == R.id.navBack) {
                finish()
            } else if (v.id == R.id.navMore) {
                val intent = RequestStringActivity.newIntent(this, "添加科目", "科目名", "请输入科目名称")
                // The request code lets onActivityResult recognise the result of this add request.
                startActivityForResult(intent, _REQUEST_CODE_ADD_SUBJECT)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppUtil.showExceptionMsg(this, e)
        }

    }

    override fun onMenuItemClick(position: Int, menu: SwipeMenu, index: Int): Boolean {
        try {
            // The row's entry is fetched before removeAt, so the DAO deletes the removed subject
            // and not the row that moves into that position. Any error is only logged.
            val bean = adapter.getItem(position) as StringTable
            adapter.removeAt(position)
            CommonSupport.getDao().deleteSubject(bean)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, so nothing is added when the user backs out
        // of the input screen.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == _REQUEST_CODE_ADD_SUBJECT) {
                    val newSubject = data?.getStringExtra("extra_string")
                    val infoSubject = StringTable()
                    infoSubject.setType(StrTableType.Subject.value)
                    infoSubject.setVal(newSubject)

                    // Inserting at index 0 shows the new subject at the top of the list;
                    // notifyDataSetChanged redraws the rows before the store is written.
                    adapter.getDatas().add(0, infoSubject)
                    adapter.notifyDataSetChanged()

                    CommonSupport.getDao().insertOrReplaceSubject(infoSubject)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                AppUtil.showExceptionMsg(this, e)
            }

        }
    }

    override fun getSwipeMenu(context: Context, position: Int): SwipeMenu {
        // The menu is created once, so every position returns the same instance with its single
        // delete item (id 1, 90 dp wide).
        if (menu == null) {
            menu = SwipeMenu(this)

            val deleteItem = SwipeMenuItem(this)
            deleteItem.setBackground(ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)))
            deleteItem.setWidth(dip(this, 90))
            deleteItem.setTitle("删除")
            deleteItem.setId(1)
            deleteItem.setTitleSize(14)
            deleteItem.setTitleColor(Color.WHITE)
            menu!!.addMenuItem(deleteItem)
        }
        return menu!!
    }

    override fun getMenuViewTypeCount(): Int {
        // Only one menu view type exists, which matches getMenuItemViewType returning 0 for every
        // position and the shared menu.
        return 1
    }

    override fun getMenuItemViewType(position: Int): Int {
        return 0
    }

    companion object {

        private const val _REQUEST_CODE_ADD_SUBJECT = 1

        fun newIntent(ctx: Context): Intent {
            return Intent(ctx, RequestSubjectActivity::class.java)
        }

        /**
         * Returns null when data is null or has no "extra_string" extra.
         */
        fun resolveData(data: Intent?): String? {
            return data?.getStringExtra("extra_string")
        }
    }
}
