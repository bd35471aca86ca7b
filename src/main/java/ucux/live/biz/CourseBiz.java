/*
 * Static helpers that turn course data into display texts, colours and rating values, and copy
 * course fields into the objects used for scoring, publishing and payment confirmation. They keep
 * no state of their own. createCourseScore is the only helper that reads the current user, which
 * it takes from AppDataCache.
 */
package ucux.live.biz;

import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import ucux.live.R;
import ucux.live.bean.Course;
import ucux.live.bean.CourseDisplay;
import ucux.live.bean.CourseScore;
import ucux.live.bean.CourseSection;
import ucux.live.bean.temp.CoursePayConfirmInfo;
import ucux.live.bean.temp.CourseSectionPublish;
import ucux.mgr.cache.AppDataCache;

public class CourseBiz {

    public static final String COURSE_ANALYSIS_URL = "www.baidu.com";

    public static String getCourseStateText(int playState){
        // Maps play state 3 to "live now", 2 to "starting soon" and 1 to "not started"; any other
        // value, including 0, gives an empty string.
        return playState == 3?"正在直播":(playState == 2?"即将开播":(playState == 1? "未开始":""));
    }

    public static boolean isChargeCourseByPrice(double price){
        // A price counts as charged only above 0.001, so 0 and tiny rounding remainders such as
        // 0.0005 are treated as free.
        return price > 0.001;
    }


    public static boolean isLiveCourse(CourseDisplay course){
        // Any non-zero PlayST marks a live course, including states 1 and 2, which have not
        // started yet.
        return course.PlayST != 0;
    }

    public static boolean isLiveCourse(int playType){
        return playType != 0;
    }

    /**
     * 判断课程是否正在直播
     */
    public static boolean isLiveStarting(CourseDisplay course){
        return course.PlayST == 3;
    }

    /**
     * Maps an audit code to a label and a colour: 0 is pending submission (green), 1 pending
     * review (orange), 3 rejected (red); 2 (normal), 4 (taken down) and any other code (unknown)
     * are gray.
     */
    public static void setCourseStatusText(TextView tv, int moderatorId){
        if(moderatorId == 3){
            tv.setText("已拒绝");
            tv.setTextColor(tv.getResources().getColor(R.color.red));
        }else if(moderatorId == 1){
            tv.setText("待审核");
            tv.setTextColor(tv.getResources().getColor(R.color.orange_text));
        }
        else if(moderatorId == 0){
            tv.setText("待提交");
            tv.setTextColor(tv.getResources().getColor(R.color.green));
        }
        else if(moderatorId == 4){
            tv.setText("已下架");
            tv.setTextColor(tv.getResources().getColor(R.color.gray_text));
        }
        else if(moderatorId == 2){
            tv.setText("正常");
            tv.setTextColor(tv.getResources().getColor(R.color.gray_text));
        } else{
            tv.setText("未知");
            tv.setTextColor(tv.getResources().getColor(R.color.gray_text));
        }
    }

    public static String getCoursePriceDisplay(double price){
        // Always two decimals after the yuan sign, for example 19.9 becomes "¥ 19.90";
        // String.format uses the default locale for the decimal separator.
        return String.format("¥ %.2f",price);
    }

    public static void setRatingScoreValue(RatingBar rb, float score){
        // The bar shows half of the ten-point score, so 8.0 sets a rating of 4.0;
        // getRatingScoreValue doubles it back.
        rb.setRating(score/2);
    }

    /**
     * 返回十分制的评分
     */
    public static float getRatingScoreValue(RatingBar rb){
        return rb.getRating()*2;
    }

    public static CourseScore createCourseScore(String desc, float scorePcent){
        CourseScore courseScore = new CourseScore();
        // The current user's id, name and picture come from AppDataCache, and scorePcent is stored
        // unchanged as Score.
        courseScore.UID = AppDataCache.instance().getUID();
        courseScore.Name = AppDataCache.instance().getUser().getName();
        courseScore.Pic = AppDataCache.instance().getUser().getPic();
        courseScore.Desc = desc;
        courseScore.Score = scorePcent;
        return courseScore;
    }

    /**
     * Makes the same choice as Course.getDefaultSection, but returns null for a null or empty
     * section list instead of iterating it.
     */
    public static CourseSection getPlaySection(Course course) {
        long playSID = course.DefaultSctID;
        List<CourseSection> sections = course.Section;
        if (sections == null || sections.size() == 0) {
            return null;
        }
        for (CourseSection section : sections) {
            if (section.SectionID == playSID) {
                return section;
            }
        }
        return course.Section.get(0);
    }

    public static CourseSectionPublish sectionToPublish(CourseSection sct){
        CourseSectionPublish csp = new CourseSectionPublish();
        // The section's Url becomes the publish address, and its chat room, id and title are
        // copied unchanged.
        csp.PublishUrl = sct.Url;
        csp.ChatRoomID = sct.ChatRoomID;
        csp.SectionID = sct.SectionID;
        csp.Title = sct.Title;
        return csp;
    }

    public static CoursePayConfirmInfo toConfirmInfo(Course course){
        CoursePayConfirmInfo info = new CoursePayConfirmInfo();
        // Lecturer must be set here; its name becomes the author, and the course Date becomes the
        // validity date.
        info.Author = course.Lecturer.Name;
        info.Title = course.Title;
        info.CourseId = course.CourseID;
        info.ValidateDate = course.Date;
        info.Pic = course.Pic;
        info.Price = course.Price;
        return info;
    }
}
