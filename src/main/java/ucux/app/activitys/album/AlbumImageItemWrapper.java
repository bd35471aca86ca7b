/*
 * Tracks the progress of a batch of album images meant for album `AlbumId`. Items move from
 * `DataSourceQueue` to `WaitList` via `pollItem`, then to `FinishedList` or `ErrorList`.
 */
package ucux.app.activitys.album;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ucux.entity.common.AlbumImageItem;

public class AlbumImageItemWrapper {
    public Queue<AlbumImageItem> DataSourceQueue;
    public List<AlbumImageItem> FinishedList;
    public List<AlbumImageItem> ErrorList;
    public List<AlbumImageItem> WaitList;
    public long AlbumId;

    public AlbumImageItemWrapper(List<AlbumImageItem> dataList, long albumId) {
        this.DataSourceQueue = new LinkedList<>(dataList);
        this.FinishedList = new ArrayList<>();
        this.ErrorList = new ArrayList<>();
        this.WaitList = new ArrayList<>();
        this.AlbumId = albumId;
    }

    public boolean pollItem(AlbumImageItem item) {
        // Removes the given item wherever it sits in the queue, not necessarily the head; if it is
        // not queued, nothing moves to `WaitList`.
        boolean op = this.DataSourceQueue.remove(item);
        if (op) {
            this.WaitList.add(item);
        }
        return op;
    }

    public boolean hasPendingItem() {
        return this.DataSourceQueue.size() > 0;
    }

    public boolean isTaskFinished() {
        // Errors count as done: the batch is finished once nothing is queued or waiting.
        return this.DataSourceQueue.size() == 0 && this.WaitList.size() == 0;
    }

    public void addSourceData(List<AlbumImageItem> items) {
        this.DataSourceQueue.addAll(items);
    }

    public void addSuccessItem(AlbumImageItem item) {
        this.FinishedList.add(item);
        this.WaitList.remove(item);
    }

    public void addErrorItem(AlbumImageItem item) {
        this.ErrorList.add(item);
        this.WaitList.remove(item);
    }

    public int getTotalTaskCount() {
        // Example: 2 queued, 1 waiting, 3 finished and 1 failed give 7. Moving an item between
        // stages keeps the total; only `addSourceData` raises it.
        return this.DataSourceQueue.size() + this.FinishedList.size() + this.ErrorList.size() + this.WaitList.size();
    }

    public int getFinishedTaskCount() {
        return this.FinishedList.size();
    }
}
