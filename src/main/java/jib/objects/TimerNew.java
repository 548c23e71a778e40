/*
 * Runs a delayed callback on a Handler created with the no-argument constructor, so it runs on the
 * looper of the thread that built the TimerNew. start() posts the instance itself. run() then
 * either reports a tick while repeat is above 0, or calls finishNow, which removes pending posts
 * and calls the listener's onFinish.
 */
package jib.objects;

import android.os.Handler;

import jib.convert.MyTime;
import jib.objects.listeners.ListenerTimer;
import jib.utils.MyLog;

public class TimerNew implements Runnable {

	private Handler handler = new Handler();
	private ListenerTimer listener;
	private boolean scheduled = false;
	private long waitingMs;
	/**
	 * With repeat at 0, the first run goes straight to finishNow.
	 */
	private long repeat = 0;
	private long time;

	public TimerNew(long waitTimeHMS, ListenerTimer listener) {
		this.listener = listener;
		waitingMs = waitTimeHMS;
	}

	public TimerNew start() {
		start(waitingMs);
		return this;
	}

	public TimerNew start(long waitMs) {
		time = MyTime.getCurrentMs();
		MyLog.debug("========== TimerNew.java - start - waitMs=" + waitMs + " TIME=" + time);
		handler.postDelayed(this, waitMs);
		scheduled = true;
		return this;
	}

	public void stop() {
		handler.removeCallbacks(this);
		scheduled = false;
	}

	/**
	 * Unlike run's tick path, this calls the listener without a null check, so it needs a non-null
	 * listener.
	 */
	public void finishNow() {
		stop();
		listener.onFinish();
		MyLog.debug("========== TimerNew.java - finishNow - TIME=" + MyTime.getCurrentMs() + " - duration=" + (MyTime.getCurrentMs() - time));
	}

	public boolean isScheduled() {
		return scheduled;
	}

	@Override
	public void run() {
		// A tick does not post again, so nothing more runs until start is called again.
		if (repeat > 0) {
			if (listener != null) {
				listener.onTick(repeat, waitingMs);
			}
			repeat--;

		} else {
			finishNow();
		}
	}

}
