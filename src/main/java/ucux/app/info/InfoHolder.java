/*
 * Builds the views for an information post's body: its text, an image block, a forwarded web page
 * card, and file, video and voice attachments. It also provides list adapters for image, video and
 * file grids. InfoPBContentHolder drives binding: bindContent checks the content type, then
 * bindValue fills the text and calls the image, forward and attachment binders in turn. The image
 * block is an InfoImageHolder whose root view carries the holder itself as its tag, so a reused
 * content container finds that holder again instead of inflating a new one. The adapters size
 * their cells from a base of two ninths of the screen width, and each swaps a null list for an
 * empty one so counts never fail on null.
 */
package ucux.app.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.TextFormater;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ucux.app.R;
import ucux.app.dns.base.topic.BaseContentVH;
import ucux.app.hxchat.ImageCache;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.views.widgets.FileContentView;
import ucux.app.views.widgets.VideoContentView;
import ucux.app.views.widgets.VoiceContentView;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.core.widget.contentview.GridImageContentView;
import ucux.core.widget.contentview.WebPageContentView;
import ucux.entity.content.BaseContent;
import ucux.entity.content.FileContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.VoiceContent;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.view.UxLinkFixedTextView;
import ucux.impl.IInfoPBContent;

/**
 * Serves only as a namespace for the static nested holders and adapters; it carries no state of
 * its own.
 */
public class InfoHolder {

    /**
     * Shows a post's images either as one sized single image or as a three-column grid, and opens
     * an image viewer when the single image is tapped.
     */
    public static class InfoImageHolder implements View.OnClickListener {
        protected InfoImageAdapter adapter;
        private GridImageContentView imgGrid;
        public View mView;
        ImageView ivSingle;
        /**
         * When false, bindValue always hands the list to the grid and never touches the
         * single-image view or the visibility of either view.
         */
        boolean isSupportSingleImage;
        /**
         * Size bounds for the single image, set in initGridView from the display; on a 1080 by
         * 1920 screen they are 432, 768, 216 and 384 pixels, and the 180 and 100 floors apply only
         * on small screens.
         */
        int ivMaxWidth, ivMaxHeight, ivMinWidth, ivMinHeight;
        /**
         * Screen width divided by screen height, compared with each image's own ratio to choose
         * which side to clamp; 1080 by 1920 gives 0.5625.
         */
        float scale;
        /**
         * Grid cell width, two ninths of the screen width, so 240 pixels at 1080 wide.
         */
        int itemWidth = 0;

        public InfoImageHolder(LayoutInflater inflater, boolean isSupportSingleImage) {
            scale = 1f;
            // Inflated with no parent; the caller adds mView to its own container.
            mView = inflater.inflate(R.layout.holder_info_image, null);
            imgGrid = (GridImageContentView) mView.findViewById(R.id.img_content_grid);
            ivSingle = (ImageView) mView.findViewById(R.id.iv_single);
            ivSingle.setOnClickListener(this);
            this.isSupportSingleImage = isSupportSingleImage;

            // Must run after the views are found, because it sizes both the grid and the single
            // image.
            initGridView();

        }

        private void initGridView() {
            DisplayMetrics dm = mView.getResources().getDisplayMetrics();

            ivMaxWidth = (int) Math.max(2f * dm.widthPixels / 5, 180f);
            ivMaxHeight = (int) Math.max(2f * dm.heightPixels / 5, 180f);
            ivMinWidth = (int) Math.max(1f * dm.widthPixels / 5, 100f);
            ivMinHeight = (int) Math.max(1f * dm.heightPixels / 5, 100f);
            scale = dm.widthPixels * 1f / dm.heightPixels;

            itemWidth = dm.widthPixels * 2 / 9;
            int spacing = mView.getResources().getDimensionPixelSize(R.dimen.spacing_small);

            // Three cells plus two gaps, so the grid is exactly wide enough for three columns; at
            // 1080 wide with a spacing of s it is 720 + 2s pixels.
            int width = itemWidth * 3 + spacing * 2;
            // The single image may grow to two cells on each side, 480 pixels at 1080 wide.
            ivSingle.setMaxHeight(itemWidth * 2);
            ivSingle.setMaxWidth(itemWidth * 2);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgGrid.setLayoutParams(lp);
            imgGrid.applyCommonStyle(3, spacing);
            // InfoPBContentHolder.bindImageValue recovers this holder from a reused container's
            // first child through this tag.
            mView.setTag(this);
        }

        /**
         * Requires a non-null list. With single-image support and exactly one image, it sizes and
         * shows ivSingle and hides the grid; otherwise the whole list goes to the grid.
         */
        public void bindValue(List<ImageContent> datas) {
            if (isSupportSingleImage) {
                if (datas.size() == 1) {
                    imgGrid.setVisibility(View.GONE);
                    ivSingle.setVisibility(View.VISIBLE);
                    // onClick reads this tag back, so only a bound single image can open the
                    // viewer.
                    ivSingle.setTag(R.id.tag_data, datas.get(0));
                    // Sizes of zero or below become 1, which keeps the ratio below free of
                    // division by zero.
                    int bWidth = Math.max(datas.get(0).getWidth(), 1);
                    int bHeight = Math.max(datas.get(0).getHeight(), 1);

                    float bScal = bWidth * 1f / bHeight;

                    // wider than the screen ratio: clamp by width, otherwise clamp by height
                    if (bScal > scale) {
                        // Example on a 1080 by 1920 screen: a 2000 by 1000 image has ratio 2.0,
                        // above 0.5625, so its width is cut to 432 and its height becomes 432 /
                        // 2.0 = 216; an image whose width already lies between the bounds keeps
                        // its size.
                        if (bWidth > ivMaxWidth) {
                            bWidth = ivMaxWidth;
                            bHeight = (int) (bWidth / bScal);
                        } else if (bWidth < ivMinWidth) {
                            bWidth = ivMinWidth;
                            bHeight = (int) (bWidth / bScal);
                        }
                    } else {
                        // A 400 by 1000 image has ratio 0.4, not above 0.5625, so this branch
                        // runs: its height 1000 exceeds 768 and is cut to 768, and its width
                        // becomes 768 × 0.4 = 307 after truncation.
                        if (bHeight > ivMaxHeight) {
                            bHeight = ivMaxHeight;
                            bWidth = (int) (bHeight * bScal);
                        } else if (bHeight < ivMinHeight) {
                            bHeight = ivMinHeight;
                            bWidth = (int) (bHeight * bScal);
                        }
                    }

                    ViewGroup.LayoutParams lp = ivSingle.getLayoutParams();
                    lp.width = bWidth;
                    lp.height = bHeight;
                    ivSingle.setLayoutParams(lp);

                    // Only the thumbnail is loaded here; the large URL is passed to the viewer in
                    // onClick.
                    ImageLoader.load(datas.get(0).getThumbImg(), ivSingle, R.drawable.ph_square_img);

                } else {
                    ivSingle.setVisibility(View.GONE);
                    imgGrid.setVisibility(View.VISIBLE);
                    imgGrid.bindValue(datas);
                }
            } else {
                imgGrid.bindValue(datas);
            }
        }

        public void clear() {
        }

        /**
         * Opens the image viewer on the one tapped image; any failure, including a missing tag, is
         * caught and shown as a message instead of propagating.
         */
        @Override
        public void onClick(View v) {
            try {
                ScanEntity scanEntity = new ScanEntity();
                // Paired with a one-item list below; the entity also turns off deletion and offers
                // a single action label.
                scanEntity.setFirstPosition(1);
                scanEntity.setCanDel(false);

                java.util.List<String> actions = new ArrayList<>();
                actions.add("保存图片到本地");

                scanEntity.setActions(actions);

                List<ScanItem> items = new ArrayList<>(1);
                ImageContent img = (ImageContent) v.getTag(R.id.tag_data);
                // Carries the placeholder drawable, the thumbnail URL and the large image URL of
                // the one image.
                ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, img.getThumbImg(), img.getLUrl(), 0);
                items.add(scanItem);
                scanEntity.setItems(items);

                PBIntentUtl.runImageScan(v.getContext(), scanEntity);
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }
    }

    /**
     * Grid adapter that shows each ImageContent as a square, center-cropped ImageView.
     */
    public static class InfoImageAdapter extends BaseAdapter {
        private Context mContext;

        private List<ImageContent> mDatas;
        AbsListView.LayoutParams lp;

        public InfoImageAdapter(Context c) {
            // Both shorter constructors default the cell size to two ninths of the screen width,
            // the same size as InfoImageHolder's grid cell.
            this(c, null, c.getResources().getDisplayMetrics().widthPixels * 2 / 9);
        }

        public InfoImageAdapter(Context c, List<ImageContent> datas) {
            this(c, datas, c.getResources().getDisplayMetrics().widthPixels * 2 / 9);
        }

        public InfoImageAdapter(Context c, List<ImageContent> datas, int itemWidth) {
            mContext = c;
            // A null list becomes an empty one so getCount returns 0; a given list is kept by
            // reference, so later changes to it appear after notifyDataSetChanged.
            mDatas = datas == null ? new ArrayList<ImageContent>() : datas;
            lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
        }

        public List<ImageContent> getDatas() {
            return mDatas;
        }

        public void setDatas(List<ImageContent> datas) {
            mDatas = datas == null ? new ArrayList<ImageContent>() : datas;

            notifyDataSetChanged();
        }

        public void clear() {
            mDatas = new ArrayList<>();
            notifyDataSetChanged();
        }

        public int getCount() {
            return mDatas.size();
        }

        public Object getItem(int position) {
            return mDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imgV;
            // New views get the shared square layout params once; recycled views already have
            // them.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imgV = new ImageView(mContext);
                imgV.setLayoutParams(lp);
                imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imgV = (ImageView) convertView;
            }

            final ImageContent item = mDatas.get(position);
            String url = item.getThumbImg();
            // Falls back to the schema path when there is no thumbnail, and loads it with the same
            // placeholder.
            if (TextUtils.isEmpty(url)) {
                url = item.getSchemaPath();
                ImageLoader.load(url, imgV, R.drawable.ph_square_img);
            } else {
                ImageLoader.load(url, imgV, R.drawable.ph_square_img);
            }

            return imgV;
        }
    }

    //**视频内容**
    public static class VideoFileAdapter extends BaseAdapter {
        private Context mContext;

        private LayoutInflater mInflater;

        private List<VideoContent> mDatas;
        AbsListView.LayoutParams lp;

        public VideoFileAdapter(Context c, List<VideoContent> datas) {
            mContext = c;
            mDatas = datas == null ? new ArrayList<VideoContent>() : datas;

            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int itemWidth = c.getResources().getDisplayMetrics().widthPixels * 2 / 9;

            // Cells are two grid units square, 480 pixels at 1080 wide, twice the image adapter's
            // cell.
            lp = new AbsListView.LayoutParams(itemWidth * 2, itemWidth * 2);

        }

        public List<VideoContent> getDatas() {
            return mDatas;
        }

        public void setDatas(List<VideoContent> datas) {
            mDatas = datas == null ? new ArrayList<VideoContent>() : datas;

            notifyDataSetChanged();
        }

        public void clear() {
            mDatas = new ArrayList<VideoContent>();
            notifyDataSetChanged();
        }

        public int getCount() {
            return mDatas.size();
        }

        public Object getItem(int position) {
            return mDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their GroupViewHolder in the tag, so child lookups happen only
            // when a cell is first inflated.
            GroupViewHolder holder = null;

            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                convertView = mInflater.inflate(R.layout.holder_video_content, null);
                convertView.setLayoutParams(lp);
                holder = new GroupViewHolder();
                holder.holer_video_iv = (ImageView) convertView.findViewById(R.id.holer_video_iv);
                holder.holer_video_descripe = (TextView) convertView.findViewById(R.id.holer_video_descripe);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final VideoContent item = mDatas.get(position);
            // Thumbnail source order: a local thumbnail from ImageCache first, then the remote
            // thumbnail through ImageLoader, then a fixed placeholder.
            if (!TextUtils.isEmpty(item.getLocalThumbUrl())) {
                Bitmap bitmap = ImageCache.getInstance().get(item.getLocalThumbUrl());
                holder.holer_video_iv.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(item.getThumbImg())) {
                ImageLoader.load(item.getThumbImg(), holder.holer_video_iv, R.drawable.skin_ph_home_company);
            } else {
                holder.holer_video_iv.setImageResource(R.drawable.ph_square_img);
            }

            // A non-empty local data path marks the video as downloaded; the size text comes from
            // getLength either way.
            if (!TextUtils.isEmpty(item.getLocalDataUrl())) {
                holder.holer_video_descripe.setText(TextFormater.getDataSize(item.getLength()) + " 已下载");
            } else {
                holder.holer_video_descripe.setText(TextFormater.getDataSize(item.getLength()) + " 未下载");
            }
            return convertView;
        }

        class GroupViewHolder {
            ImageView holer_video_iv;
            TextView holer_video_descripe;

        }
    }

    /**
     * Binds one information post's body into a layout that holds the text, an image container, a
     * forward container and an attachment container.
     */
    public static class InfoPBContentHolder extends BaseContentVH {
        public static final String TAG = InfoPBContentHolder.class.getSimpleName();
        public View mView;
        LayoutInflater mInflater;
        public UxLinkFixedTextView contentText;
        private RelativeLayout forwordContainer;
        private LinearLayout attachContainer;
        private RelativeLayout contentContainer;

        /**
         * Wraps an existing view instead of inflating the default layout; that view must contain
         * the same child ids that bindViews looks up.
         */
        public InfoPBContentHolder(LayoutInflater inflater, View convertView) {
            super(convertView);
            mView = convertView;
            mInflater = inflater;
            bindViews(convertView);
        }

        public InfoPBContentHolder(LayoutInflater inflater) {
            super(inflater.inflate(R.layout.holder_info_commom_content, null));
            mInflater = inflater;
            mView = this.itemView;
            bindViews(mView);
        }

        private void bindViews(View contentView) {
            contentText = (UxLinkFixedTextView) contentView.findViewById(R.id.content_text);
            forwordContainer = (RelativeLayout) contentView.findViewById(R.id.container_forword);
            attachContainer = (LinearLayout) contentView.findViewById(R.id.container_attach);
            contentContainer = (RelativeLayout) contentView.findViewById(R.id.container_content);
        }

        @Override
        public void bindContent(@NotNull BaseContent data) {
            // Any other content type hides the whole item view rather than binding partial data.
            if (data instanceof IInfoPBContent) {
                itemView.setVisibility(View.VISIBLE);
                bindValue((IInfoPBContent) data);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        /**
         * Text goes through the emoji converter before display; the three binders then each show
         * or hide their own container, so one call updates every part from this content.
         */
        public void bindValue(IInfoPBContent pbContent) {
            contentText.setText(EmojiUtil.instances().transferEmoji(contentText.getContext(), pbContent.getContent()));
            bindImageValue(pbContent);
            bindForwordValue(pbContent);
            bindAttachValue(pbContent);
        }

        private void bindImageValue(IInfoPBContent pbContent) {
            if (pbContent.getImageList() != null && pbContent.getImageList().size() > 0) {
                InfoImageHolder imageHoder = null;
                contentContainer.setVisibility(View.VISIBLE);
                // A non-empty container is taken to hold an InfoImageHolder view, found again
                // through the tag set in initGridView, so images rebind without inflating.
                if (contentContainer.getChildCount() > 0) {
                    View imgView = contentContainer.getChildAt(0);
                    imageHoder = (InfoImageHolder) imgView.getTag();
                } else {
                    if (imageHoder == null) {
                        imageHoder = new InfoImageHolder(mInflater, true);
                        contentContainer.addView(imageHoder.mView);
                    }
                }
                imageHoder.bindValue(pbContent.getImageList());
            } else {
                // The existing image view stays in the container while hidden, ready for reuse on
                // a later bind.
                contentContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Keeps at most one WebPageContentView in the forward container and rebinds it in place
         * when it can.
         */
        private void bindForwordValue(IInfoPBContent pbContent) {

            if (pbContent.getForwordTContent() != null) {
                forwordContainer.setVisibility(View.VISIBLE);
                WebPageContentView wpcv = null;
                if (forwordContainer.getChildCount() > 0) {
                    // Reuses the cached card after resetData; if the reset throws, the container
                    // is cleared and a fresh card is built.
                    try {
                        View cacheView = forwordContainer.getChildAt(0);
                        if (cacheView instanceof WebPageContentView) {
                            wpcv = (WebPageContentView) cacheView;
                            wpcv.resetData();
                        }
                    } catch (Exception ex) {
                        forwordContainer.removeAllViews();
                        wpcv = WebPageContentView.newCommonStyleAndBackgroundInstance(forwordContainer.getContext());
                        forwordContainer.addView(wpcv);
                    }
                } else {
                    wpcv = WebPageContentView.newCommonStyleAndBackgroundInstance(forwordContainer.getContext());
                    forwordContainer.addView(wpcv);
                }

                // Reached when the first child is some other view type; the container is cleared
                // and a fresh card added, so wpcv is non-null below.
                if (wpcv == null) {
                    forwordContainer.removeAllViews();
                    wpcv = WebPageContentView.newCommonStyleAndBackgroundInstance(forwordContainer.getContext());
                    forwordContainer.addView(wpcv);
                }

                // Binding errors are only logged at debug level; the card stays visible with
                // whatever it holds.
                try {
                    wpcv.bindValue(pbContent.getForwordTContent());
                } catch (Exception ex) {
                    Log.d("dd", ex.getMessage());
                }
            } else {
                // Without forwarded content, the card is reset and removed, so the next forward
                // always gets a newly built card.
                forwordContainer.setVisibility(View.GONE);
                if (forwordContainer.getChildCount() > 0) {
                    try {
                        View cacheView = forwordContainer.getChildAt(0);
                        if (cacheView != null && cacheView instanceof WebPageContentView) {
                            ((WebPageContentView) cacheView).resetData();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    forwordContainer.removeAllViews();
                }
            }
        }

        private void bindAttachValue(IInfoPBContent infoContent) {
            java.util.List<BaseContent> attachList = infoContent.getAttachContent();

            // All attachment views are rebuilt on every bind, so nothing from a previous post
            // remains.
            attachContainer.removeAllViews();

            if (attachList == null || attachList.size() == 0) {
                attachContainer.setVisibility(View.GONE);
            } else {
                attachContainer.setVisibility(View.VISIBLE);

                // Only file, video and voice contents produce views, added in list order; items of
                // any other type are skipped.
                for (BaseContent item : attachList) {
                    if (item instanceof FileContent) {
                        FileContentView fileView = new FileContentView(attachContainer.getContext());
                        fileView.applyDefaultGrayBackgroundColor();
                        fileView.bindValue((FileContent) item);
                        attachContainer.addView(fileView);
                    } else if (item instanceof VideoContent) {
                        VideoContentView videoView = new VideoContentView(attachContainer.getContext());
                        videoView.bindValue((VideoContent) item);
                        attachContainer.addView(videoView);
                    } else if (item instanceof VoiceContent) {
                        VoiceContentView voiceView = new VoiceContentView(attachContainer.getContext());
                        voiceView.bindValue((VoiceContent) item);
                        attachContainer.addView(voiceView);
                    }

                }
            }
        }
    }

    //**文件内容**
    public static class InfoFileAdapter extends BaseAdapter {
        private Context mContext;

        private LayoutInflater mInflater;

        private List<FileContent> mDatas;
        AbsListView.LayoutParams lp;

        public InfoFileAdapter(Context c, List<FileContent> datas) {
            mContext = c;
            mDatas = datas == null ? new ArrayList<FileContent>() : datas;

            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int itemWidth = c.getResources().getDisplayMetrics().widthPixels * 2 / 9;

            // File rows are four grid units wide and one high, 960 by 240 pixels at 1080 wide.
            lp = new AbsListView.LayoutParams(itemWidth * 4, itemWidth);

        }

        public List<FileContent> getDatas() {
            return mDatas;
        }

        public void setDatas(List<FileContent> datas) {
            mDatas = datas == null ? new ArrayList<FileContent>() : datas;

            notifyDataSetChanged();
        }

        public void clear() {
            mDatas = new ArrayList<FileContent>();
            notifyDataSetChanged();
        }

        public int getCount() {
            return mDatas.size();
        }

        public Object getItem(int position) {
            return mDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;

            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                convertView = mInflater.inflate(R.layout.holder_file_content, null);
                convertView.setLayoutParams(lp);
                holder = new GroupViewHolder();
                holder.holer_file_iv = (ImageView) convertView.findViewById(R.id.holer_file_iv);
                holder.holer_file_title = (TextView) convertView.findViewById(R.id.holer_file_title);
                holder.holer_file_descripe = (TextView) convertView.findViewById(R.id.holer_file_descripe);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final FileContent item = mDatas.get(position);
            item.getThumbImg();
            // Every row shows the same file icon, whatever the content's thumbnail.
            holder.holer_file_iv.setImageResource(R.drawable.chat_item_file);
            holder.holer_file_title.setText(item.getTitle());
            // Download status comes from the LocalFileUrl field and the size text from FileSize,
            // both read directly.
            if (!TextUtils.isEmpty(item.LocalFileUrl)) {
                holder.holer_file_descripe.setText(TextFormater.getDataSize(item.FileSize) + " 已下载");
            } else {
                holder.holer_file_descripe.setText(TextFormater.getDataSize(item.FileSize) + " 未下载");
            }

            return convertView;
        }

        class GroupViewHolder {
            ImageView holer_file_iv;
            TextView holer_file_title;
            TextView holer_file_descripe;

        }
    }

}
