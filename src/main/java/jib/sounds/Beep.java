/*
 * Plays a sine tone for a set time on a background thread. beep hops to the UI thread, then starts
 * a TimerNew for the duration and a writer thread that fills a sample buffer and streams it to one
 * shared AudioTrack. The static isBeepRunning flag ties them together: the timer's finish or
 * stopBeep clears it, and the writer loop then exits, stops the track and unmutes music.
 */
package jib.sounds;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import jib.convert.MyTime;
import jib.objects.TimerNew;
import jib.objects.listeners.ListenerTimer;
import jib.utils.MyLog;
import jib.utils.UiThreadTools;
import jib.utils.listeners.ListenerOnUIThread;

public class Beep
{
	public static int SAMPLE_RATE_HZ = 44100;
	public static int AMPLITUDE = 10000;
	public static long DURATION_DEFAULT = 500;
	public static float FREQUENCE_SOUND_DEFAULT = 440;
	public static float COEF_FREQUENCE_DEFAULT = 1;
	/**
	 * 8·atan(1) is 2π, since atan(1) is π/4.
	 */
	private static final double TWOPI = 8. * Math.atan(1.);
	/**
	 * Minimum stream buffer size for 44100 Hz mono 16-bit output; it also sets how many samples
	 * each write sends.
	 */
	public static int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE_HZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
	private static AudioTrack AUDIO_TRACK;
	/**
	 * Shared across threads, hence volatile: the writer loop polls it, and the timer or stopBeep
	 * clears it.
	 */
	public static volatile boolean isBeepRunning = false;
	private static Thread threadBeep;
	private static volatile Context mContext;
	private static TimerNew timerBeep;


	public static void beep(final long durationMs, double coef)
	{
        MyLog.debug("====== Beep.java - durationMs="+durationMs+" - coefFrequence="+coef);
		// The double coef is narrowed to float, and the tone uses the 440 Hz default.
		beep(durationMs, FREQUENCE_SOUND_DEFAULT, (float) coef);
		
	}
	
	public static void beep(final long durationMs, final float frequence, final float coef)
	{	
		UiThreadTools.runOnUIThread(new ListenerOnUIThread(){
			
			@Override
			public void runOnUIThread() {
				// When the duration elapses, onFinish mutes the music stream before clearing the
				// flag, so samples already queued in the track are silenced until the writer
				// thread stops it and unmutes.
				timerBeep = new TimerNew(durationMs, new ListenerTimer() {
					
					@Override
					public void onTick(long restedMs, long elapsedMs) {	}
					
					@Override
					public void onFinish() {
						if(mContext != null)
							SoundTools.mute(mContext, true);
						isBeepRunning = false;
					}
				});
				// Set before either start so the writer loop passes its first check.
				isBeepRunning = true;
				
		        threadBeep = new Thread()
		        {
		            @Override
		            public void run()
		            {
		                setPriority(Thread.MAX_PRIORITY);
		                AudioTrack audioTrack = getAudioTrack();
		                
		                short samples[] = new short[BUFFER_SIZE];

		                // Frequency in Hz scaled by coef, e.g. 440 and 1.5 give 660 Hz.
		                double angularFrequence = frequence*coef;
		                double angle = 0;
		                int amp = Beep.AMPLITUDE;

						audioTrack.play();
		                long t = MyTime.getCurrentMs();
						MyLog.debug("========== Beep.java - play - BUFFER_SIZE="+BUFFER_SIZE+" duration="+durationMs+" - TIME="+t);
		                while (Beep.isBeepRunning) 
		                {
		                    for (int i = 0; i < samples.length; i++) 
		                    {
		                    	
		                    	samples[i] = (short) (amp*Math.sin(angle));
		                    	// Phase step per sample is 2π·f/44100; for 440 Hz that is about
		                    	// 0.0627 rad, roughly 100 samples per period. The angle carries
		                    	// over between buffers, so the wave stays continuous across
		                    	// writes.
		                    	angle += TWOPI*angularFrequence/SAMPLE_RATE_HZ; 

		                        // Checked per sample so a cleared flag ends filling at once; the
		                        // partly filled buffer is then dropped, not written.
		                        if (!Beep.isBeepRunning)
		                            break;
		                    }

		                    if (!Beep.isBeepRunning)
		                        break;

		                    // In stream mode this write blocks until the samples fit in the
		                    // track's buffer, which paces the loop to playback speed.
		                    audioTrack.write(samples, 0, samples.length);
		                }

		                t = MyTime.getCurrentMs() - t;
		                MyLog.debug("========== Beep.java - stop -  duration="+durationMs+" - realDuration="+t+" - TIME="+MyTime.getCurrentMs());
		                // The track is stopped but kept, for reuse by the next beep.
		                audioTrack.stop();
		              
		                if(mContext != null)
							SoundTools.mute(mContext, false);
		            }
		        };
		        
		        timerBeep.start();
		        threadBeep.start();
			}
		});



	}
	
	/**
	 * Clearing the flag is what ends the writer loop, at its next per-sample check. The scheduled
	 * timer is stopped and music is unmuted here directly.
	 */
	public static void stopBeep()
	{
		Beep.isBeepRunning = false;
	    if(threadBeep != null && threadBeep.isAlive())
	    	threadBeep.interrupt();
	    if(timerBeep != null && timerBeep.isScheduled())
	    	timerBeep.stop();
	    if(mContext != null)
			SoundTools.mute(mContext, false);
	}

	/**
	 * Created lazily on first use and shared by every later beep, in stream mode with the same
	 * rate, channel and encoding used to size BUFFER_SIZE.
	 */
	private static  AudioTrack getAudioTrack()
	{
		if(AUDIO_TRACK == null)
		{
			AUDIO_TRACK =  new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_HZ,
	                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
	                BUFFER_SIZE,
	                AudioTrack.MODE_STREAM);
		}
		return AUDIO_TRACK;
	}
}
