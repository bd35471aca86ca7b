package easy.widget;

import android.content.Context;

import java.util.List;

/** The view-holder BaseAdapter of ms.widget under this package's name. */
public abstract class QuickAdapter<T, VH extends ms.widget.QuickAdapter.ViewHolder> extends ms.widget.QuickAdapter<T, VH> {

    public QuickAdapter(Context context) {
        super(context);
    }

    public QuickAdapter(Context context, List<T> datas) {
        super(context, datas);
    }
}
