package jib.service.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

import jib.service.listeners.ListenerService;
import jib.utils.MyLog;

/**
 * Plain Service that forwards start and bind events to a listener registered per id.
 */
public class MyService extends Service
{
	/**
	 * Static because the system-created instance never sees the constructor arguments.
	 */
	private static HashMap<Integer, ListenerService> mListenersList	= new HashMap<Integer, ListenerService>();
	private Context							mContext;
	private int									mId					= 0;

	public MyService(Context context, int id, ListenerService listener)
	{
		mContext = context;
		mListenersList.put(id, listener);
		mId = id;
	}

	public MyService()
	{}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		MyLog.debug("================ MyService onStartCommand");
		// The id comes from the extra "ID" and defaults to 0. A listener must be registered under
		// that id first, because the lookup is not null-checked.
		mListenersList.get(getIdFromService(intent)).onStart(this);
		// Not recreated by the system if the process is killed.
		return Service.START_NOT_STICKY;
	}

	// renvoie le id = si intent null retourne 0 (l'id normal pour les services sans id...)
	private int getIdFromService(Intent intent)
	{
		Bundle b = null;
		if (intent != null)
			b = intent.getExtras();
		if (b == null)
			b = new Bundle();
		return b.getInt("ID", 0);
	}

	/*
	 * This method is called *only* when another activity calls here to bind to the service
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		MyLog.debug("================ MyService onBind");
		mListenersList.get(getIdFromService(intent)).onTick(this, getIdFromService(intent));
		// Null means binders receive no interface. Binding only triggers onTick.
		return null;
	}
}
