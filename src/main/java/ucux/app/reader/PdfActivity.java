/*
 * Shows a PDF as a scrolling list of page images. onCreate reads the path extra, titles the page
 * with the file name, attaches the adapter, then calls loadPages. loadPages renders every page
 * into a cache directory with PdfToBitmapFactory, collects the page files, and runs on the
 * schedulers ApiScheduler sets. onNext swaps the collected files into mPages, which is the only
 * state the adapter reads, and each row decodes its file at half size.
 */
package ucux.app.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.pdfview.tools.PdfToBitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import ucux.app.R;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.frame.util.PathUtil;

/**
 * 查看PDF文件：各页先切成图片存到缓存目录（按文件名区分），再逐页显示
 */
public class PdfActivity extends BaseActivityWithSkin {

    /**
     * Key shared by newIntent, which writes the path, and onCreate, which reads it back.
     */
    private static final String EXTRA_PATH = "extra_data";

    public static Intent newIntent(Context context, String path) {
        Intent it = new Intent(context, PdfActivity.class);
        it.putExtra(EXTRA_PATH, path);
        return it;
    }

    /**
     * Empty until loadPages delivers. It is replaced whole in onNext and read by every PageAdapter
     * method, so rows only ever show a finished page list.
     */
    private final List<File> mPages = new ArrayList<>();
    private PageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        applyThemeColorStatusBar();
        // The path must be present: the title line below builds a File from it, and a null path
        // makes that constructor throw NullPointerException.
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.navTitle)).setText(new File(path).getName());
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new PageAdapter();
        listView.setAdapter(mAdapter);
        // Runs after mAdapter is assigned, because onNext calls notifyDataSetChanged on it.
        loadPages(path);
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void loadPages(final String path) {
        Subscription s = Observable.create(new Observable.OnSubscribe<List<File>>() {
            @Override
            public void call(Subscriber<? super List<File>> subscriber) {
                File pdf = new File(path);
                // The directory key joins the name's hash with the file's byte length, so a file
                // with the same name but a different size gets its own directory, while the same
                // name and size reuses one.
                File dir = new File(PathUtil.getCacheDir(PdfActivity.this), "pdf_" + pdf.getName().hashCode() + "_" + pdf.length());
                if (!dir.exists())
                    dir.mkdirs();
                // Blocks until rendering ends. The loop below expects the pages as files named by
                // their index, starting at 0.
                PdfToBitmapFactory.startParsePdfSync(getContentResolver(), path, dir.getAbsolutePath());
                List<File> pages = new ArrayList<>();
                // Counting stops at the first missing index. If files 0, 1 and 2 exist but 3 does
                // not, the list has three pages. If 0 is missing, the list is empty and onNext
                // shows the toast.
                for (int i = 0; new File(dir, String.valueOf(i)).exists(); i++) {
                    pages.add(new File(dir, String.valueOf(i)));
                }
                subscriber.onNext(pages);
                subscriber.onCompleted();
            }
        }).compose(new ApiScheduler<List<File>>())
                .subscribe(new Subscriber<List<File>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showExceptionMsg(PdfActivity.this, e);
                    }

                    @Override
                    public void onNext(List<File> files) {
                        // Clearing first replaces the list rather than appending to it.
                        mPages.clear();
                        mPages.addAll(files);
                        mAdapter.notifyDataSetChanged();
                        // An empty list means no page file "0" was found, so the user is told the
                        // file can't be opened.
                        if (files.isEmpty())
                            AppUtil.showToast(PdfActivity.this, "无法打开此文件");
                    }
                });
        addSubscription(s);
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object getItem(int position) {
            return mPages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when it is an ImageView; otherwise it creates a new one.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PdfActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setAdjustViewBounds(true);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 halves both sides. For example, a 1200x1600 page file decodes to
            // 600x800, a quarter of the pixels.
            opts.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(mPages.get(position).getAbsolutePath(), opts);
            view.setImageBitmap(bitmap);
            return view;
        }
    }
}
