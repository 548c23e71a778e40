package jib.service.encoursdecreation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import jib.utils.MyLog;

/**
 * Base service that calls myLoopMethod repeatedly, on its own thread or through the handler,
 * depending on USE_THREAD_INSTEAD_OF_HANDLER.
 */
public class ServiceNew extends Service 
{
	public static boolean USE_THREAD_INSTEAD_OF_HANDLER = true;
	protected Thread thread;
	/**
	 * Created with the instance, so it posts to the looper of the thread that constructs the
	 * service.
	 */
	protected Handler handler = new Handler();
	protected Runnable runnable;
	
	public ServiceNew(){}
	
	@Override
	public void onCreate()
	{
		runnable = new Runnable() 
		{
			public void run()
			{
				// The thread path loops until interrupted. The handler path runs one pass per post
				// and posts itself again, so the main thread keeps running and onDestroy's
				// removeCallbacks ends it.
				while(USE_THREAD_INSTEAD_OF_HANDLER && !Thread.interrupted())
					myLoopMethod();
				if(!USE_THREAD_INSTEAD_OF_HANDLER)
				{
					myLoopMethod();
					handler.post(this);
				}
			}
		};
		if(USE_THREAD_INSTEAD_OF_HANDLER)
		{
			thread = new Thread(runnable);
			thread.start();
		}
		else
		{
			handler.post(runnable);
		}

	}
	
	public void myLoopMethod(){}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.debug("");
		return START_STICKY; // START_NOT_STICKY si l'on veut que le service ne démarre automatiquement
	}
	
	@Override
	public IBinder onBind(Intent intent) {
	  MyLog.debug("");
	  return null;
	}
	
	static public void start(Context context, Class c)
	{
		MyLog.debug("");
		Intent intent = new Intent(context, c);
		context.startService(intent);
	}
	
	@Override
	public void onDestroy() {
		MyLog.debug("");
	  // Both are cleared on destroy because either path may have been used.
	  handler.removeCallbacks(runnable);
	  if(thread != null)
	  {
		  thread.interrupt();
	  }
	}
	
	public void sleep(long ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Keeps the interrupt so that the loop ends
			Thread.currentThread().interrupt();
		}
	}
	
}
