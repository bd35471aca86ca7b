/*
 * Shows one favorited item (poster avatar, name, date and image content) with its user tags in a
 * flow layout, and opens a tag editor for it. The arguments carry the Favorite as JSON under
 * "extra_data". initViews parses that JSON into mData, which both the tag list and the editor
 * scene read. When the editor returns RESULT_OK for request 100 with a new Favorite JSON, mData is
 * replaced, the tag adapter is rebuilt and isTagChanged is set, so the host activity can report
 * the change when it finishes.
 */
package ucux.app.activitys.album.favorite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenrovio.integration.converter.toJson
import com.fenrovio.integration.converter.toObject
import com.fenrovio.util.friendlyString
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import ms.view.RoundImageView

import ucux.app.R
import ucux.core.integration.imageloader.v2.loadImageUrl
import ucux.core.widget.contentview.SingleImageContentVH
import ucux.entity.common.Favorite
import ucux.entity.content.ImageContent
import ucux.entity.relation.user.UserTag
import ucux.frame.activity.base.impl.UxFragment
import ucux.frame.util.AppUtil
import ucux.mdl.personal.share.tag.UnionTagEditActivity

class AlbumFavoriteDetailFragment : UxFragment() {
    lateinit var mData: Favorite
    lateinit var tagLayout: TagFlowLayout

    /**
     * Becomes true only after a successful tag edit and never goes back to false, even if a later
     * edit is cancelled.
     */
    var isTagChanged = false
        private set

    override fun initViews(root: View?) {
        // The non-null assertion means a missing or unparsable extra throws here, so arguments
        // must come from newInstant or the activity's newIntent.
        mData = arguments.getString("extra_data").toObject(Favorite::class.java)!!

        tagLayout = root?.findViewById(R.id.tag_layout)!!
        root.findViewById<RoundImageView>(R.id.head_image)?.loadImageUrl(mData.getBUPic())
        root.findViewById<TextView>(R.id.name_text)?.text = mData.getBUName()
        root.findViewById<TextView>(R.id.date_text)?.text = mData.date.friendlyString() + " 收藏"

        // Only image content gets a preview; for any other content type content_image is left
        // unbound.
        mData.content.let { c ->
            if (c is ImageContent) {
                SingleImageContentVH(root.findViewById<ImageView>(R.id.content_image)!!).bindData(c)
            }
        }

        // A null tag list is shown as empty instead of failing.
        setTagDatas(mData.Tags ?: emptyList())

        root.findViewById<TextView>(R.id.add_tag_text)?.setOnClickListener { v -> addTagClick(v) }
    }

    /**
     * Each call installs a new adapter, replacing every previously shown tag; this is how edited
     * tags get redisplayed.
     */
    private fun setTagDatas(tags: List<UserTag>) {
        tagLayout.adapter = object : TagAdapter<UserTag>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, data: UserTag?): View {
                return createTagView(data!!)
            }
        }
    }

    private fun addTagClick(v: View) {
        try {
            val scene = AlbumFavoriteTagScene(mData)
            val intent = UnionTagEditActivity.newIntent(this.context, scene, { scene })
            // Request code 100 must match the branch in onActivityResult, or the edit result is
            // ignored.
            startActivityForResult(intent, 100)
        } catch (e: Throwable) {
            e.printStackTrace()
            activity?.let {
                // No message is shown over an activity that is already closing.
                if (!it.isFinishing) {
                    AppUtil.showExceptionMsg(it, e)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            try {
                when (requestCode) {
                    100 -> {
                        val json = data?.getStringExtra("extra_data")
                        val newData = json.toObject(Favorite::class.java)
                        // If parsing yields null, the current data and the flag stay unchanged;
                        // any thrown error is only logged by the catch below.
                        if (null != newData) {
                            mData = newData
                            setTagDatas(mData.Tags ?: emptyList())
                            isTagChanged = true
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun createTagView(data: UserTag): View {
        val view = TextView(context)
        view.text = data.Name
        view.setTextColor(context.resources.getColor(R.color.gray_text))
        view.setBackgroundResource(R.drawable.bg_conner_solid_lightgray)
        // These padding values are raw pixels, not dp, so the tags look smaller on dense screens.
        view.setPadding(4, 2, 4, 2)
        return view
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.fragment_album_favorite_detail, container, false)!!
    }

    companion object {

        /**
         * Packs the Favorite the same way the activity's newIntent does, so both entry points feed
         * the same parsing in initViews.
         */
        fun newInstant(data: Favorite): AlbumFavoriteDetailFragment {
            val bundle = Bundle()
            bundle.putString("extra_data", data.toJson())
            return newInstant(bundle)
        }

        fun newInstant(data: Bundle): AlbumFavoriteDetailFragment {
            val fragment = AlbumFavoriteDetailFragment()
            fragment.arguments = data
            return fragment
        }
    }
}
