/*
 * Applies the shared XinhualongApplication.TypeFaceFounder typeface in each of the three
 * constructors, so every instance reuses one Typeface object rather than loading the font file
 * itself.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltatro.wanzhou.application.XinhualongApplication;

public class CustomFontTextView extends TextView {
    private Context mContext;
    private Typeface typeface;
    public CustomFontTextView(Context context) {
        super(context);
        if(mContext == null)
            mContext = context;
        if(typeface==null)
             typeface= XinhualongApplication.TypeFaceFounder;
          setTypeface(typeface);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(mContext == null)
            mContext = context;
        if(typeface==null)
            typeface= XinhualongApplication.TypeFaceFounder;
        setTypeface(typeface);


    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(mContext == null)
            mContext = context;
        if(typeface==null)
            typeface= XinhualongApplication.TypeFaceFounder;
        setTypeface(typeface);

    }




}
