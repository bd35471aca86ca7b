/*
 * Tag editing scene for one album favorite. It gives the base editor the favorite's current tag
 * names plus every user tag name from the local database. On confirm, the chosen names become
 * existing or new UserTag objects, the edit is sent, and the user's tags are refetched. On success
 * the updated favorite is returned as JSON in the activity result and the activity closes.
 */
package ucux.app.activitys.album.favorite

import android.app.Activity
import android.content.Intent

import com.fenrovio.integration.converter.toJson
import com.fenrovio.util.orDefault

import ucux.core.net.base.apiScheduler
import ucux.entity.common.Favorite
import ucux.entity.relation.user.UserTag
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.app.toast
import ucux.mdl.personal.api.UserApi
import ucux.mdl.personal.dao.PersonalDaoMaster
import ucux.mdl.personal.share.tag.UnionTagEditScene
import ucux.mgr.cache.AppDataCache

class AlbumFavoriteTagScene @JvmOverloads constructor(data: Favorite? = null) : UnionTagEditScene() {

    private var tagData : Array<String>? = null

    /**
     * Read once at construction for the current uid. It serves both for the suggestion names and
     * for reusing existing tag objects in onNavMoreClick.
     */
    private val allUserTag = PersonalDaoMaster.getPersonalDao().queryAllUserTags(AppDataCache.instance().uid)

    private val unionTagData = allUserTag?.map { it.Name }?.toTypedArray()

    /**
     * Assigning data also replaces tagData with the names of the favorite's Tags, so the editor's
     * selection follows the favorite.
     */
    var data: Favorite? = null
        set(value) {
            val tags = value?.Tags?.map { it.Name }?.toTypedArray()
            setTagData(tags)

            field = value
        }

    /**
     * Runs the custom setter for the constructor argument; a null favorite leaves tagData null.
     */
    init {
        this.data = data
    }

    override fun getUnionTagData(): Array<String>? = unionTagData

    private fun setTagData(values: Array<String>?) {
        this.tagData = values
    }

    override fun getTagData(): Array<String>? = tagData

    override fun onNavMoreClick(activity: Activity, values: Array<String>) {
        val cache = AppDataCache.instance()
        val uid = cache.uid

        // A name matching an existing tag reuses that object and keeps its id. Any other name
        // becomes a new tag owned by the current uid with Type 1.
        values.map { content ->
            allUserTag?.firstOrNull { it.Name == content } ?: UserTag().apply {
                UID = uid
                Name = content
                Type = 1
            }
        }.toList().apply {
            requestEdit(this, activity)
        }
    }

    /**
     * 请求编辑
     */
    private fun requestEdit(tags: List<UserTag>, activity: Activity) {
        // The server's returned favorite replaces data before the tag refresh, so onNext sends the
        // edited version. A failed tag refetch is swallowed and does not trigger onError.
        UserApi.editFavoriteTag(data?.favID.orDefault(), tags)
                .flatMap {
                    data = it

                    // 标签编辑成功后，重新刷新一次标签数据
                    UserApi.getUserTags()
                            .onErrorReturn {
                                // 该数据获取失败时，不调用错误回调
                                it.printStackTrace(); null
                            }
                }
                .apiScheduler()
                .subscribe(object : ApiSubscriber<Any?>() {

                    override fun onStart() {
                        super.onStart()
                        asShowLoading(activity, "正在保存，请稍后...")
                    }

                    override fun onNext(result: Any?) {
                        // data is non-null here because flatMap assigned it before this callback.
                        setResultSuccess(activity, data!!)
                        asHideDialog()

                        activity.toast("保存成功")
                    }

                    override fun onError(e: Throwable?) {
                        asToErrorDialog(e)
                    }
                })
    }

    /**
     * The caller reads the edited favorite as JSON under "extra_data" with RESULT_OK.
     */
    private fun setResultSuccess(activity: Activity, data: Favorite) {
        val intent = Intent()
        intent.putExtra("extra_data", data.toJson())
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

}
