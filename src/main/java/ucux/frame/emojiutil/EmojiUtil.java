/*
 * Loads the emoji table from a JSON asset, caches it, and turns text into spannables where each
 * known emoji value is drawn as an image. getEmojis parses the asset once through
 * getCodeEmojiBeans and keeps the list behind a soft reference. getEmojisMaps derives from that
 * list a map of emoji value to drawable id, also softly cached, which getEmojiResId, transferEmoji
 * and delEmoji all read. getEmojiPages and getPageItems cut the list into fixed-size pages for a
 * picker, optionally padded with blank items and closed by a delete item. The single shared
 * instance is reached through instances().
 */
package ucux.frame.emojiutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.fenrovio.android.util.Util_dimenKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ucux.frame.R;
import ucux.lib.LibApp;

public class EmojiUtil {
    //自定义表情包文件名；
    private String DEFAULT_EMOJI_FILE_NAME = "emojis.txt";
    //系统emoji，解析成功后，会把它缓存起来
    private SoftReference<List<Emoji>> emojisRef;
    /**
     * Maps an emoji's value, the text inserted into messages, to its drawable resource id; rebuilt
     * whenever the reference has been cleared or the map is empty.
     */
    private SoftReference<HashMap<String, Integer>> dicEmojisRef;

    /**
     * 获取assets目录下文件的方法
     * @param context
     * @param emojifileName
     * @return
     */
    public List<Emoji> getCodeEmojiBeans(Context context, String emojifileName) {
        StringBuilder sb = new StringBuilder();
        InputStream is;
        BufferedReader br;
        // Returns null, not an empty list, if the asset cannot be opened; getEmojis caches and
        // returns that null as is.
        try {
            is = context.getApplicationContext().getResources().getAssets().open(emojifileName);
            br = new BufferedReader(new InputStreamReader(is,"utf-8"));
        }catch (Exception e){
            return null;
        }
        try {
            String line = null;
            // Lines are joined with no separator, so the JSON parser sees the whole file as one
            // string.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            is.close();
            return FastJsonKt.toObjectList(sb.toString(),Emoji.class);
        } catch (Exception e) {
        }
        // Any read or parse failure also ends here with null.
        return null;
    }

    /**
     * 根据emojis生成分页所需的List，不足的用空不足；
     * @param emojis
     * @param pageItemCount item数量
     * @param addEmptyItem 是否添加空白的item
     * @param addDelete    是否添加删除按钮
     * @return
     */
    public List<List<Emoji>> getEmojiPages(List<Emoji> emojis, int pageItemCount, boolean addEmptyItem, boolean addDelete) {
        // Page count rounds up: 45 emojis at 20 per page give ceil(2.25) = 3 pages, and an empty
        // list gives no pages.
        int pageCount = (int) Math.ceil(emojis.size() * 1.0 / pageItemCount);
        List<List<Emoji>> pageList = new ArrayList<List<Emoji>>();
        for (int i = 0; i < pageCount; i++) {
            pageList.add(getPageItems(emojis, i, pageItemCount, addEmptyItem, addDelete));
        }
        return pageList;
    }

    /**
     * 获取每页的表情包
     * @param emojis
     * @param pageIndex 当前页下标
     * @param pageItemCount pageIndex页中item的数量
     * @param addEmptyItem
     * @param addDelete
     * @return
     */
    public List<Emoji> getPageItems(List<Emoji> emojis, int pageIndex, int pageItemCount, boolean addEmptyItem, boolean addDelete) {
        // For page 2 of 45 emojis at 20 per page, start is 40 and end 60 is clipped to 45, leaving
        // 5 real items.
        int start = pageIndex * pageItemCount;
        int end = start + pageItemCount;
        List<Emoji> pageItems = null;
        try {
            if (end > emojis.size()) {
                end = emojis.size();
            }
            pageItems = new ArrayList<Emoji>();
            for (int j = start; j < end; j++) {
                pageItems.add(emojis.get(j));
            }
            // Blank Emoji objects, which have no value, pad the page to full length so the delete
            // item lands in the same cell on every page; the example page grows to 20 items, then
            // 21 with the delete item.
            if (addEmptyItem && pageItems.size() < pageItemCount) {
                for (int k = pageItems.size(); k < pageItemCount; k++) {
                    pageItems.add(new Emoji());
                }
            }
            if (addDelete) {
                Emoji delEmoji = new Emoji();
                // The delete item holds a drawable resource id as a decimal string rather than
                // emoji text; SysEmojiAdapter parses it back with Integer.parseInt to draw the
                // icon.
                delEmoji.setValue(R.drawable.ic_del_emoji + "");
                pageItems.add(delEmoji);
            }
        } catch (Exception e) {
            // Any failure, such as a negative pageIndex making emojis.get throw, yields null
            // instead of a partial page.
            pageItems = null;
        }
        return pageItems;
    }

    /**
     * Holds the lazily created singleton; with the private constructor, the one instance and both
     * of its caches are built on the first call to instances().
     */
    private static class Holder {
        private static final EmojiUtil instance = new EmojiUtil();
    }
    private EmojiUtil(){ }

    public static EmojiUtil instances() {
        return Holder.instance;
    }

    /**
     * 从txt源文件中加载系统表情包；
     * @return
     */
    public List<Emoji> getEmojis() {
        // An empty list counts like a cleared reference, so an empty or failed load is retried on
        // the next call.
        if (emojisRef == null || emojisRef.get() == null || emojisRef.get().size() == 0)
        {
            // Reads the emojis.txt asset through the application-wide context from LibApp, so no
            // caller context is needed.
            List<Emoji> datas = getCodeEmojiBeans(LibApp.Companion.instance(), DEFAULT_EMOJI_FILE_NAME);
            emojisRef = new SoftReference<>(datas);
        }
        return emojisRef.get();
    }

    /**
     * 加载系统表情包后，再把它缓存起来
     * @return
     */
    public HashMap<String, Integer> getEmojisMaps() {
        if (dicEmojisRef == null || dicEmojisRef.get() == null || dicEmojisRef.get().size() == 0)
        {
            List<Emoji> list = getEmojis();
            HashMap<String, Integer> tempHashMap = new HashMap<String, Integer>();
            if(list != null && list.size() > 0){
                for (Emoji emoji : list){
                    // getIdentifier looks up the emoji's code as a drawable name in the app
                    // package and yields 0 when no such drawable exists; that 0 is stored too, and
                    // transferEmoji later logs it as a missing resource.
                    int resId = LibApp.Companion.instance().getResources().getIdentifier(emoji.getCode(), "drawable",LibApp.Companion.instance().getPackageName());
                    // Keyed by value, so if two emojis share a value only the later one's id is
                    // kept.
                    tempHashMap.put(emoji.getValue(), resId);
                }
            }
            dicEmojisRef = new SoftReference<>(tempHashMap);
        }
        return dicEmojisRef.get();
    }

    /**
     * 获得系统表情包的resid；
     * @param emojValue
     * @return
     */
    public int getEmojiResId(String emojValue){
        Integer resId = getEmojisMaps().get(emojValue);
        if(resId == null){
            // Unknown values give 0, which is not a valid resource id.
            return 0;
        }
        return resId.intValue();
    }

    /**
     * 将字符串转化成带文字表情的字符串;
     * @param context
     * @param text
     * @return
     */
    public Spannable transferEmoji(Context context, CharSequence text) {
        Spannable spannable = null;
        if (TextUtils.isEmpty(text)) {
            spannable = new SpannableString("");
        }
        else {
            // A Spannable argument is changed in place and returned itself, keeping its existing
            // spans; any other text is copied into a new SpannableString.
            if (text instanceof Spannable) {
                spannable = (Spannable) text;
            }
            else {
                spannable = new SpannableString(text);
            }
            try {
                HashMap<String, Integer> emojisMaps = getEmojisMaps();
                for (String key : emojisMaps.keySet()) {
                    int start = 0;
                    int l = 0;
                    // Every occurrence of every key is found by plain substring search; for "[微笑]"
                    // (4 chars) found at index 2, the image span covers 2 to 6 and the search
                    // resumes at 6.
                    while ((l = spannable.toString().indexOf(key, start)) >= 0) {
                        String[] lastSpan = spannable.getSpans(l, key.length() + l, String.class);
                        if (lastSpan != null && lastSpan.length > 0) {
                            for (String str : lastSpan) {
                                spannable.removeSpan(str);
                            }
                        }
                        try {
                            // If the stored id cannot be loaded, only this occurrence is logged
                            // and left as text; the loop goes on with the next one.
                            Drawable drawable = context.getResources().getDrawable(emojisMaps.get(key));
                            int size = Util_dimenKt.sp(context, 20);
                            drawable.setBounds(0,0,size,size);
                            ImageSpan iSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                            spannable.setSpan(iSpan, l, key.length() + l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            Log.e("sms", "Unable to find resource: " + emojisMaps.get(key));
                        }
                        start = l + key.length();
                    }
                }
            } catch (Exception e) {
            }
        }
        // If something outside the per-image step throws, the spans set so far are kept and
        // returned.
        return spannable;
    }


    /**
     * 单个表情字符串的删除；
     * 当前光标传进来，删除emoji
     * @param context
     * @param orginText
     * @param editCursor  当前光标
     * @return
     */
    public Spannable delEmoji(Context context, String orginText, int editCursor) {
        Spannable spannable = null;
        if (TextUtils.isEmpty(orginText)) {
            spannable = new SpannableString("");
            return spannable;
        } else {
            SpannableString spannableString = new SpannableString(orginText);
            try {
                if (editCursor <= 0 && spannableString.length() <= 0) {
                    return transferEmoji(context, orginText);
                }
                // 特殊字符正则表达式: an emoji code as emojis.txt writes it and the panel inserts it
                // ("[微笑]"), else a character of two chars (a surrogate pair), ending at the cursor
                String regex = "\\[[^\\[\\]]+\\]\\z";
                String regex2 = "[\\x{10000}-\\x{10FFFF}]\\z";
                boolean isSpecialStr = false;
                // 光标前的文字
                String temp = "";
                // The text before the cursor is examined only when at least two characters precede
                // it; with one, the single-character branch below runs.
                if (editCursor >= 2) {
                    temp = spannableString.toString().substring(0, editCursor);
                }
                if (!TextUtils.isEmpty(temp)) {
                    // 正则表达式
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(temp);
                    // A bracketed tail that is not a known emoji value is not removed as one unit:
                    // "ab[微笑]" with the cursor at 6 becomes "ab", while "ab[xy]" falls through and
                    // loses only "]".
                    if (matcher.find() && getEmojisMaps().containsKey(matcher.group())) {
                        isSpecialStr = true;
                        orginText = orginText.substring(0, matcher.start()) + orginText.substring(editCursor);
                    } else {
                        Pattern pattern2 = Pattern.compile(regex2);
                        Matcher matcher2 = pattern2.matcher(temp);
                        if (matcher2.find()) {
                            isSpecialStr = true;
                            // The two removed chars are the high and low surrogate of one code
                            // point, which is how many pictographic emoji are stored.
                            orginText = orginText.substring(0, editCursor - 2) + orginText.substring(editCursor);
                        }
                    }
                }
                if (!isSpecialStr) {
                    // With the cursor at 0, substring(0, -1) throws, and the catch leaves
                    // orginText unchanged, so nothing is deleted; a cursor past the end also ends
                    // there.
                    orginText = orginText.substring(0, editCursor - 1) + orginText.substring(editCursor);
                }
            } catch (Exception e) {
            }
            // The edited String goes through transferEmoji, which builds a new SpannableString, so
            // all image spans are rebuilt from scratch.
            spannable = transferEmoji(context, orginText); // 将正文内容转换成带图片的内容
            return spannable;
        }
    }


}
