package com.belmerex.api.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Number checks and the input filter of the name fields.
 */
public class NumberTools {
    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

    /**
     * True for a whole or decimal number such as "12", "-3" or "12.5".
     */
    public static boolean isNum(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * Keeps emoji and other characters outside the basic plane out of the field.
     */
    public static void setEditTextInputFilter(Context context, EditText editText) {
        InputFilter noEmoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isSurrogate(c)) {
                        if (sb == null) {
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.append(c);
                    }
                }
                return sb == null ? null : sb.toString();
            }
        };
        editText.setFilters(new InputFilter[]{noEmoji});
    }
}
