/*
 * Intercepts links whose host is SwsRouter.SWS_HOST and that carry a non-empty roletype query
 * parameter. It loads the user's members for that role, picks one directly or through a picker,
 * stores it in defaultUserMember, and only then passes the same link to the core processSchema.
 * Callers read the stored member through defaultUserMemberOrNull. It also keeps the meta service
 * token in memory: getMetaAccessToken reuses it while it is valid, fetches and stores it
 * otherwise, and resetMetaToken clears it.
 */
package ucux.mdl.belmerex.app

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import com.fenrovio.util.isNullOrEmpty
import rx.Observable
import ucux.core.app.CoreApp
import ucux.core.net.base.apiScheduler
import ucux.entity.sws.common.SwsUserMember
import ucux.frame.FrameApp
import ucux.frame.api.base.ApiSubscriber
import ucux.frame.network.UserMemberSelectListener
import ucux.mdl.belmerex.api.InjectApi
import ucux.mdl.belmerex.api.SwsCommonApi
import ucux.mdl.belmerex.api.model.MetaToken
import ucux.mdl.belmerex.db.SwsDao
import ucux.mdl.belmerex.db.SwsDaoImpl

object MdlBelmerex {

    /**
     *  [拥有权利函数:Schema拦截]
     */
    fun shouldInterceptSchema(schema: String, ctx: Context): Boolean {
        val uri = Uri.parse(schema)
        val roleTypeId = uri.getQueryParameter("roletype")
        // Returning true means the link is claimed here, while the real processing happens later
        // in the subscriber. A link on another host, or one without roletype, returns false and is
        // left to the caller.
        if (uri.host == SwsRouter.SWS_HOST && !roleTypeId.isNullOrEmpty()) {
            // The null check above guarantees that the non-null assertion holds.
            apiScheduler(SwsCommonApi.getUserMemberList(roleTypeId!!))
                    .subscribe(object : ApiSubscriber<List<SwsUserMember>?>() {

                        override fun onStart() {
                            super.onStart()
                            asShowLoading(ctx, "正在获取数据，请稍后...")
                        }

                        override fun onNext(result: List<SwsUserMember>?) {
                            super.onNext(result)
                            // A null or empty list means the user has no member for this role, so
                            // the link is never processed.
                            if (result.isNullOrEmpty()) {
                                asToErrorDialog("对不起，您没有权限使用该功能。")
                            } else if (result!!.size == 1) {
                                MdlBelmerex.defaultUserMember = result.first()
                                CoreApp.instance().funcDelegate.processSchema(ctx, schema)
                                asHideDialog()
                            } else {
                                // With several members, the picker needs the top activity to be an
                                // AppCompatActivity. Otherwise an error dialog is shown and the
                                // link is dropped.
                                val topActy = FrameApp.instance().topActivity as? AppCompatActivity
                                if (topActy == null) {
                                    asToErrorDialog("无法执行的操作。")
                                } else {
                                    // The loading dialog is closed before the picker opens so the
                                    // two do not overlap.
                                    asHideDialog()

                                    FrameApp.instance().uxDelegate.showUserMemberSelect(topActy, result, object : UserMemberSelectListener {
                                        // Closing the picker without confirming leaves
                                        // defaultUserMember unchanged and does not open the link.
                                        override fun onUserMemberSelectClosed(activity: Activity?) {

                                        }

                                        // The chosen member is stored in defaultUserMember
                                        // before the schema is opened.
                                        override fun onUserMemberSelectConfirmAndClosed(member: SwsUserMember, activity: Activity?) {
                                            MdlBelmerex.defaultUserMember = member
                                            CoreApp.instance().funcDelegate.processSchema(ctx, schema)
                                        }
                                    })
                                }
                            }
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            asToErrorDialog(e)
                        }
                    })
            return true
        }
        return false
    }

    /**
     * Callers get the singleton SwsDaoImpl typed as the SwsDao interface.
     */
    val dao: SwsDao = SwsDaoImpl

    /**
     *  [当前用户的缺省服务用户信息]
     */
    var defaultUserMember: SwsUserMember? = null

    /**
     * The var above already generates a JVM getter named getDefaultUserMember, so this function
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("defaultUserMemberOrNull")
    fun getDefaultUserMember(): SwsUserMember? = defaultUserMember

    /**
     *  [返回meta服务的accessToken,缓存的Token有效时直接使用]
     */
    fun getMetaAccessToken(): Observable<String> {
        // The token is copied to a local so the null check and the validity check apply to the
        // same value.
        val _metaToken = metaToken
        if (_metaToken != null && _metaToken.isValid) {
            return Observable.just(_metaToken.access_token)
        } else {
            // On a cache miss, the fetched token is stored as a side effect of map. A null result
            // clears the cache and is emitted as an empty string.
            return InjectApi.getMetaToken()
                    .map { mt ->
                        metaToken = mt
                        return@map mt?.access_token ?: ""
                    }
        }
    }

    /**
     *  [服务凭证,仅缓存在内存中]
     */
    var metaToken: MetaToken? = null

    /**
     *  [重置当前服务的Token]
     */
    fun resetMetaToken() {
        // After the reset, the next getMetaAccessToken call fetches a new token.
        metaToken = null
    }
}
