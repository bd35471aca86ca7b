/*
 * Wraps the comment, favorite and praise calls of a Retrofit-built CommentApiService in static
 * methods that each return an RxJava Observable. Every method first calls checkService so the
 * shared service instance exists. It then calls the matching service method with PATH and VERSION
 * ahead of its own arguments. The response goes through ApiCheckResultFunc with the default result
 * handler, which yields the Observable of the payload type. isFavorite and isPraise add a second
 * step that turns a missing record into 0.
 */
package ucux.frame.api;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.common.Favorite;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.frame.api.impl.CommentApiService;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

public class CommentApi {
    protected static final String VERSION = "v3";
    protected static final String PATH = "comment";
    /**
     * Created lazily by checkService and then shared by all methods. It is volatile, so a thread
     * that sees it non-null also sees the fully built instance. Because it is public, an instance
     * assigned from outside is used as is, since checkService only fills it while it is null.
     */
    public static volatile CommentApiService service;

    /**
     * Double-checked locking: the unlocked test skips the lock once the service exists. The second
     * test inside the lock stops two threads that both saw null from each creating an instance.
     */
    protected static void checkService() {
        if (service == null) {
            synchronized (CommentApi.class) {
                if (service == null) {
                    service = ApiClient.getInstance().getRetrofit().create(CommentApiService.class);
                }
            }
        }
    }

    public static Observable<Integer> getFavoriteCnt(int scence) {
        // As in every method here, checkService must run before the service call, because the
        // field starts out null and calling it first would throw NullPointerException.
        checkService();
        return service.getFavoriteCnt(PATH, VERSION, scence)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<Comment>> getScenceCommentsDesc(int scence, long bID, long minCmtID, int rcdCnt) {
        checkService();
        return service.getScenceCommentsDesc(PATH, VERSION, scence, bID, minCmtID, rcdCnt)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Comment> addComment(Comment data) {
        checkService();
        return service.addComment(PATH, VERSION, data).flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delComment(long cmtID) {
        checkService();
        return service.delComment(PATH, VERSION, cmtID)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Favorite> addFavorite(Favorite model) {
        checkService();
        return service.addFavorite(PATH, VERSION, model)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delFavorite(long favID) {
        checkService();
        return service.delFavorite(PATH, VERSION, favID)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Long> isFavorite(int sence, long bID) {
        checkService();
        return service.getUserFavorite(PATH, VERSION, sence, bID)
                .flatMap(new ApiCheckResultFunc<Favorite>(ApiConfig.RET_DEF_HANDLER))
                .flatMap(new Func1<Favorite, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Favorite result) {
                        // A null Favorite after the result check is emitted as 0, otherwise its
                        // favID, so callers can read 0 as no favorite record. For example, a
                        // favorite with favID 42 emits 42.
                        return result == null ? Observable.just(0L) : Observable.just(result.getFavID());
                    }
                });
    }

    public static Observable<Praise> setPraise(Praise model, boolean isPraise) {
        checkService();
        // The isPraise flag is sent ahead of the model, so the same call serves both values of the
        // flag.
        return service.setPraise(PATH, VERSION, isPraise, model)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Long> isPraise(int sence, long bID) {
        checkService();
        return service.getUserPraise(PATH, VERSION, sence, bID)
                .flatMap(new ApiCheckResultFunc<Praise>(ApiConfig.RET_DEF_HANDLER))
                .flatMap(new Func1<Praise, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Praise data) {
                        // Same mapping as isFavorite: null becomes 0, otherwise the praiseID is
                        // emitted.
                        if(data == null) return Observable.just(0L);
                        return Observable.just(data.getPraiseID());
                    }
                });
    }

    public static Observable<PageViewModel<Favorite>> getFavoriteByScene(int pageIndex, int sence) {
        checkService();
        // A fixed 20 is sent ahead of pageIndex here and in the two favorite reads below, so
        // callers choose the page but not that value.
        return service.getFavoriteByScene(PATH, VERSION, 20, pageIndex, sence)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<Favorite>> getFavoriteForSearch(int pageIndex, String key) {
        checkService();
        return service.getFavoriteForSearch(PATH, VERSION, 20, pageIndex, key)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<Favorite>> getFavoriteByTag(int pageIndex, long tagID, int scene) {
        checkService();
        return service.getFavoriteByTag(PATH, VERSION, 20, pageIndex, tagID, scene)
                .flatMap(new ApiCheckResultFunc<>(ApiConfig.RET_DEF_HANDLER));
    }

}
