package com.telrivia.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows its text (a subcategory's icon) in the icon font.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
    }
}
