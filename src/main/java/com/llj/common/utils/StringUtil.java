/*
 * Emptiness tests: a string counts as empty when it is null or has length zero, and an EditText is
 * judged by its current text.
 */
package com.llj.common.utils;

import android.text.TextUtils;
import android.widget.EditText;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(EditText editText) {
        return isEmpty(editText.getText().toString());
    }
}
