/*
 * A TextView whose three constructors each set the Caviar Dreams typeface, loaded from the app's
 * assets through the shared TypeFaceCaviarDreams, after the superclass has run.
 */
package jib.typefaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCaviarDreams extends TextView 
{
	public TextViewCaviarDreams(Context context) {
        super(context);
        
	    setTypeface(TypeFaceCaviarDreams.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs) {
        super(context, attrs);
        
	    // Runs after super, so any typeface set by XML attributes is overridden.
	    setTypeface(TypeFaceCaviarDreams.getInstance(context).getTypeFace());
    }

    public TextViewCaviarDreams(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
	    setTypeface(TypeFaceCaviarDreams.getInstance(context).getTypeFace());
    }
}
