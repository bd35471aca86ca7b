/*
 * Shows a full-screen popup that pages through the knowledge elements of the selected knowledge
 * points, four per grid page with dot indicators, and lets the user remove elements before saving
 * a merge. setPhoneSwlDB and setData must both be called before the confirm button is pressed,
 * because the confirm path reads mPhoneSwlDB, dataList and elementUtils. Removing an element
 * through the adapter's RemoveClick callback records its id, drops it from elementUtils and
 * rebuilds every page through setData. On confirm, an IO-thread pass detaches the removed ids,
 * renumbers the remaining elements under the first knowledge point, deletes knowledge points left
 * empty, and passes a JSON string of the course id and remaining knowledge keys to OnBtnClick on
 * the main thread.
 */
package com.belmerex.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmerex.adapter.MyGridViewAdapter;
import com.belmerex.adapter.MyViewPagerAdapter;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngine;
import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeDB;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class MergeSortPopWindow implements ViewPager.OnPageChangeListener, MyGridViewAdapter.RemoveClick{
    private final String TAG = MergeSortPopWindow.class.getSimpleName();
    private OnBtnClick onBtnClick;
    private PopupWindow mPopupMenu;
    private Activity context;
    /**
     * Knowledge points being merged; only the first one is renamed and receives the elements on
     * confirm, while the others are deleted if they end up with no elements.
     */
    private List<KnowledgeDB> dataList = new ArrayList<>();
    /**
     * Elements shown in the grid; their order in this list becomes their seq on confirm.
     */
    private List<KnowledgeElementsDB> elementUtils = new ArrayList<>();
    /**
     * Ids of elements removed in this session, kept as strings for the engine call; they are only
     * applied when confirm is pressed.
     */
    private List<String> removeIds = new ArrayList<>();
    private Button btn_sure, btn_cancel;
    private LinearLayout ll_btn;
    private RelativeLayout mBackLayout;
    private ViewPager viewPager;
    private List<View> viewPagerList;
    /**
     * Elements per grid page; for example 9 elements give ceil(9 / 4) = 3 pages.
     */
    private int mPageSize = 4;
    private ImageView[] ivPoints;
    private int totalPage; //总的页数
    /**
     * Needed by the long-click handler to turn a position within a page into an index into
     * elementUtils.
     */
    private int currentPage; //当前页的位置
    private ViewGroup points;
    private PhoneSwlDB mPhoneSwlDB;
    /**
     * Becomes true after the first removal, so that closing without confirming still notifies the
     * caller.
     */
    private boolean isRemove = false;
    private UserInfo mUserInfo;
    public MergeSortPopWindow(final Activity context,OnBtnClick onBtnClick) {
        this.context = context;
        this.onBtnClick = onBtnClick;
        mUserInfo = AccountHelper.getmUserInfo();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_window_merge_sort, null);
        ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        mBackLayout = (RelativeLayout) view.findViewById(R.id.layout_list);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        points = (ViewGroup) view.findViewById(R.id.points);
        // Tapping the background behaves like cancel: the caller gets an empty string only if
        // elements were removed from the list it passed in, and nothing is written to the database
        // on this path.
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRemove){
                    onBtnClick.onBtnClick("");
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRemove){
                    onBtnClick.onBtnClick("");
                }
                dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emitted string is ignored and only starts the chain; observeOn moves the map
                // body onto an IO thread so the database work stays off the UI thread.
                Observable.just("hello").observeOn(Schedulers.io()).map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // 更新知识点知识元的排序
                        // 去除知识点下面的知识元信息
                        for (int i = 0; i < dataList.size(); i++) {
                            // Each removed id is detached from each knowledge point; with 2 points
                            // and 3 removed ids this makes 6 calls, and their results are ignored.
                            for (int j = 0; j < removeIds.size(); j++) {
                                BelmerexEngine.getmInstance().leaveClipFromKnowledgeWithLocalCourseId(mPhoneSwlDB.getDirect_id(), dataList.get(i).getKey(), removeIds.get(j), new BelmerexEventHandler() {
                                    @Override
                                    public void onBelmerexEventHandler(int i, Object data) {
                                    }
                                });
                            }
                        }
                        for (int i = 0; i < dataList.size(); i++) {
                            try {
                                KnowledgeDB knowledgeDB = dataList.get(i);
                                // Only the first knowledge point is written: it gets a
                                // time-stamped title, and every remaining element gets seq equal
                                // to its list index and that point's key, so elements [a, b, c]
                                // become seq 0, 1, 2 under it.
                                if (i == 0) { //排序
                                    knowledgeDB.setTitle("知识点" + TimeTools.getCurrentTime());
                                    knowledgeDB.setSeq(knowledgeDB.getSeq());
                                    for (int j = 0; j < elementUtils.size(); j++) {
                                        KnowledgeElementsDB knowledgeElementsDB = elementUtils.get(j);
                                        knowledgeElementsDB.setSeq(j);
                                        knowledgeElementsDB.setKey(knowledgeDB.getKey());
                                        // Only the seq and key columns are updated, leaving the
                                        // element's other stored fields as they are.
                                        ControlDb.getInstance().update(knowledgeElementsDB, "seq", "key");
                                    }
                                    ControlDb.getInstance().update(knowledgeDB, "title", "seq");
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                                MyLog.i("", "DbException:" + e.toString());
                                // A database failure stops this loop, but the cleanup and result
                                // steps below still run.
                                break;
                            }
                        }
                        // After the move, any knowledge point with no elements left is deleted; a
                        // failed lookup leaves the list null, which is treated as empty.
                        for (int i = 0; i < dataList.size(); i++) {
                            KnowledgeDB knowledgeDB = dataList.get(i);
                            List<KnowledgeElementsDB> knowledgeElementsDBS = null;
                            try {
                                knowledgeElementsDBS = ControlDb.getInstance().getKnowledgeElementsDBList(knowledgeDB.getKey());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            if (knowledgeElementsDBS == null || knowledgeElementsDBS.size() <= 0) { //如果包含的数据为空，则删除当前的知识点
                                try {
                                    ControlDb.getInstance().delete(knowledgeDB);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The course's knowledge points are reloaded after deletions; if that
                        // lookup fails, an empty string is emitted instead of JSON.
                        List<KnowledgeDB> knowledgeDBS = null;
                        try {
                            knowledgeDBS = ControlDb.getInstance().getKnowledgeDBList(mPhoneSwlDB.getDirect_id());
                        } catch (DbException e) {
                            e.fillInStackTrace();
                        }
                        if (knowledgeDBS == null) {
                            return "";
                        } else {
                            // The result has the form {"localCourseId": id, "localClipsId": [key,
                            // ...]}, listing the keys of the knowledge points that remain.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("localCourseId", mPhoneSwlDB.getDirect_id());
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < knowledgeDBS.size(); i++) {
                                jsonArray.put(knowledgeDBS.get(i).getKey());
                            }
                            jsonObject.put("localClipsId", jsonArray);
                            return jsonObject.toString();
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        onBtnClick.onBtnClick(s);
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
        // A background drawable is set because older platform versions need one for outside
        // touches and the back key to dismiss a PopupWindow.
        mPopupMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupMenu.setAnimationStyle(R.style.BelmerexAnimationAlphaEnterAndExit);
        mPopupMenu.setTouchable(true);
        mPopupMenu.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the dot indicators and currentPage in step with the visible page.
     */
    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by the grid adapter when an element's remove control is tapped; the last element
     * cannot be removed. Old dots are cleared first because setData appends a new dot for every
     * page.
     */
    @Override
    public void onClick(KnowledgeElementsDB elementUtil, int position) {
        if (elementUtils.size() <= 1){
            ToastHelper.showToast(context,"一个知识点至少有一个知识元");
        }else {
            removeIds.add(String.valueOf(elementUtil.getId()));
            isRemove = true;
            elementUtils.remove(position);
            points.removeAllViews();
            setData(dataList,elementUtils);
        }
    }

    public interface OnBtnClick{
        public void onBtnClick(String result);
    }

    /**
     * ll_btn only supplies a window token for showAtLocation; focus and outside-touch flags are
     * set after showing, and update() applies them to the open popup.
     */
    public void showPopupCenter() {
        mPopupMenu.showAtLocation(ll_btn, Gravity.CENTER, 0, 0);
        mPopupMenu.setFocusable(true);
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.update();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (mPopupMenu != null) {
            mPopupMenu.setOnDismissListener(onDismissListener);
        }
    }

    public void setPhoneSwlDB(PhoneSwlDB mPhoneSwlDB) {
        this.mPhoneSwlDB = mPhoneSwlDB;
    }

    /**
     * Holds the name label and poster image of one item view.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv = null;
        public ImageView img_poster;

        public MyHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_name);
            img_poster = (ImageView) itemView.findViewById(R.id.img_poster);
        }
    }

    /**
     * Rebuilds all grid pages from the given lists. Each page takes elements from index page * 4
     * up to the next page boundary, and the last page runs to the end of the list. With 9
     * elements, page 0 holds 0–3, page 1 holds 4–7 and page 2 holds 8; an empty list gives zero
     * pages and no dots.
     */
    public void setData(List<KnowledgeDB> pDataList, List<KnowledgeElementsDB> knowledgeElementsDBList) {
        this.dataList = pDataList;
        this.elementUtils = knowledgeElementsDBList;
        LayoutInflater inflater = LayoutInflater.from(context);
        // 总共的页数,向上取整
        totalPage = (int) Math.ceil(elementUtils.size() * 1.0 / mPageSize);
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {
            // 每个页面都是inflate出一个新实例
            final GridView gridView = (GridView) inflater.inflate(R.layout.gridview_layout, viewPager, false);
            final List<KnowledgeElementsDB> childList = new ArrayList<>();
            // On pages other than the last, the end index is the page start plus four, which
            // matches mPageSize.
            final int childCount = (i == totalPage - 1) ? elementUtils.size() : (i * mPageSize + 4);
            MyLog.i(TAG, "childCount:" + childCount);
            for (int j = i * mPageSize; j < childCount; j++) {
                childList.add(elementUtils.get(j));
            }
            MyLog.i(TAG, "当前的数组长度:" + childList.size());
            final MyGridViewAdapter adapter = new MyGridViewAdapter(context, mUserInfo,childList, i, mPageSize);
            adapter.setRemoveClick(this);
            gridView.setAdapter(adapter);
            // A long press maps its in-page position to a list index, for example position 1 on
            // page 2 gives 1 + 2 * 4 = 9. The element is flagged as long-clicked and the page
            // refreshed; this is skipped when only one element is left, and returning false leaves
            // the event unconsumed.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (elementUtils.size() > 1) {
                        int pos = position + (currentPage * mPageSize);
                        MyLog.i(TAG, "title:" + elementUtils.get(pos).getTitle());
                        MyLog.i(TAG, "pos:" + pos);
                        MyLog.i(TAG, "currentPage:" + currentPage);
                        MyLog.i(TAG, "mPageSize:" + mPageSize);
                        elementUtils.get(pos).setLongClick(true);
                        adapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
            viewPagerList.add(gridView);
        }
        // 设置viewPager的适配器
        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
        // A fresh adapter shows the first page, so the page index and the first dot are reset to
        // match.
        currentPage = 0;
        // 添加小圆点
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                //默认选中第一个圆点
                imageView.setBackgroundResource(android.R.drawable.presence_online);
            } else {
                imageView.setBackgroundResource(android.R.drawable.presence_invisible);
            }
            //保存圆点
            ivPoints[i] = imageView;
            //加入到容器中
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            points.addView(imageView, layoutParams);
        }
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    public void dismiss() {
        if (mPopupMenu != null) {
            if (mPopupMenu.isShowing()) {
                mPopupMenu.dismiss();
            }
        }
    }

    /**
     * 设置当前页的圆点
     */
    private void setImageBackground(int selectItems) {
        // ivPoints holds one dot per page from the last setData call; only the dot at the selected
        // index is drawn as active.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(android.R.drawable.presence_online);
            } else {
                ivPoints[i].setBackgroundResource(android.R.drawable.presence_invisible);
            }
        }
    }

}
