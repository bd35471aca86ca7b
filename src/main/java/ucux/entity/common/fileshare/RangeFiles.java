/*
 * Groups GroupFile objects under one time-range bucket and maps that bucket to a Chinese display
 * label. The list starts empty and getFiles hands it out live, so changes made through it affect
 * this object.
 */
package ucux.entity.common.fileshare;

import java.util.ArrayList;
import java.util.List;

public class RangeFiles {
    private List<GroupFile> files = new ArrayList<>();
    private int range;

    public static final int RANGE_TODAY = 0;
    public static final int RANGE_ONE_WEEK = 1;
    public static final int RANGE_ONE_MONTH = 2;
    public static final int RANGE_ONE_MONTH_AGO = 3;

    public static RangeFiles create(int range) {
        RangeFiles rangeFiles = new RangeFiles();
        rangeFiles.setRange(range);
        return rangeFiles;
    }

    /**
     * Copies the elements of files into the internal list; the caller's list itself is not kept.
     * Passing null throws NullPointerException from addAll.
     */
    public static RangeFiles create(int range, List<GroupFile> files) {
        RangeFiles rangeFiles = new RangeFiles();
        rangeFiles.setRange(range);
        rangeFiles.files.addAll(files);
        return rangeFiles;
    }

    public List<GroupFile> getFiles() {
        return files;
    }

    public void add(GroupFile file) {
        this.files.add(file);
    }

    public void addAll(List<GroupFile> files) {
        this.files.addAll(files);
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getRangeText() {
        String text;
        // Matches the literal values of the RANGE_ constants. 3 and any unknown value fall through
        // to the default label 一月前.
        switch (range) {
            case 0:
                text = "今天";
                break;
            case 1:
                text = "一周内";
                break;
            case 2:
                text = "一月内";
                break;
            default:
                text = "一月前";
                break;
        }
        return text;
    }
}
