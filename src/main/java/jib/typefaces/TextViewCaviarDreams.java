package jib.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Each constructor sets the font from TypeFaceCaviarDreams, which loads the asset again on every
 * call, so each view creates its own Typeface.
 */
public class TextViewCaviarDreams extends TextView 
{
	public TextViewCaviarDreams(Context context) {
        super(context);
        
        Typeface lcd = TypeFaceCaviarDreams.getInstance(context).getTypeFace();
	    setTypeface(lcd);
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        Typeface lcd = TypeFaceCaviarDreams.getInstance(context).getTypeFace();
	    setTypeface(lcd);
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        Typeface lcd = TypeFaceCaviarDreams.getInstance(context).getTypeFace();
	    setTypeface(lcd);
    }
}
