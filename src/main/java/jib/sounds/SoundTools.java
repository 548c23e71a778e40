/*
 * Mutes or unmutes an audio stream through the system AudioManager, choosing the call by API
 * support, and reports the stream's volume as it was before the change.
 */
package jib.sounds;

import android.content.Context;
import android.media.AudioManager;

import jib.convert.MyTime;
import jib.utils.ApiTools;
import jib.utils.MyLog;

public class SoundTools
{
	/**
	 * Defaults to the music stream.
	 */
	public static int mute(Context context , boolean mute)
    {
		return mute(context, mute, AudioManager.STREAM_MUSIC);
    }

	public static int mute(Context context , boolean mute, int volumeType)
    {

		AudioManager manager =(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Read before the change so the caller gets the prior level.
		int previousVolume = manager.getStreamVolume(volumeType);
 		if(ApiTools.isMuteCompatible())
 		{
 			manager.setStreamMute(volumeType, mute);
 		}
 		else 
 		{
 			// This branch adjusts the music stream whatever volumeType is passed, with flags 0, so
 			// no volume UI is shown.
 			manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
 		}
 		MyLog.debug("======= SoundTools.java - mute="+mute+" - volumeType="+volumeType+" - previousVolume="+previousVolume+" TIME="+MyTime.getCurrentMs());
		return previousVolume;
    }
}
