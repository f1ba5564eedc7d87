package com.obbedex.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
        // Each count is reduced by one, so (5, 3) yields \d{0,4}([\.])?(\d{0,2})?: up to four
        // digits, an optional dot, then up to two digits.
        mPattern=Pattern.compile("\\d{0,"+(digitsBeforeZero-1)+"}([\\.])?(\\d{0,"+(digitsAfterZero-1)+"})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Returning "" rejects the inserted text; null accepts it unchanged.
        Matcher matcher=mPattern.matcher(dest);
        if(!matcher.matches())
            return "";
        else {
            return null;
        }
    }
}
