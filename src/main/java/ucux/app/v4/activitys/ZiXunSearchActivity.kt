/*
 * Shows a search box above a web view. The caller passes a base URL, and each tap of the search
 * button appends the trimmed, URL-encoded term to it. It then loads the result in a fresh
 * WebViewFragment inside the content container and hides the keyboard.
 */
package ucux.app.v4.activitys

import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.fenrovio.android.util.hideSoftInput
import ucux.app.R
import ucux.app.browser.v2.WebViewFragment
import ucux.app.entity.InnerBrowserEntity
import ucux.app.utils.AppUtil
import ucux.frame.activity.base.BaseActivityWithSkin
import android.content.Context
import android.content.Intent

/**
 * 资讯-搜索
 */
class ZiXunSearchActivity : BaseActivityWithSkin() {

    companion object {
        /**
         * The URL travels under the "extra_data" key, which onCreate reads back; a missing extra
         * becomes an empty string.
         */
        fun newIntent(context: Context, url: String): Intent {
            val intent = Intent(context, ZiXunSearchActivity::class.java)
            intent.putExtra("extra_data", url)
            return intent
        }
    }

    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_zixun_search)
            applyThemeColorStatusBar()
            url = intent.getStringExtra("extra_data")?:""
            findViewById<ImageButton>(R.id.btnSearch).setOnClickListener {
                val search = findViewById<EditText>(R.id.edtSearch).text.toString().trim()
                replaceFragment(getSearchUrl(url, search))
                hideSoftInput()
            }
            findViewById<TextView>(R.id.navBack).setOnClickListener { finish() }
        }catch (e : Exception){

            AppUtil.screenLoadError(this, e)
        }
    }

    override fun onSkinChanged() {
        applyThemeColorStatusBar()
    }

    private fun getSearchUrl(url: String, key: String): String {
        // The encoded term is appended with no separator, so the base URL must already end where
        // the term belongs; the term "a b" becomes "a%20b", and an empty term leaves the base URL
        // unchanged.
        return url + Uri.encode(key)
    }

    private fun replaceFragment(url: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // Replace rather than add, so each search drops the previous page's fragment instead of
        // stacking a new one.
        transaction.replace(R.id.content, WebViewFragment.newInstance(InnerBrowserEntity(url)))
        transaction.commit()
    }
}
