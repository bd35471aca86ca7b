/*
 * RecyclerView adapter for a list of PPTEditorUtil entries in which the row's role comes from its
 * position. Position 0 shows the album section, position 1 the blank-page section, and every later
 * position a photo with its name. Each item layout holds all three sections, and binding shows
 * one, hides the other two, and shows that section's line when the entry's isCheck is true. A
 * click reports the clicked position and the previously clicked one, records the new position and
 * rebinds every row. Changing isCheck is left to the listener.
 */
package com.belmerex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.api.PdfHelper;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.util.PPTEditorUtil;
import com.belmerex.demo.sewisesdk.R;

import java.io.File;
import java.util.List;

public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.ViewHolder>
{
    //创建一个ViewHolder内部类，继承RecyclerView中的ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ppt_img, ppt_line, ablum_line, none_img_line;
        LinearLayout ll_ablum, ll_none_img, ll_photo;
        TextView ppt_text;


        public ViewHolder(View view)//参数view用来绑定子项布局（代表每一个Item项，从mInflater.inflate得到）
        {
            super(view);
        }
    }

    private List<PPTEditorUtil> mDatas;//各个子项的数据
    private LayoutInflater mInflater;//用于从xml文件得到布局

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * -1 until the first click; it is passed to the listener as the previous position and then
     * replaced by the clicked one.
     */
    private int oldPosition = -1;

    //传入数据，并从context取得LayoutInflater
    public EditImageAdapter(Context context, List<PPTEditorUtil> datas) {
        // The inflater and data are set only when a context is given.
        if (context != null) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    //进行Item的布局（先设置布局，根据布局得到ViewHolder）
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //对子项布局文件（item_edit_image.xml）进行Inflate
        //加载得到的View（view）用ViewHolder包装，这里得到的是一个总布局（包括所有子项的内容，如本例通过三个LinearLayout分别实现）
        View view = mInflater.inflate(R.layout.item_edit_image, parent, false);
        // Sub-views are looked up once here, and onBindViewHolder only changes their content and
        // visibility.
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.ll_ablum = (LinearLayout) view.findViewById(R.id.ll_ablum);
        viewHolder.ll_none_img = (LinearLayout) view.findViewById(R.id.ll_none_img);
        viewHolder.ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);

        viewHolder.ablum_line = (ImageView) view.findViewById(R.id.ablum_line);
        viewHolder.none_img_line = (ImageView) view.findViewById(R.id.none_img_line);
        viewHolder.ppt_img = (ImageView) view.findViewById(R.id.ppt_img);
        viewHolder.ppt_line = (ImageView) view.findViewById(R.id.ppt_line);
        viewHolder.ppt_text = (TextView) view.findViewById(R.id.ppt_text);


        return viewHolder;
    }

    //完成子项总体布局的每一个子项各个组件内容的填充
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //position子项的位置
        PPTEditorUtil util = mDatas.get(position);
        MyLog.i("", "util:" + util.isCheck());
        // The section is chosen by position alone, so whatever entry is first always shows as the
        // album option and the second as the blank page.
        if (position == 0) {//ppt
            holder.ll_ablum.setVisibility(View.VISIBLE);
            holder.ll_photo.setVisibility(View.GONE);
            holder.ll_none_img.setVisibility(View.GONE);
            if (util.isCheck()) {
                holder.ablum_line.setVisibility(View.VISIBLE);
            } else {
                holder.ablum_line.setVisibility(View.GONE);
            }
        } else if (position == 1) {//空白页
            holder.ll_none_img.setVisibility(View.VISIBLE);
            holder.ll_ablum.setVisibility(View.GONE);
            holder.ll_photo.setVisibility(View.GONE);
            if (util.isCheck()) {
                holder.none_img_line.setVisibility(View.VISIBLE);
            } else {
                holder.none_img_line.setVisibility(View.GONE);
            }
        } else {
            holder.ll_photo.setVisibility(View.VISIBLE);
            holder.ll_ablum.setVisibility(View.GONE);
            holder.ll_none_img.setVisibility(View.GONE);
            // If the path names a local file it is decoded directly; otherwise PdfHelper maps the
            // path to a local image first.
            File imageFile = new File(mDatas.get(position).getPath());
            if (imageFile.exists()) {
                // Decoding happens on the binding thread on every bind, with no caching.
                holder.ppt_img.setImageBitmap(BitmapTools.getLocalBitmap(util.getPath()));
            } else {
                holder.ppt_img.setImageBitmap(BitmapTools.getLocalBitmap(PdfHelper.getLocalImage(BelmerexEngineImpl.mContext, util.getPath())));
            }
            holder.ppt_text.setText(util.getName());
            if (util.isCheck()) {
                holder.ppt_line.setVisibility(View.VISIBLE);
            } else {
                holder.ppt_line.setVisibility(View.GONE);
            }
        }

        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position reported is the one captured at bind, and oldPosition is the
                    // last clicked position, or -1.
                    mOnItemClickLitener.onItemClick(holder.itemView, position, oldPosition);
                    oldPosition = position;
                    // A full refresh rebinds every row, so check lines redraw after the listener
                    // has changed the isCheck flags.
                    notifyDataSetChanged();
                }
            });
        }
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Gets the clicked item view, its position and the previously clicked position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position, int oldPosition);
    }
}
