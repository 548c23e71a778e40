/*
 * Hands out color resource ids in a shuffled round robin. The constructor reads every int field of
 * the generated R.color class by reflection into a shuffled list, and it builds a separate list of
 * hex color strings. getRandomColorResourceId walks the shuffled list under the object lock and
 * wraps back to the start.
 */
package jib.themes;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import jib.library.R;
import jib.utils.MyLog;

public class ColorsList
{
	/**
	 * Starts at 1, so the first pass skips index 0; with three colors, calls return indexes 1, 2,
	 * 0, 1, 2, 0.
	 */
	private int count = 1;
	private ArrayList<Integer> listColorsJibrary;
	private ArrayList<String> listColorsJibraryString;

	public ColorsList(Context context)
	{
        fillListColors(false);
		fillBasicListColors();

	}

	public synchronized int getRandomColorResourceId()
	{
		// Returned only when the list is empty, and count is then left at 0.
		int res = android.R.color.white;
		if(count < listColorsJibrary.size())
		{
			res = listColorsJibrary.get(count++);
		}
		else
		{
            // Wraps once the end is passed; the size check avoids reading from an empty list.
            count = 0;
			if(listColorsJibrary.size() > 0)
            {
                res = listColorsJibrary.get(count++);
            }
		}
		return res;
    }
	


	private synchronized void  fillBasicListColors()
	{
		 // Twenty-one hex strings; getRandomColorResourceId does not read this list.
		 listColorsJibraryString =  new ArrayList<String> ();
			listColorsJibraryString.add("#F44336");
			listColorsJibraryString.add("#E91E63");
			listColorsJibraryString.add("#9C27B0");
			listColorsJibraryString.add("#673AB7");
			listColorsJibraryString.add("#3F51B5");
			listColorsJibraryString.add("#2196F3");
			listColorsJibraryString.add("#03A9F4");
			listColorsJibraryString.add("#00BCD4");
			listColorsJibraryString.add("#4CAF50");
			listColorsJibraryString.add("#009688");
			listColorsJibraryString.add("#8BC34A");
			listColorsJibraryString.add("#CDDC39");
			listColorsJibraryString.add("#FFEB3B");
			listColorsJibraryString.add("#FFC107");
			listColorsJibraryString.add("#FF9800");
			listColorsJibraryString.add("#FF5722");
			listColorsJibraryString.add("#795548");
			listColorsJibraryString.add("#9E9E9E");
			listColorsJibraryString.add("#607D8B");
		listColorsJibraryString.add("#000000");
			listColorsJibraryString.add("#FFFFFF");

	}
	

	private synchronized void fillListColors(boolean isOnlyMaterialColor)
	{
		MyLog.debug("================= ColorsList fillListColors start - onlyMaterialColor : "+isOnlyMaterialColor);
		listColorsJibrary = new ArrayList<Integer>();
		// The instance only serves as the receiver for getInt; the fields are static, so it is
		// ignored.
		R.color colorRess = new R.color();
		Field[] fields = R.color.class.getDeclaredFields();
		for(Field field : fields)
		{
			try 
			{
				if(isOnlyMaterialColor)
				{
					// With the filter on, only fields whose name contains the character 0 are
					// kept.
					if(field.getName().contains("0"))
						listColorsJibrary.add(field.getInt(colorRess));	
				}
				else

				{
					listColorsJibrary.add(field.getInt(colorRess));
				}
				MyLog.debug("================= ColorsList listColorsJibrary add - name : "+field.getName()+" - value : "+field.getInt(colorRess));
			} catch (Exception ex)
			{
				// A field that cannot be read as an int is skipped; the debug log's own getInt
				// call sits inside the same try.
				continue;
			}
		}
		// Shuffled so the hand-out order differs per instance and does not follow field order.
		Collections.shuffle(listColorsJibrary);
		MyLog.debug("================= ColorsList fillListColors stop");

	}
}
