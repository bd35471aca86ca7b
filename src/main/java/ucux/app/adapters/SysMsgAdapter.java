/*
 * Shows system messages in a list and picks one of three content views per row from the message's
 * content type: system-message text, a chart, or a web-page view for any other type.
 * getItemViewType maps the type, createViewHolder builds the matching view once per recycled row,
 * and bindViewHolder pushes the message's content into it. The list may be null, in which case the
 * adapter reports no rows. clear and replaceAll swap the list reference and redraw.
 */
package ucux.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import ucux.app.views.widgets.ChartContentView;
import ucux.app.views.widgets.SysMsgContentView;
import ucux.core.widget.contentview.WebPageContentView;
import ucux.entity.base.SysMsg;
import ucux.entity.base.SystemMessageData;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ChartContent;
import ucux.entity.content.SysMsgContent;

public class SysMsgAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_SYSMSG_CONTENT = 0;
    private static final int VIEW_TYPE_CHART_CONTENT = 1;
    private static final int VIEW_TYPE_INVALID = 2;//未知的消息类型
    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1 and 2), so the
     * list only hands back a recycled view of the same type.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    private Context mContext;
    /**
     * Held by reference and may be null: the one-argument constructor and clear both leave it
     * null.
     */
    private List<SystemMessageData> mList;

    public SysMsgAdapter(Context context){
        mContext = context;
    }

    public SysMsgAdapter(Context context, List<SystemMessageData> sysMsgList){
        mContext = context;
        mList = sysMsgList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SystemMessageData getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the message id as the row id; the position must be a valid row of a non-null list.
        return mList.get(position).getMsgID();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysMsgVH holder = null;
        if(convertView ==  null){
            holder = createViewHolder(position);
            convertView = holder.getView();
            convertView.setTag(holder);
        }
        else{
            // A recycled view comes from a row of the same view type, so its holder wraps the
            // content view that matches this row.
            holder = (SysMsgVH)convertView.getTag();
        }
        bindViewHolder(holder, position);
        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        SystemMessageData sysMsg = mList.get(position);
        int viewType;
        // Content type 16 maps to the chart view and 17 to the system-message view. Every other
        // value falls to the invalid type and is shown through the web-page view.
        switch (sysMsg.getContentType())
        {
            case 16: //图表
                viewType = 1;
                break;
            case 17: //系统消息
                viewType = 0;
                break;
            default: //非法消息类型
                viewType = VIEW_TYPE_INVALID;
        }
        return  viewType;
    }

    public SysMsgVH createViewHolder(int pos) {
        // getItemViewType is evaluated again for each comparison: type 0 builds a
        // SysMsgContentView, type 1 a ChartContentView, and anything else a WebPageContentView.
        return getItemViewType(pos) == VIEW_TYPE_SYSMSG_CONTENT ? new SysMsgVH(new SysMsgContentView(mContext)) :
                getItemViewType(pos) == VIEW_TYPE_CHART_CONTENT ? new SysMsgVH(new ChartContentView(mContext)) :
                        new SysMsgVH(WebPageContentView.newCommonStyleInstance(mContext));
    }

    public void bindViewHolder(SysMsgVH holder, int pos) {
        SystemMessageData sysMsg = getItem(pos);
        if(getItemViewType(pos) == VIEW_TYPE_SYSMSG_CONTENT){
            BaseContent baseContent = sysMsg.getBaseContent();
            // Binds only when the content is a SysMsgContent; otherwise the view is not updated
            // for this row.
            if(baseContent instanceof SysMsgContent){
                holder.bindSysMsgContent((SysMsgContent)sysMsg.getBaseContent());
            }
        }
        else if (getItemViewType(pos) == VIEW_TYPE_CHART_CONTENT) {
            // Unlike the branch above, this cast assumes type 16 messages always carry a
            // ChartContent; any other class throws ClassCastException out of getView.
            ChartContent chartContent = (ChartContent) sysMsg.getBaseContent();
            holder.bindChartContent(chartContent);
        }
        else if(getItemViewType(pos) == VIEW_TYPE_INVALID){ //非法的内容
            BaseContent baseContent = sysMsg.getBaseContent();
            holder.bindBaseContent(baseContent);
        }
    }

    /**
     * 清空列表
     */
    public void clear() {
        // Setting the list to null rather than emptying it makes getCount return 0 and getItem
        // return null.
        mList = null;
        notifyDataSetChanged();
    }

    /**
     * 重新填充列表
     */
    public void replaceAll(List<SystemMessageData> sysMsgs) {
        // Keeps the caller's list itself, so later changes to that list show after the next
        // notify.
        mList = sysMsgs;
        notifyDataSetChanged();
    }

    static class SysMsgVH {
        private View mView;

        public SysMsgVH(View itemView) {
            mView = itemView;
        }

        public View getView() {
            return mView;
        }

        public void bindSysMsgContent(SysMsgContent content) {
            // Each bind method checks the wrapped view's class, so a mismatched call does nothing
            // instead of throwing.
            if(mView instanceof SysMsgContentView){
                ((SysMsgContentView)mView).bindValue(content);
            }
        }

        public void bindSysMsgHistoryContent(SysMsg content) {
            if(mView instanceof SysMsgContentView){
                ((SysMsgContentView)mView).bindHistoryValue(content);
            }
        }

        public void bindChartContent(ChartContent content) {
            if(mView instanceof ChartContentView){
                ((ChartContentView)mView).bindValue(content);
            }
        }

        public void bindBaseContent(BaseContent content) {
            if(mView instanceof WebPageContentView){
                ((WebPageContentView)mView).bindValue(content);
            }
        }

    }
}
