package ucux.pb;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged server list: the page number (from 1), page size, page count, record count
 * and the rows of this page.
 */
public class PageViewModel<T> implements Serializable {
    private int PageIndex;
    private int PageSize;
    private int Pages;
    private int TotalRecords;
    private List<T> ViewModelList;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getPages() {
        return Pages;
    }

    public void setPages(int pages) {
        Pages = pages;
    }

    public int getTotalRecords() {
        return TotalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        TotalRecords = totalRecords;
    }

    public List<T> getViewModelList() {
        return ViewModelList;
    }

    public void setViewModelList(List<T> viewModelList) {
        ViewModelList = viewModelList;
    }

    /**
     * True while pages after this one exist.
     */
    public boolean hasMore() {
        return PageIndex < Pages;
    }
}
