/*
 * Turns a homework page's checkpoints and an explanation's entries into Mark objects, each with a
 * type, a position and the entity it came from. Both convertToMarkList overloads walk their list
 * and pick a MarkType from two integer fields of each entry. They drop entries whose fields match
 * no type and parse an "x,y" coordinate string for the rest. A Mark keeps both the type it was
 * built with and a current type, so isChanged reports whether setType has moved it away from the
 * starting one.
 */
package ucux.app.homework;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import ucux.entity.homework.Explain;
import ucux.entity.homework.ExplainDetail;
import ucux.entity.homework.HomeworkPage;

public class Mark {

    // mark type
    @IntDef({MarkType.YES, MarkType.YES_COMPLAIN, MarkType.YES_REDRESS, MarkType.ERROR,
            MarkType.ERROR_COMPLAIN, MarkType.ERROR_REDRESS, MarkType.TEXT_TEACHER, MarkType.TEXT_USER,
            MarkType.VOICE_TEACHER, MarkType.VOICE_USER, MarkType.UNKNOWN, MarkType.ADDING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkType {
        //Common
        int YES = 0;
        int YES_COMPLAIN = 1;
        int YES_REDRESS = 2;
        int ERROR = 3;
        int ERROR_COMPLAIN = 4;
        int ERROR_REDRESS = 5;
        //ExplainDetail
        int TEXT_TEACHER = 6;
        int TEXT_USER = 7;
        int VOICE_TEACHER = 8;
        int VOICE_USER = 9;

        //Other
        int ADDING = 10;
        // ADDING and UNKNOWN are never produced by the converters in this class, which yield only
        // values 0 to 9.
        int UNKNOWN = Integer.MAX_VALUE;
    }

    /**
     * Fixed at construction unless setInitType is called; isChanged compares it against
     * currentType.
     */
    private int initType;
    private int currentType;

    /**
     * Parsed with Float.parseFloat and widened to double, so "0.6" is stored as about
     * 0.6000000238; a failed parse leaves the remaining coordinate at 0.
     */
    private double coordinateX;
    private double coordinateY;

    /**
     * Holds the source HomeworkPage.Checkpoint or Explain; callers cast it back according to the
     * mark's type.
     */
    private Object data;

    /*
    扣分点详情 {ucux.entity.homework.HomeworkPage.Checkpoint}
    讲解详情   {ucux.entity.homework.Explain}
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public static List<Mark> convertToMarkList(HomeworkPage page) {
        List<Mark> result = new ArrayList<>();
        // A null checkpoint list yields an empty list rather than null.
        List<HomeworkPage.Checkpoint> checkpointlist = page.getCheckpointlist();
        if (checkpointlist != null) {
            for (HomeworkPage.Checkpoint checkPoint : checkpointlist) {
                Mark mark = convertToMark(checkPoint);
                if (mark != null) {
                    result.add(mark);
                }
            }
        }
        return result;
    }

    private static Mark convertToMark(HomeworkPage.Checkpoint checkpoint) {
        Mark mark = null;
        int isright = checkpoint.getIsright();
        int showcomplainttype = checkpoint.getShowcomplainttype();
        // Only isright 0 or 1 with showcomplainttype 0 to 2 map to a type. For example, isright 0
        // with showcomplainttype 2 gives ERROR_REDRESS, while isright 2 gives null and the
        // checkpoint is skipped.
        if (isright == 1 && showcomplainttype == 0) {
            mark = new Mark(MarkType.YES);
        } else if (isright == 1 && showcomplainttype == 1) {
            mark = new Mark(MarkType.YES_COMPLAIN);
        } else if (isright == 1 && showcomplainttype == 2) {
            mark = new Mark(MarkType.YES_REDRESS);
        } else if (isright == 0 && showcomplainttype == 0) {
            mark = new Mark(MarkType.ERROR);
        } else if (isright == 0 && showcomplainttype == 1) {
            mark = new Mark(MarkType.ERROR_COMPLAIN);
        } else if (isright == 0 && showcomplainttype == 2) {
            mark = new Mark(MarkType.ERROR_REDRESS);
        }
        if (mark == null) {
            return null;
        }
        // Parsing comes before setData, so a missing or malformed coordinate string skips setData
        // and the mark is still returned with data null.
        try {
            String coordinate = checkpoint.getCoordinate();
            // Expects "x,y": "0.3,0.7" gives X 0.3 and Y 0.7, while a string without a comma
            // throws ArrayIndexOutOfBoundsException after X is already set.
            String[] split = coordinate.split(",");
            mark.setCoordinateX(Float.parseFloat(split[0]));
            mark.setCoordinateY(Float.parseFloat(split[1]));
            mark.setData(checkpoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mark;
    }

    public static List<Mark> convertToMarkList(ExplainDetail explainDetail) {
        List<Mark> result = new ArrayList<>();
        if (explainDetail.getExplainlist() != null) {
            for (Explain explain : explainDetail.getExplainlist()) {
                Mark mark = convertToMark(explain);
                if (mark != null) {
                    result.add(mark);
                }
            }
        }
        return result;
    }

    private static Mark convertToMark(Explain explain) {
        Mark mark = null;
        // Any role other than 2 or 3, or any explaintype other than 1 or 2, leaves mark null so
        // the entry is dropped.
        if (explain.getRoleid() == 2) {//老师
            if (explain.getExplaintype() == 1) {
                //文字
                mark = new Mark(MarkType.TEXT_TEACHER);
            } else if (explain.getExplaintype() == 2) {
                //语音
                mark = new Mark(MarkType.VOICE_TEACHER);
            }
        } else if (explain.getRoleid() == 3) {//学生
            if (explain.getExplaintype() == 1) {
                //文字
                mark = new Mark(MarkType.TEXT_USER);
            } else if (explain.getExplaintype() == 2) {
                //语音
                mark = new Mark(MarkType.VOICE_USER);
            }
        }
        if (mark == null) {
            return null;
        }
        try {
            // Unlike the checkpoint path, data is attached before parsing, so a coordinate failure
            // still leaves the Explain on the mark.
            mark.setData(explain);
            String coordinate = explain.getCoordinate();
            String[] split = coordinate.split(",");
            mark.setCoordinateX(Float.parseFloat(split[0]));
            mark.setCoordinateY(Float.parseFloat(split[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mark;
    }

    /**
     * Both type fields start equal, so a fresh mark reports isChanged false.
     */
    public Mark(@MarkType int type) {
        this.initType = type;
        this.currentType = type;
    }

    @MarkType
    public int getType() {
        return currentType;
    }

    public void setType(@MarkType int type) {
        this.currentType = type;
    }

    @MarkType
    public int getInitType() {
        return initType;
    }

    /**
     * Setting it equal to the current type makes isChanged return false again.
     */
    public void setInitType(@MarkType int type) {
        this.initType = type;
    }

    public double getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(double x) {
        coordinateX = x;
    }

    public double getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(double y) {
        coordinateY = y;
    }

    /**
     * A mark built as ERROR and then set to YES reports true; setting it back to ERROR reports
     * false.
     */
    public boolean isChanged() {
        return initType != currentType;
    }

}
