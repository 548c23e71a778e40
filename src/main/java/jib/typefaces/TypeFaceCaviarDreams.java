package jib.typefaces;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Only one instance is ever created, and it keeps the application Context of the first
 * getInstance call, so no screen is held. Contexts passed later are ignored.
 */
public class TypeFaceCaviarDreams 
{
	private static TypeFaceCaviarDreams instance;
	private Context context;
	
	public TypeFaceCaviarDreams(Context context) {
		this.context = context.getApplicationContext();
	}

	public static TypeFaceCaviarDreams getInstance(Context context)
	{
		synchronized (TypeFaceCaviarDreams.class) 
		{
			if (instance == null) 
			{
				instance = new TypeFaceCaviarDreams(context);
			}
			return instance;
		}
	}
	
	public Typeface getTypeFace()
	{
		// Nothing is cached here, so each call reads the font file again.
		return Typeface.createFromAsset(context.getResources().getAssets(), "CaviarDreams.ttf");
	}
}
