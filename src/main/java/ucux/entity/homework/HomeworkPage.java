/*
 * One homework page image with its URL, pixel size and a list of checkpoints, plus the nested
 * Checkpoint type for each marked spot. Both are Parcelables, so a page and all its checkpoints
 * can be flattened into one Parcel. HomeworkPage writes its scalar fields and then hands the list
 * to writeTypedList, which calls each Checkpoint's writeToParcel. Reading reverses this through
 * createTypedArrayList with Checkpoint.CREATOR. In each class the Parcel constructor must read
 * fields in the same order and types that writeToParcel writes them.
 */
package ucux.entity.homework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 作业页，注意：Parcelable必须实现，在后续
 * 可能需要传递到其它界面
 *
 * @see Explain
 */
public class HomeworkPage implements Parcelable {
    /**
     * picseqid, width and height are stored as given; nothing here checks that width and height
     * match the image at imgurl.
     */
    private long picseqid;
    private String imgurl;
    private int width;
    private int height;
    private List<Checkpoint> checkpointlist;

    public HomeworkPage() {
    }

    protected HomeworkPage(Parcel in) {
        picseqid = in.readLong();
        imgurl = in.readString();
        width = in.readInt();
        height = in.readInt();
        // createTypedArrayList rebuilds each element through Checkpoint.CREATOR. When a null list
        // was written it returns null, so checkpointlist can come back null as well as empty.
        checkpointlist = in.createTypedArrayList(Checkpoint.CREATOR);
    }

    /**
     * Android looks up this CREATOR to rebuild a HomeworkPage; newArray returns an array of nulls
     * of the given size.
     */
    public static final Creator<HomeworkPage> CREATOR = new Creator<HomeworkPage>() {
        @Override
        public HomeworkPage createFromParcel(Parcel in) {
            return new HomeworkPage(in);
        }

        @Override
        public HomeworkPage[] newArray(int size) {
            return new HomeworkPage[size];
        }
    };

    public long getPicseqid() {
        return picseqid;
    }

    public void setPicseqid(long picseqid) {
        this.picseqid = picseqid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Checkpoint> getCheckpointlist() {
        return checkpointlist;
    }

    /**
     * The list reference is kept, not copied, so later edits to it change both the page and what
     * writeToParcel writes.
     */
    public void setCheckpointlist(List<Checkpoint> checkpointlist) {
        this.checkpointlist = checkpointlist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(picseqid);
        parcel.writeString(imgurl);
        parcel.writeInt(width);
        parcel.writeInt(height);
        // The list goes last. writeTypedList records its size, or a null marker, then writes each
        // element through its own writeToParcel, which the read side undoes in the same order.
        parcel.writeTypedList(checkpointlist);
    }

    /**
     * 作业检查点
     *
     * @see Explain
     */
    public static class Checkpoint implements Parcelable {
        /**
         * 检查点唯一标识
         */
        private long pointid;
        /**
         * 当前检查点位置
         */
        private long cpseqid;
        /**
         * 0：错，1：对
         */
        private int isright;
        /**
         * 当前点的坐标
         */
        private String coordinate;
        /**
         * 当前点的示例图
         */
        private String answerpicurl;
        /**
         * 当前标签的示例图宽
         */
        private int answerpicwidth;
        /**
         * 当前标签的示例的高
         */
        private int answerpicheight;
        /**
         * 提交异议显示方式(0:显示异议按钮,1:显示详情按钮)
         */
        private int showcomplainttype;

        public Checkpoint() {
        }

        /**
         * Reads two longs, an int, two strings, then three ints, matching
         * Checkpoint.writeToParcel. HomeworkPage's list reading depends on each element consuming
         * exactly what it wrote.
         */
        protected Checkpoint(Parcel in) {
            pointid = in.readLong();
            cpseqid = in.readLong();
            isright = in.readInt();
            coordinate = in.readString();
            answerpicurl = in.readString();
            answerpicwidth = in.readInt();
            answerpicheight = in.readInt();
            showcomplainttype = in.readInt();
        }

        /**
         * Used by HomeworkPage through createTypedArrayList as well as by Android directly;
         * newArray returns an array of nulls.
         */
        public static final Creator<Checkpoint> CREATOR = new Creator<Checkpoint>() {
            @Override
            public Checkpoint createFromParcel(Parcel in) {
                return new Checkpoint(in);
            }

            @Override
            public Checkpoint[] newArray(int size) {
                return new Checkpoint[size];
            }
        };

        public long getPointid() {
            return pointid;
        }

        public void setPointid(long pointid) {
            this.pointid = pointid;
        }

        public long getCpseqid() {
            return cpseqid;
        }

        public void setCpseqid(long cpseqid) {
            this.cpseqid = cpseqid;
        }

        /**
         * Kept as an int, with 0 and 1 described by the field comment; any other value is stored
         * and returned unchanged.
         */
        public int getIsright() {
            return isright;
        }

        public void setIsright(int isright) {
            this.isright = isright;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        public String getAnswerpicurl() {
            return answerpicurl;
        }

        public void setAnswerpicurl(String answerpicurl) {
            this.answerpicurl = answerpicurl;
        }

        public int getAnswerpicwidth() {
            return answerpicwidth;
        }

        public void setAnswerpicwidth(int answerpicwidth) {
            this.answerpicwidth = answerpicwidth;
        }

        public int getAnswerpicheight() {
            return answerpicheight;
        }

        public void setAnswerpicheight(int answerpicheight) {
            this.answerpicheight = answerpicheight;
        }

        public int getShowcomplainttype() {
            return showcomplainttype;
        }

        /**
         * Stored without range checks; values other than 0 and 1 pass through as given.
         */
        public void setShowcomplainttype(int showcomplainttype) {
            this.showcomplainttype = showcomplainttype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in step with the Parcel constructor; one extra or missing write here shifts
         * every later Checkpoint in the same list and the data after it.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(pointid);
            parcel.writeLong(cpseqid);
            parcel.writeInt(isright);
            parcel.writeString(coordinate);
            parcel.writeString(answerpicurl);
            parcel.writeInt(answerpicwidth);
            parcel.writeInt(answerpicheight);
            parcel.writeInt(showcomplainttype);
        }
    }
}
