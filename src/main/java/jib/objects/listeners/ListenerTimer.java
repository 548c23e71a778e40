package jib.objects.listeners;

/**
 * Callbacks for a timed task: progress ticks carrying remaining and total time, then completion.
 */
public interface ListenerTimer
{
	/**
	 * On each tick of the timed task
	 * 
	 * @param msLeft
	 * @param msTotal
	 */
	public void onTick(long msLeft, long msTotal);

	/**
	 * When the task is finished
	 */
	public void onFinish();
}
