/*
 * Sets the shape shared by the flash backends: a flashAvailable flag that the subclasses set, a
 * light switch, an activity hook, teardown, and ListenerFlash for reporting availability.
 */
package bramevel.flash.objects;

import android.app.Activity;
import android.content.Context;

abstract public class FlashLight {
	
	public boolean flashAvailable=false;
	
	
	public abstract boolean light(boolean trueOnFalseOff);
	
	/**
	 * Keeps neither argument; the subclass constructors use them.
	 */
	public FlashLight(Context context, ListenerFlash ls) {
	}
	/**
	 * Only used below api 21
	 */
	public abstract void setActivity(Activity act);
	public abstract void destroyFlashLight();
	
	 public interface ListenerFlash{
		public void flashAvailable();
		public void flashNotAvailable();
	}
}
