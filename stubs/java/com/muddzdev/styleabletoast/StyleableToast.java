// Stand-in for com.muddzdev:styleabletoast, which no registry serves: shows the text in a plain
// android.widget.Toast; the style resource is not applied.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {

    private final Context context;
    private final CharSequence text;

    private StyleableToast(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public static StyleableToast makeText(Context context, CharSequence text, int styleRes) {
        return new StyleableToast(context, text);
    }

    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
