/*
 * Sets the typeface of each instance, whichever constructor is used, to fonts/font_founder.ttf
 * loaded from the app assets.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);
        initFont(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context);
    }

    private void initFont(Context context){
        try {
            // A new Typeface is created from the assets for each instance. If the asset is missing
            // or unreadable, the exception is printed and the default typeface remains.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/font_founder.ttf");
            setTypeface(typeface);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
