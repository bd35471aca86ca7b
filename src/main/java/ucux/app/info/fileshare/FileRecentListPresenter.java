/*
 * Loads recent files for a pid and groups them into four date buckets: today, within a week,
 * within a month, and older than a month. getRecentFiles zips two remote requests: the whole last
 * month in one page, and one page of older files. It then sorts the month's files by day distance
 * into RangeFiles buckets. getMoreRecentFiles pages through the older range only. Both run on the
 * io scheduler, deliver to the view on the main thread, and collect their subscriptions so
 * detachView can cancel them. While attached, the presenter observes the local file cache and asks
 * the view to redraw its "exists locally" marks on each change.
 */
package ucux.app.info.fileshare;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.fileshare.GroupFile;
import ucux.entity.common.fileshare.RangeFiles;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.BasePresenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.pb.PageViewModel;

/**
 * 展示最近文档Presenter
 */
class FileRecentListPresenter extends BasePresenter<FileRecentListView> implements Observer {

    /**
     * These values serve two purposes. They are the searchRange code sent to PublicApi, and they
     * are the indexes of the buckets built in createRecentFileTask, so they must stay 0 to 3 in
     * this order.
     */
    private static final int DATE_TODAY = 0;
    private static final int DATE_IN_WEEK = 1;
    private static final int DATE_IN_MONTH = 2;
    private static final int DATE_MONTH_AGO = 3;
    /**
     * Milliseconds in a day, used by calcDateDistance only when the upload date falls in a
     * different calendar year.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Holds every running request so detachView can cancel them all at once; detachView sets it to
     * null.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(FileRecentListView mvpView) {
        super.attachView(mvpView);
        // Observing starts before initAsync so that any change notice raised by the asynchronous
        // init reaches update.
        CacheFileLocal.instance().addObserver(this);
        CacheFileLocal.instance().initAsync();
    }

    @Override
    public void update(Observable observable, Object o) {
        checkViewAttached();
        if (getMvpView() != null) {
            getMvpView().notifyForMarkingFileExist();
        }
    }

    /**
     * First-page load. The view receives the four buckets in one call, or a readable error message
     * if either request fails.
     */
    void getRecentFiles(final long pid, final int pageSize, final int pageIndex) {
        checkViewAttached();
        Subscription subscription = createRecentFileTask(pid, pageSize, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<RangeFiles>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getMvpView().showError(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<RangeFiles> rangeFiles) {
                        super.onNext(rangeFiles);
                        getMvpView().renderRecentFiles(rangeFiles);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Only the older-than-a-month range is paged here, because createRecentFileTask already
     * fetched the whole last month.
     */
    void getMoreRecentFiles(long pid, int pageSize, int pageIndex) {
        checkViewAttached();
        Subscription subscription = createRangeFileTask(pid, DATE_MONTH_AGO, pageSize, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<GroupFile>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getMvpView().showError(ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(List<GroupFile> groupFiles) {
                        super.onNext(groupFiles);
                        getMvpView().renderRecentFilesMore(groupFiles);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private rx.Observable<List<RangeFiles>> createRecentFileTask(long pid, int pageSize, int pageIndex) {
        // Asking for page 1 with Integer.MAX_VALUE items pulls the whole month at once, so it can
        // be split into today, week and month buckets on the client.
        rx.Observable<List<GroupFile>> oMonthTask = createRangeFileTask(pid, DATE_IN_MONTH, Integer.MAX_VALUE, 1);
        rx.Observable<List<GroupFile>> oMonthAgoTask = createRangeFileTask(pid, DATE_MONTH_AGO, pageSize, pageIndex);
        // zip waits for both requests and emits a single list. An error from either request goes
        // to the subscriber's onError and nothing is rendered.
        return rx.Observable.zip(oMonthTask, oMonthAgoTask, new Func2<List<GroupFile>, List<GroupFile>, List<RangeFiles>>() {
            @Override
            public List<RangeFiles> call(List<GroupFile> filesMonth, List<GroupFile> filesMonthAgo) {
                List<RangeFiles> rangeFilesList = new ArrayList<>();
                // Buckets are added in constant order, so each bucket's index equals its constant
                // and the position from calcDateDistance can index the list directly.
                rangeFilesList.add(RangeFiles.create(DATE_TODAY));
                rangeFilesList.add(RangeFiles.create(DATE_IN_WEEK));
                rangeFilesList.add(RangeFiles.create(DATE_IN_MONTH));
                rangeFilesList.add(RangeFiles.create(DATE_MONTH_AGO));

                for (GroupFile file : filesMonth) {
                    int position = calcDateDistance(FileShareUtil.parseToDate(file.uploadDate));
                    rangeFilesList.get(position).add(file);
                }

                // Older files go straight into the last bucket with no date check, since the
                // server already filtered them by range.
                rangeFilesList.get(DATE_MONTH_AGO).addAll(filesMonthAgo);

                return rangeFilesList;
            }
        });
    }

    private rx.Observable<List<GroupFile>> createRangeFileTask(long pid, final int searchRange, int pageSize, int pageIndex) {
        return PublicApi.getRecentFileAsync(pid, searchRange, pageSize, pageIndex).map(new Func1<PageViewModel<GroupFile>, List<GroupFile>>() {
            @Override
            public List<GroupFile> call(PageViewModel<GroupFile> result) {
                List<GroupFile> groupFiles;
                // A null page or a null list becomes an empty list, so the loop in
                // createRecentFileTask and the view never receive null.
                if (result == null || result.getViewModelList() == null) {
                    groupFiles = new ArrayList<>();
                } else {
                    groupFiles = result.getViewModelList();
                }
                return groupFiles;
            }
        });
    }

    /**
     * calc distance between today and user defined day
     */
    private int calcDateDistance(Date date) {
        int position;
        Calendar nowDt = Calendar.getInstance();
        nowDt.setTime(new Date());
        Calendar userDt = Calendar.getInstance();
        userDt.setTime(date);

        // In the same year, distance is the day-of-year difference: now at day 69 with an upload
        // at day 62 gives 7, which is within the week. Across years, it is whole elapsed days plus
        // one: an upload 1 day 19 hours before now gives 1 + 1 = 2. The buckets are 0 for today, 1
        // to 7 for the week, 8 to 30 for the month, and more than 30 for older. A negative
        // distance, meaning an upload dated after now, lands in DATE_IN_WEEK.
        long distance = (nowDt.getTimeInMillis() - userDt.getTimeInMillis()) / ONE_DAY;
        if (nowDt.get(Calendar.YEAR) == userDt.get(Calendar.YEAR)) {
        //in the same year
            distance = nowDt.get(Calendar.DAY_OF_YEAR) - userDt.get(Calendar.DAY_OF_YEAR);
        } else {
            distance++;
        }

        //position
        if (distance == 0) {
            position = DATE_TODAY;
        } else if (distance <= 7) {
            position = DATE_IN_WEEK;
        } else if (distance <= 30) {
            position = DATE_IN_MONTH;
        } else {
            position = DATE_MONTH_AGO;
        }
        return position;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pending requests are cancelled so their callbacks never reach a view that is gone.
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        // Stops cache notifications, which would otherwise call update on this presenter after its
        // view is detached.
        CacheFileLocal.instance().deleteObserver(this);
    }
}
