/*
 * Shows a full-screen popup with a title and a vertically draggable list of knowledge elements,
 * sized to half the screen height, and reports a reordered list when the popup closes. Call
 * setData before showPopupCenter, since setData installs the adapter and the custom drag view. The
 * list passed to setData is kept by reference and handed both to the adapter and, on dismiss, to
 * the OnUpdata listener, but only if some drag ended at a different position. Row taps from the
 * adapter are forwarded to an AdapterView.OnItemClickListener set by the caller.
 */
package com.belmerex.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmerex.adapter.KnowledgeEditorPopAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.tools.BelmerexViewTools;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeEditorPopView implements KnowledgeEditorPopAdapter.OnItemClickListener {

    private Activity context;

    private PopupWindow mPopupMenu;
    private TextView pop_title;
    private RelativeLayout mBackLayout;
    private DragListView mDragListView;
    public KnowledgeEditorPopAdapter mAdapter;
    private UserInfo mUserInfo;
    /**
     * Becomes true once any drag ends at a position other than where it started; drags dropped in
     * place leave it unchanged.
     */
    private boolean isMove = false;
    /**
     * Holds the same list object given to setData, not a copy, so the dismiss callback receives
     * whatever order that list has when the window closes.
     */
    private List<KnowledgeElementsDB> mKnowledgeElementUtil;
    private AdapterView.OnItemClickListener mOnItemClickListener;;

    public KnowledgeEditorPopView(final Activity context) {
        this.context = context;
        mUserInfo = AccountHelper.getmUserInfo();

        mKnowledgeElementUtil = new ArrayList<>();

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.belmerex_pop_window_konwledge_editor, null);
        pop_title = (TextView) view.findViewById(R.id.pop_title);

        // Tapping the list's surrounding layout closes the popup, which in turn runs the dismiss
        // listener below.
        mBackLayout = (RelativeLayout) view.findViewById(R.id.layout_list);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDragListView = (DragListView) view.findViewById(R.id.listview);
        // Fixes the list height to half the display height, for example 960 px on a 1920 px tall
        // screen, while the popup itself fills the window.
        BelmerexViewTools.changeViewFrameSize(
                mDragListView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5));
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    isMove = true;
                }
            }
        });

        mPopupMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupMenu.setAnimationStyle(R.style.BelmerexAnimationAlphaEnterAndExit);
        mPopupMenu.setTouchable(true);
        // PopupWindow needs a background drawable, here one without a bitmap, to handle outside
        // touches and dismissal on older Android versions.
        mPopupMenu.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        //设置PopWindow消失监听
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //窗口关闭后执行的方法
                MyLog.i("KnowledgeEditorPopView", "窗口关闭了");
                // The listener fires only when one is set and a reorder happened, so closing
                // without dragging reports nothing.
                if (onUpdata != null) {
                    if (isMove) {
                        onUpdata.OnUpdata(mKnowledgeElementUtil);
                    }
                }
            }
        });
    }

    public void setOnUpdata(OnUpdata onUpdata) {
        this.onUpdata = onUpdata;
    }

    private OnUpdata onUpdata;

    public interface OnUpdata {
        void OnUpdata(List<KnowledgeElementsDB> knowledgeElementsDMBList);
    }

    /**
     * Adapts the adapter's callback to the AdapterView listener shape; the parent is passed as
     * null and the id as 0, so listeners should rely only on the view and position.
     */
    @Override
    public void onItemClicked(View view, int position) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(null, view, position, 0);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void dismiss() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }

    public void setData(String title, List<KnowledgeElementsDB> knowledgeElementsDMBList) {
        pop_title.setText(title);
        // Replaces the list that the dismiss callback will report; the adapter below is built on
        // this same object.
        mKnowledgeElementUtil = knowledgeElementsDMBList;
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new KnowledgeEditorPopAdapter(knowledgeElementsDMBList, R.layout.item_knowledge_list, R.id.img_poster, false);

        mAdapter.setOnItemClickListener(this);
        mDragListView.setAdapter(mAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        // Uses the popup content view's context to inflate the floating drag row from the same
        // item layout as the list rows.
        mDragListView.setCustomDragItem(new MyDragItem(mPopupMenu.getContentView().getContext(), R.layout.item_knowledge_list));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Centres the popup over the activity's window.
     */
    public void showPopupCenter() {
        // The activity's decor view is used only as an anchor for its window token; focusable and
        // outside-touchable are set after showing, so update applies them.
        mPopupMenu.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopupMenu.setFocusable(true);
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.update();
    }

    /**
     * Fills the floating drag view so it looks like the row being dragged.
     */
    private static class MyDragItem extends DragItem {
        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            // Copies the name, index and profile texts from the pressed row into the matching
            // views of the drag row.
            CharSequence text = ((TextView) clickedView.findViewById(R.id.tv_name)).getText();
            ((TextView) dragView.findViewById(R.id.tv_name)).setText(text);
            CharSequence tv_index = ((TextView) clickedView.findViewById(R.id.tv_index)).getText();
            ((TextView) dragView.findViewById(R.id.tv_index)).setText(tv_index);
            CharSequence tv_profile = ((TextView) clickedView.findViewById(R.id.tv_profile)).getText();
            ((TextView) dragView.findViewById(R.id.tv_profile)).setText(tv_profile);
            ImageView imageView = (ImageView) clickedView.findViewById(R.id.img_poster);
            // Enables the drawing cache so the poster's currently rendered pixels can be reused as
            // a bitmap for the drag view's image.
            imageView.setDrawingCacheEnabled(true);
            Bitmap bm = imageView.getDrawingCache();
            ((ImageView) dragView.findViewById(R.id.img_poster)).setImageBitmap(bm);
        }
    }
}
