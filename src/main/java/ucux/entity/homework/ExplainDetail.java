/*
 * Holds one page picture and a list of Explain items, and moves them between Android components as
 * a Parcelable. writeToParcel writes the picture and then the list. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 */
package ucux.entity.homework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The explanations of one checkpoint and the page picture they are drawn on.
 */
public class ExplainDetail implements Parcelable {
    private HomeworkPage picinfos;
    private List<Explain> explainlist;

    public ExplainDetail() {
    }

    /**
     * Reads with HomeworkPage's class loader so the nested Parcelable can be rebuilt. A list
     * written as null comes back as null.
     */
    protected ExplainDetail(Parcel in) {
        picinfos = in.readParcelable(HomeworkPage.class.getClassLoader());
        explainlist = in.createTypedArrayList(Explain.CREATOR);
    }

    public static final Creator<ExplainDetail> CREATOR = new Creator<ExplainDetail>() {
        @Override
        public ExplainDetail createFromParcel(Parcel in) {
            return new ExplainDetail(in);
        }

        @Override
        public ExplainDetail[] newArray(int size) {
            return new ExplainDetail[size];
        }
    };

    public HomeworkPage getPicinfos() {
        return picinfos;
    }

    public void setPicinfos(HomeworkPage picinfos) {
        this.picinfos = picinfos;
    }

    public List<Explain> getExplainlist() {
        return explainlist;
    }

    public void setExplainlist(List<Explain> explainlist) {
        this.explainlist = explainlist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(picinfos, i);
        parcel.writeTypedList(explainlist);
    }
}
