/*
 * Course tag rules for menus and category panels: converting any ICourseTag to a CourseTag,
 * filtering tags by display position, grouping parents with their children sorted by SNO, and
 * routing a tag click by Type and Cmd to a screen. Filtering changes the given list in place,
 * while grouping builds new lists and leaves its input intact. Visibility is a bit test of Show
 * against 1 for the menu and 2 for the panel, and only level-1 tags pass it.
 */
package ucux.live.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ucux.frame.delegate.DelegateManager;
import ucux.frame.util.AppUtil;
import ucux.live.activity.coursetag.CourseTagItemData;
import ucux.live.activity.raise.OriginateLiveActivity;
import ucux.live.bean.CourseTag;
import ucux.live.bean.impl.ICourseTag;
import ucux.live.util.IntentUtl;
import ucux.mgr.cpt.Comparators;

public class CourseTagBiz {

    /**
     * Returns the same object when it is already a CourseTag. Otherwise it copies only name,
     * level, parent id and tag id, leaving Show, Type, Cmd and the other fields at their defaults.
     * Such a tag fails both position filters (Show 0) and is handled as a Type 0 click.
     */
    public static CourseTag toCourseTag(ICourseTag itag) {
        CourseTag tag = null;
        if (itag instanceof CourseTag) {
            tag = (CourseTag) itag;
        } else {
            tag = new CourseTag();
            tag.Name = itag.getTagName();
            tag.Level = itag.getLevel();
            tag.PID = itag.getPid();
            tag.TagID = itag.getTagID();
        }
        return tag;
    }

    private static boolean isCourseTagShowInPosition(CourseTag tag, int TagPosition) {
        // Every bit of TagPosition must be set and Level must be 1; for example, Show 3 passes for
        // positions 1 and 2, Show 2 only for 2, and a level-2 tag never passes.
        if (tag.getLevel() == 1 && (tag.Show & TagPosition) == TagPosition) {
            return true;
        }
        return false;
    }

    /***
     * Removes the tags not shown at TagPosition (a bit flag matched against Show).
     */
    private static List<CourseTag> filterCourseTag(List<CourseTag> tags, int TagPosition) {
        if (tags == null || tags.size() == 0) {
            return tags;
        }
        // Removing through the iterator avoids ConcurrentModificationException but changes the
        // caller's list, which must support remove; a null or empty list is returned as given.
        for (Iterator<CourseTag> it = tags.iterator(); it.hasNext(); ) {
            CourseTag tag = it.next();
            if (!CourseTagBiz.isCourseTagShowInPosition(tag, TagPosition)) {
                it.remove();
            }
        }
        return tags;
    }

    public static List<CourseTag> filterCourseTagForMenu(List<CourseTag> tags) {
        return CourseTagBiz.filterCourseTag(tags, 1);
    }

    public static List<CourseTag> filterCourseTagForPanel(List<CourseTag> tags) {
        return CourseTagBiz.filterCourseTag(tags, 2);
    }

    /**
     * Returns null for null or empty input. Otherwise it returns one entry per panel-visible
     * parent that has at least one child, in input order. Each candidate parent rescans the whole
     * list, so the work grows with the square of the list size.
     */
    public static List<CourseTagItemData> groupAndSortCourseTagList(List<CourseTag> tags) {
        if (tags == null || tags.size() == 0) {
            return null;
        }

        List<CourseTagItemData> datas = new ArrayList<>();
        for (CourseTag parent : tags) {
            if (!CourseTagBiz.isCourseTagShowInPosition(parent, 2)) {
                continue;
            }
            CourseTagItemData lib = new CourseTagItemData();
            lib.parent = parent;
            List<CourseTag> children = new ArrayList<>();
            for (CourseTag tag : tags) {
                // Children are matched by parent id alone, so any tag, even one that is itself a
                // parent, joins the group whose TagID equals its PID.
                if (tag.getPid() == parent.getTagID()) {
                    children.add(tag);
                }
            }
            lib.children = children;
            if (lib.children.size() != 0) {
                // Children are ordered with Comparators.SNO_CPT_ASC, and parents without children
                // are left out.
                Collections.sort(lib.children, Comparators.SNO_CPT_ASC);
                datas.add(lib);
            }
        }
        return datas;
    }

    /**
     * Category variant: parents are root tags (PID 0) whose Type is not 1, with no Level or Show
     * check; it also returns null for null or empty input and skips parents without children.
     */
    public static List<CourseTagItemData> groupAndSortCourseTagListForCategory(List<CourseTag> tags) {
        if (tags == null || tags.size() == 0) {
            return null;
        }

        List<CourseTagItemData> datas = new ArrayList<>();
        for (CourseTag parent : tags) {
            if (parent.PID != 0 || parent.Type == 1) {
                continue;
            }
            CourseTagItemData lib = new CourseTagItemData();
            lib.parent = parent;
            List<CourseTag> children = new ArrayList<>();
            for (CourseTag tag : tags) {
                // The PID != 1 test means the parent with TagID 1 never gets children, so it never
                // appears in the result.
                if (tag.getPid() == parent.getTagID() && tag.PID != 1) {
                    children.add(tag);
                }
            }
            lib.children = children;
            if (lib.children.size() != 0) {
                Collections.sort(lib.children, Comparators.SNO_CPT_ASC);
                datas.add(lib);
            }
        }
        return datas;
    }

    /**
     * Type 2 goes to handleCourseTagCustomClick, 1 to the Cmd switch, 0 to the tag's course list,
     * and any other Type is ignored.
     */
    public static void handleCourseTagClick(Activity context, CourseTag tag) {
        if (tag.Type == 2) {
            handleCourseTagCustomClick(context, tag);
        } else if (tag.Type == 1) {
            handleCourseTagFixClick(context, tag);
        } else if (tag.Type == 0) {
            handleCourseTagNormalClick(context, tag);
        }
    }

    private static void handleCourseTagCustomClick(Context context, CourseTag tag) {
    }

    private static void handleCourseTagFixClick(Activity context, CourseTag tag) {

        // Cmd picks the target: 0 the tag's course list, 1 the inner browser at tag.Url, 4
        // favourites, 5 subscriptions, 6 played courses, 7 live push, 8 live history, 10 comment
        // management, 11 orders; any other value does nothing.
        switch (tag.Cmd) {
            case 0:
                IntentUtl.startCourseListActivity(context, tag);
                break;
            case 1:
                String url = tag.Url;
                DelegateManager.instance().runInnerBrowser(context, url);
                break;
            case 5:
                IntentUtl.startMySubscribeCourseListActivity(context);
                break;
            case 6:
                IntentUtl.startMyPlayedCourseListActivity(context);
                break;
            case 4:
                IntentUtl.startMyFavorCourseListActivity(context);
                break;
            case 7:
                onStartLivePushMenuClick(context);
                break;
            case 8:
                IntentUtl.startHistoryLiveCourseActivity(context);
                break;
            case 10:
                IntentUtl.startCourseCmtManagerActivity(context);
                break;
            case 11:
                IntentUtl.startMyOrderCourseListActivity(context);
                break;
        }

    }

    private static void onStartLivePushMenuClick(final Activity activity) {
        // Devices below API level 15 (Android 4.0.3) get an alert and stay where they are; newer
        // devices open the live push screen.
        if (android.os.Build.VERSION.SDK_INT < 15) {
            AppUtil.showAlertMsg(activity, "此功能暂不支持您的设备," +
                    "需要设备系统版本为4.0.3及以上.", "确定");
            return;
        }
        showLivePushDialog(activity);
    }

    private static void showLivePushDialog(Activity activity) {
        // The intent is built without a context and started from the given activity without
        // waiting for a result.
        Intent it = OriginateLiveActivity.newIntent();
        activity.startActivity(it);
    }

    private static void handleCourseTagNormalClick(Context context, CourseTag tag) {
        IntentUtl.startCourseListActivity(context, tag);
    }
}
