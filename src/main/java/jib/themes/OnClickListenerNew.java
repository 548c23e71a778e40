/*
 * Base click listener whose onClick does nothing. It offers fade, a half-to-full alpha flash on a
 * view, taken in turn from a ring of prebuilt animations.
 */
package jib.themes;

import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;

public class OnClickListenerNew implements View.OnClickListener 
{
	
	/**
	 * Each listener holds its own eleven animations, which fade uses in turn.
	 */
	ArrayList<AlphaAnimation> list = new ArrayList<AlphaAnimation>();
	/**
	 * Read once in the constructor, so changing it later leaves the built animations at their old
	 * length.
	 */
	public int DURATION = 500;
	final int NB_ANIM_MAX = 10;
	int loopAnim = 0;
	
	public OnClickListenerNew()
	{
		// Runs from 0 to NB_ANIM_MAX inclusive, which gives the eleven entries.
		for(int i = 0; i<=NB_ANIM_MAX; i++)
		{
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
			fadeInAnimation.setDuration(DURATION);
			list.add(fadeInAnimation);
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
    public void fade(View v)
    {
    	// Reset lets an animation that already ran play again.
    	list.get(loopAnim).reset();
        v.startAnimation(list.get(loopAnim));
        loopAnim++;
        // Wraps after index 10 back to 0.
        if(loopAnim > NB_ANIM_MAX)
        	loopAnim = 0;

    }
}
