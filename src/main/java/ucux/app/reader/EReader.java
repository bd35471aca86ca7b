/*
 * Opens a local book file in a reader chosen by extension: text, EPUB and MOBI files go to the
 * FBReader intent helper, PDF files go to PdfActivity, and any other file is refused with false.
 */
package ucux.app.reader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.geometerplus.android.fbreader.api.FBReaderIntents;

public class EReader {

	public static boolean open(Context context ,String path){
		boolean result = false ;
		if(TextUtils.isEmpty(path)){
			return result;
		}
		File f = new File(path);
		if (!f.exists()) {
			return result;
		}

		try {
			// Lowercasing makes the match case-insensitive, so "Book.EPUB" is accepted.
			String filename = path.toLowerCase();
			if(filename.endsWith(".txt") 
					|| filename.endsWith(".epub")
					|| filename.endsWith(".mobi")){
				FBReaderIntents.startReadBook(context, path);
				result = true ;
			}else if(filename.endsWith(".pdf")) {
				context.startActivity(PdfActivity.newIntent(context, path));
				result = true ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result ;
	}

}
