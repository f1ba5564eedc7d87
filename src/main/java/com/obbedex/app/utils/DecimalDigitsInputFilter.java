package com.obbedex.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
        // (5, 3) yields \d{0,5}([\.])?(\d{0,3})?: up to five digits, an optional dot, then up to
        // three digits.
        mPattern=Pattern.compile("\\d{0,"+digitsBeforeZero+"}([\\.])?(\\d{0,"+digitsAfterZero+"})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // The text as it would be after the edit is checked. Returning "" rejects the inserted
        // text; null accepts it unchanged.
        Matcher matcher=mPattern.matcher(dest.subSequence(0,dstart)+source.subSequence(start,end).toString()+dest.subSequence(dend,dest.length()));
        if(!matcher.matches())
            return "";
        else {
            return null;
        }
    }
}
