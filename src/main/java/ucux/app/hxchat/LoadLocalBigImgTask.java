/*
 * Loads a local image off the main thread into an HXPhotoView, scaled to the given width and
 * height, with a ProgressBar shown or hidden around the load. onPreExecute sets the starting
 * visibility from the file's rotation, doInBackground decodes the image, and onPostExecute caches
 * it or falls back to a bundled drawable.
 */
package ucux.app.hxchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import ucux.app.R;
import ucux.app.activitys.ShowBigImage;

public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
	private String path;
	private HXPhotoView photoView;
	private ProgressBar pb;
	private int width;
	private int height;
	private Context context;

	public LoadLocalBigImgTask(Context ctx, String path, HXPhotoView iv,
			ProgressBar pb, int width, int height) {
		super();
		this.context=ctx;
		this.path = path;
		this.photoView = iv;
		this.pb = pb;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int degree = com.easemob.util.ImageUtils.readPictureDegree(path);
		//图片有旋转时先显示进度条，隐藏图片
		if (degree != 0) {
			pb.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		} else {
			pb.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
	}

	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = com.easemob.util.ImageUtils.decodeScaleImage(path, width, height);
		// This runs on the background thread, so a ShowBigImage host gets the bitmap before
		// onPostExecute shows it.
		if(bitmap!=null&& context instanceof ShowBigImage){
			((ShowBigImage) context).setBitmap(bitmap);
		}	
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		pb.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
		if (result != null) {
			// The bitmap is cached under the file path; the fallback drawable is never cached.
			ImageCache.getInstance().put(path, result);
		} else {
			//加载失败，显示默认的
			result = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
		}
		photoView.setImageBitmap(result);
	}

}
