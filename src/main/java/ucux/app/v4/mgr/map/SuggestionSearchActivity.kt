/*
 * Lets the user type a place name and pick one of the map SDK's suggestions, then returns that
 * choice to the caller. Callers build the intent with newIntent, which supplies the search center
 * and city. onCreate creates the SuggestionSearch client and registers this activity as its
 * listener before initView wires up the list and the text field. Each text change sends a request;
 * results arrive in onGetSuggestionResult and fill the list, and a tap sets RESULT_OK with the
 * chosen LocationContent and finishes. The search client is released in onDestroy.
 */
package ucux.app.v4.mgr.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption

import easy.skin.SkinManager
import easy.widget.StatusBarCompat

import java.io.Serializable

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.entity.content.LocationContent
import ucux.lib.util.SkinUtil

class SuggestionSearchActivity : FragmentActivity(), OnGetSuggestionResultListener {

    companion object {
        private const val ARG_CENTER = "ARG_CENTER"
        private const val ARG_CITY = "ARG_CITY"

        /**
         * The center travels as a Parcelable extra and is read back with getParcelableExtra in
         * onCreate.
         */
        fun newIntent(context: Context, center: LatLng, city: String): Intent {
            val intent = Intent(context, SuggestionSearchActivity::class.java)
            intent.putExtra(ARG_CENTER, center)
            intent.putExtra(ARG_CITY, city)
            return intent
        }
    }

    private lateinit var edtSearch: EditText
    private lateinit var tvCancel: TextView
    private lateinit var mRecyclerSuggestion: RecyclerView
    private lateinit var mSuggestionSearch: SuggestionSearch

    /**
     * Both stay null when the intent lacks the extras, and then onTextChanged never sends a
     * request.
     */
    private var mCenter: LatLng? = null
    private var mCity: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_location_suggestion)
        applyThemeColorStatusBar()

        // This must run before initView, because the text watcher installed there calls this
        // client.
        mSuggestionSearch = SuggestionSearch.newInstance()
        mSuggestionSearch.setOnGetSuggestionResultListener(this)

        mCenter = intent?.getParcelableExtra<LatLng>(ARG_CENTER)
        mCity = intent?.getStringExtra(ARG_CITY)

        initView()
    }

    fun applyThemeColorStatusBar() {
        // Looks up the entry name of the primary color resource, then asks the skin manager for
        // that name's color in the active skin, so the status bar follows the current skin.
        val colorName = SkinUtil.getResourceEntryName(this, R.color.skin_color_primary)
        val color = SkinManager
                .getInstance()
                .getResourceManager()
                .getColor(colorName)
        StatusBarCompat.setStatusBarColor(this, color)
    }

    private fun initView() {
        edtSearch = findViewById(R.id.edt_search)
        tvCancel = findViewById(R.id.tv_cancel)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })

        mRecyclerSuggestion = findViewById(R.id.recycler_suggestion)
        mRecyclerSuggestion.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The list starts empty; onGetSuggestionResult later casts the adapter back to
        // LocationAdapter to refresh it.
        val adapter = LocationAdapter(this)
        mRecyclerSuggestion.adapter = adapter

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each change sends a new request, so one goes out per keystroke; clearing the field
            // sends nothing and leaves the previous suggestions on screen.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty() || mCenter == null || mCity == null) {
                    return
                }
                mSuggestionSearch
                        .requestSuggestion(SuggestionSearchOption()
                                .keyword(s.toString())
                                .location(mCenter)
                                .city(mCity)
                        )
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mSuggestionSearch.destroy()
    }

    /**
     * The SDK calls this with results; a null result or a null suggestion list leaves the current
     * rows untouched.
     */
    override fun onGetSuggestionResult(result: SuggestionResult?) {
        try {
            if (result?.allSuggestions == null) {
                return
            }

            val adapter = mRecyclerSuggestion.adapter as LocationAdapter
            // Suggestions without coordinates are dropped; for example, five results where two
            // lack pt yield three rows.
            val lstData = result!!.allSuggestions!!.filter { it.pt != null }.map {
                LocationContent(it.key, it.address, it.pt.latitude, it.pt.longitude)
            }
            adapter.refreshList(lstData)
            // The click listener is replaced on every result and looks up the tapped row in the
            // adapter's current list.
            adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(itemView: View, position: Int, viewType: Int) {
                    val data = adapter.getItem(position)
                    // The caller reads the choice from extra_result_data, and LocationContent is
                    // cast to Serializable to pass it through putExtra.
                    setResult(Activity.RESULT_OK, Intent().putExtra("extra_result_data", data as Serializable?))
                    finish()
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
