/*
 * Renders an info item: an emoji-aware title, a three-column grid of pictures, and an optional
 * block for forwarded content with title, description and thumbnail. setContent calls picSize for
 * the title and pictures, then fills or hides the forwarded block. Tapping a picture opens the
 * image viewer at that picture, with deletion off and one save action.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.frame.emojiutil.EmojiUtil;

public class InfoContentView extends LinearLayout {

    private GridView gv_pics;
    private PicsAdapter mPicsAdapter;
    private LinearLayout ll_content;
    private LinearLayout view_thumb_content;
    private TextView tv_fw_content;
    private ImageView iv_fw_pic;
    private Context mContext;
    private TextView tv_title;
    private TextView tv_fw_title;
    /**
     * Height of one grid row, taken from ll_content's layout params on the first picSize call and
     * reused afterwards.
     */
    private int mGirdLayoutHeith;

    public InfoContentView(Context context) {
        super(context);
        mContext = context;
    }

    public InfoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_info_content, this);
        gv_pics = (GridView) findViewById(R.id.gv_pics);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        view_thumb_content = (LinearLayout) findViewById(R.id.view_thumb_content);
        tv_fw_content = (TextView) findViewById(R.id.tv_fw_content);
        iv_fw_pic = (ImageView) findViewById(R.id.iv_fw_pic);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_fw_title = (TextView) findViewById(R.id.tv_fw_title);
    }


    public void setContent(InfoContent infoCont) {
        if (infoCont != null) {
            picSize(infoCont.getDesc(),infoCont.getImageList());
            BaseContent lBase = infoCont.getForwordTContent();
            // With no forwarded content the whole thumbnail block is hidden.
            if (lBase == null) {
                view_thumb_content.setVisibility(GONE);
            } else {
                view_thumb_content.setVisibility(VISIBLE);
                Spannable spanto = EmojiUtil.instances().transferEmoji(mContext,
                                    lBase.getTitle() == null ? "" : lBase.getTitle());
                tv_fw_title.setText(spanto, TextView.BufferType.SPANNABLE);
                // A null description becomes "". Otherwise tabs and line breaks are removed, and
                // full-width 【】 and ！ become [ ] and !.
                String lContent = lBase.getDesc() == null ? "" : lBase.getDesc()
                        .replaceAll("[\\t\\n\\r]", "")
                        .replaceAll("【", "[").replaceAll("】", "]")
                        .replaceAll("！", "!");
                Spannable span = EmojiUtil.instances().transferEmoji(mContext,lContent==null?"":lContent);
                tv_fw_content.setText(span, TextView.BufferType.SPANNABLE);
                // The thumbnail loads with a loading placeholder.
                ImageLoader.load(lBase.getThumbImg(),iv_fw_pic,R.drawable.ph_img_loading);
            }
        }
    }

    public void TitleSize(int size){
        tv_title.setTextSize(size);
    }

    public void picSize(String title,final List<ImageContent> picurl){
        // The title is set only when non-empty, so an empty title leaves the previous text in
        // place.
        if(title != null&&!TextUtils.isEmpty(title)){
            Spannable spanto = EmojiUtil.instances().transferEmoji(mContext,title);
            tv_title.setText(spanto,TextView.BufferType.SPANNABLE);
        }

        // A null list counts as zero pictures, which hides the grid container.
        final int size = picurl == null ? 0 : picurl.size();
        if ( size == 0){
            ll_content.setVisibility(GONE);
        }else {
            ll_content.setVisibility(VISIBLE);
        }
        // The adapter is created once and given the new list on every call.
        if (mPicsAdapter == null) {
            mPicsAdapter = new PicsAdapter(getContext());
        }
        mPicsAdapter.setPicurl(picurl);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)ll_content.getLayoutParams();
        gv_pics.setNumColumns(3);
        // Captured only once, because the lines below overwrite params.height with multiples of
        // it. Reading it again would compound.
        if(mGirdLayoutHeith == 0){
            mGirdLayoutHeith = linearParams.height;
        }
        // Rows follow the count in threes: 1–3 pictures give one row, 4–6 give two, and more give
        // three. Five pictures give 2 × base height. Ten still give three rows.
        if (size <= 3) {
            linearParams.height = mGirdLayoutHeith;
            ll_content.setLayoutParams(linearParams);
        }
        if (size > 3 && size <= 6) {
            linearParams.height = mGirdLayoutHeith * 2;
            ll_content.setLayoutParams(linearParams);
        } else if (size > 6) {
            linearParams.height =  mGirdLayoutHeith * 3;
            ll_content.setLayoutParams(linearParams);
        }

        gv_pics.setAdapter(mPicsAdapter);
        // The listener captures this call's list, so the click position indexes the pictures
        // currently bound.
        gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                ToPic(arg2,picurl);
            }
        });

    }

    private void ToPic(int position,List<ImageContent> picurl) {
        ScanEntity scanEntity = lookPicPre(position,picurl);
        PBIntentUtl.runImageScan(mContext, scanEntity);
    }

    /**
     * Builds the viewer request: the tapped position first, deletion off, and one "保存图片到本地"
     * action. Each picture becomes an item with a placeholder, its thumbnail URL and its large
     * URL.
     */
    private ScanEntity lookPicPre(int position,List<ImageContent> picurl) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(position);
        scanEntity.setCanDel(false);
        List<String> actions = new ArrayList<>();
        actions.add("保存图片到本地");
        scanEntity.setActions(actions);
        List<ScanItem> items = new ArrayList<>(picurl.size());
        for (ImageContent img : picurl) {
            ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, img.getThumbImg(), img.getLUrl(), 0);
            items.add(scanItem);
        }
        scanEntity.setItems(items);
        return scanEntity;
    }
}
