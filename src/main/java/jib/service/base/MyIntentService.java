package jib.service.base;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;

import jib.convert.MyTime;
import jib.service.listeners.ListenerOnServiceTick;
import jib.utils.MyLog;

/**
 * Periodic job built on AlarmManager: each delivery may tick the listener, then arms the next
 * alarm with the same extras. The system creates the handling instance with the no-argument
 * constructor, so the schedule travels only in the intent extras.
 */
public class MyIntentService extends IntentService
{
	// Variables d'instance
	public Context				mContext;
	public int					mId;

	// Parametres construction MyIntentService
	public static final long	DEFAULT_REPEAT_MS	= MyTime.getMsFromMinutes(30);
	public static final int[]	DEFAULT_WEEK_DAYS	= { Time.SUNDAY, Time.MONDAY, Time.TUESDAY, Time.WEDNESDAY, Time.THURSDAY, Time.FRIDAY, Time.SATURDAY };

	public  int					startHour			= 8;
	public  int					stopHour			= 22;
	public  int					startMinute			= 0;
	public  int					stopMinute			= 0;
	public  long				repeatMs			= DEFAULT_REPEAT_MS;
	public  int[]				weekDays;
	public boolean				forceFirstTick		= false;
	public boolean				wakeUp				= false;
	public boolean				checkScheduled		= false;

	// Variables statiques
	public static volatile ArrayList<Integer>				idsListServiceToStop	= new ArrayList<Integer>();
	/**
	 * Static and keyed by id because the instance that handles the intent is not the one the
	 * caller configured. A listener is found only when the ids match.
	 */
	private static HashMap<Integer, ListenerOnServiceTick>	mListenersList			= new HashMap<Integer, ListenerOnServiceTick>();
	public static int NB_SERVICES = 0;
	
	/**
	 * Cree un nouveau service Intent a utiliser comme si on utilisait AlarmManager, pour lancer un traitement periodique
	 * de maniere asynchrone.
	 * 
	 * @param context
	 *            Contexte CurrentApp / Main Activity
	 * @param id
	 *            Id du service si l'on souhaite l'arreter avec MyIntentService.idsListServiceToStop.add(id); l'ID doit etre different
	 *            a chaque fois SI ON VEUT AVOIR PLUSIEURS SERVICES SIMULTANES
	 * @param listener
	 *            listener to catch onTick
	 */
	public MyIntentService(Context context, int id, ListenerOnServiceTick listener)
	{
		super("MyIntentService");
		createService(context, id, listener);
	}

	/**
	 * Constructeur utilise par le systeme Android pour instancier le service
	 */
	public MyIntentService()
	{
		super("MyIntentService");
	}

	/**
	 * Constructeur avec id automatique
	 */
	public MyIntentService(Context context, ListenerOnServiceTick listener)
	{
		super("MyIntentService");
		// Automatic ids count up from 0 and share the range of explicit ids. 0 is also the id
		// assumed when extras are missing.
		createService(context, NB_SERVICES++, listener);
	}
	/**
	 * Constructeur pour le service avec ID. Les heures et le listener onTick se definissent ensuite avec les setters.
	 */
	public MyIntentService(Context context, int id)
	{
		super("MyIntentService");
		createService(context, id, null);
	}

	/**
	 * Permet de mettre a jour le contexte, l'identifiant, et le listener de MyIntentService
	 * 
	 * @param context
	 *            Contexte CurrentApp ou Main Activity
	 * @param id
	 *            Id du service si l'on souhaite l'arreter avec MyIntentService.idsListServiceToStop.add(id); l'ID doit etre different
	 *            a chaque fois SI ON VEUT AVOIR PLUSIEURS SERVICES SIMULTANES
	 * @param listener
	 *            listener to catch onTick (if Null, keep old one)
	 */
	public void createService(Context context, int id, ListenerOnServiceTick listener)
	{
		mContext = context;
		// A null listener keeps whatever is already stored for this id, which may itself be null.
		mListenersList.put(id, listener==null?mListenersList.get(id):listener);
		mId = id;
	}

	public static void setListener(Integer id, ListenerOnServiceTick listener)
	{
		mListenersList.put(id, listener);
	}
	
	/**
	 * Lance le service
	 */
	public MyIntentService start()
	{
		// Start is skipped only when checking is enabled and the stored alarm time is still in the
		// future.
		if (!checkScheduled || !isAlreadyScheduled(mContext, mId))
		{
			// Every setting is copied into extras here, so setters called after start() have no
			// effect on the running schedule. A null weekDays is replaced by every day when read
			// back.
			Intent intent = new Intent(mContext, MyIntentService.class).putExtra("id", mId).putExtra("stopService", false).putExtra("ms", repeatMs)
					.putExtra("startHour", startHour).putExtra("stopHour", stopHour).putExtra("startMinute", startMinute).putExtra("stopMinute", stopMinute)
					.putExtra("weekDays", weekDays).putExtra("wakeUp", wakeUp).putExtra("forceFirstTick", forceFirstTick);
			mContext.startService(intent);
		}
		return this;
	}

	/**
	 * Definit si le service est tick des son initialisation ou non
	 * 
	 * @param forceFirstTick
	 *            true pour tick immediat
	 */
	public MyIntentService setTickOnInitialize(boolean forceFirstTick)
	{
		this.forceFirstTick = forceFirstTick;
		return this;
	}

	/**
	 * Definit le temps entre chaque tick
	 */
	public MyIntentService setRepeatTimeMs(long repeatTimeMS)
	{
		this.repeatMs = repeatTimeMS;
		return this;
	}

	/**
	 * Definit les heures de debut de tick
	 */
	public MyIntentService setStartTime(int startHour, int startMinute)
	{
		this.startHour = startHour;
		this.startMinute = startMinute;
		return this;
	}

	/**
	 * Definit si le service regarde si il a deja ete envoye (isAlreadyScheduled()) ou non
	 * 
	 * @param checkScheduled
	 *            true si il check
	 */
	public MyIntentService setCheckIfAlreadyScheduled(boolean checkScheduled)
	{
		this.checkScheduled = checkScheduled;
		return this;
	}

	/**
	 * Definit les heures de fin de tick
	 */
	public MyIntentService setStopTime(int stopHour, int stopMinute)
	{
		this.stopHour = stopHour;
		this.stopMinute = stopMinute;
		return this;
	}
	/**
	 * Definit si le service reveille le telephone ou non
	 * 
	 * @param wakeUpPhone
	 *            true pour RTC_WAKEUP dans AlarmManager (sinon RTC tout court, attend le prochain reveil du telephone
	 *            pour executer le code)
	 */
	public MyIntentService setWakeUpPhone(boolean wakeUpPhone)
	{
		this.wakeUp = wakeUpPhone;
		return this;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle b = null;
		if (intent != null)
			b = intent.getExtras();
		if (b == null)
			b = new Bundle();

		// On prend ou l'on reprendra
		boolean forceFirstTick 	= b.getBoolean("forceFirstTick", false);
		int id 					= b.getInt("id", 0);
		// Fields are refilled from the bundle because this instance starts with defaults. wakeUp
		// chooses the alarm type in scheduleNextUpdate.
		mId						= id;
		repeatMs 				= b.getLong("ms", DEFAULT_REPEAT_MS);
		wakeUp 					= b.getBoolean("wakeUp", false);
		

		// Si demande de stop (id dans MyIntentService.idsListServiceToStop ou extra stopService)
		if (hasToStopService(b))
		{
			// No new alarm is armed on this path, so the repeating chain ends here.
			stopSelf();
		}
		// Si pas time to stop : voir si l'on doit reprogrammer le service ou non
		else
		{
			// SI on est bien entre les heures de start et les heures de stop
			if (canScheduleServiceAtThisTime(b, MyTime.getCurrentTime()) || forceFirstTick)
			{
				// forceFirstTick lets the first delivery tick even outside the allowed hours.
				tick(id);
				MyLog.debug("======= MyIntentService.java - ID : " + id + " - canScheduleServiceAtThisTime ON TICK forceFirstTick:" + forceFirstTick);
			}

			// On reschedule TOUJOURS, meme en dehors de la plage horaire
			scheduleNextUpdate(b);

			MyLog.debug("======= MyIntentService.java - Intent ID : " + id + " - repeatMs=" + repeatMs);
		}
	}

	private void tick(int id)
	{
		if (mListenersList.get(id) != null)
			mListenersList.get(id).onTick(this, id);
	}

	// Programme la prochaine alarme
	private void scheduleNextUpdate(Bundle b)
	{
		if (b == null)
			b = new Bundle();
		int id = b.getInt("id", 0);
		// Cleared before the bundle is reused for the next alarm, so only the first delivery can
		// bypass the time window.
		b.putBoolean("forceFirstTick", false);
		// On recupere l'heure de demarrage choisie par utilisateur
		int startHour = b.getInt("startHour", 8);
		int startMinute = b.getInt("startMinute", 0);
		long ms = b.getLong("ms", DEFAULT_REPEAT_MS);

		Intent intent = new Intent(this, this.getClass());
		// The action and request code both carry the id. With FLAG_UPDATE_CURRENT, rescheduling
		// the same id replaces the pending alarm and its extras instead of adding another.
		intent.setAction("" + id);
		intent.putExtras(b);
		PendingIntent operation = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long currentTimeMs = MyTime.getCurrentMs();
		// With the default 30 minutes, next = now + 1,800,000 ms.
		long nextTimeMs = currentTimeMs + ms;
		Time nextTime = new Time();
		nextTime.set(currentTimeMs);
		MyLog.debug("========= MyIntentService.java - ID : " + id + " - repeatMs=" + ms + " -  Current TIME : day :" + nextTime.weekDay
				+ " hour:" + nextTime.hour + ":" + nextTime.minute + ":" + nextTime.second + "s");
		nextTime.set(nextTimeMs);
		MyLog.debug("========= MyIntentService.java - ID : " + id + " - repeatMs=" + ms + " - NEXT TIME : day :" + nextTime.weekDay
				+ " hour:" + nextTime.hour + ":" + nextTime.minute + ":" + nextTime.second + "s");
		
		// SI le TEMPS ne peut pas
		if (!canScheduleServiceAtThisTime(b, nextTime))
		{
			// On le change
			nextTime.hour = startHour;
			// Outside the window, the alarm moves to the start time on the day of the computed
			// time. Example: with 8:00–22:00, at 21:45 plus 30 minutes gives 22:15. That is moved
			// to 08:00 the same day, which is earlier than now, so 86,400,000 ms is added to reach
			// 08:00 the next day.
			nextTime.minute = startMinute;
			nextTime.second = 0;

			// Si l'heure est deja passee, on passe au jour suivant
			nextTimeMs = nextTime.toMillis(false);
			if (nextTimeMs < currentTimeMs)
				nextTimeMs += AlarmManager.INTERVAL_DAY;
			MyLog.debug("========= MyIntentService.java - ID : " + id + " - repeatMs=" + ms + " - CHANGED NEXT TIME : day :"
					+ nextTime.weekDay + " hour:" + nextTime.hour + ":" + nextTime.minute + ":" + nextTime.second + "s");
		}
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, nextTimeMs, operation);
		// Stored so isAlreadyScheduled can tell that an alarm is pending.
		setScheduledTime(this, id, nextTimeMs);
	}

	/**
	 * The hours from startHour to stopHour count inclusively. The start minute is inclusive and
	 * the stop minute exclusive: with 8:00–22:00, 21:59 passes and 22:00 and 7:59 fail. The window
	 * cannot cross midnight, so if start is later than stop, nothing passes.
	 * A stop of 0:00 is the end of the day. Days not in weekDays never pass; outside them the
	 * next alarm moves on by a day at a time.
	 */
	private boolean canScheduleServiceAtThisTime(Bundle b, Time scheduledTime)
	{
		boolean needChangeTime = false;
		// On recupere l'heure de demarrage et l'heure de fin choisie par utilisateur
		int startHour			= b.getInt("startHour", 8);
		int stopHour			= b.getInt("stopHour", 22);
		int startMinute			= b.getInt("startMinute", 0);
		int stopMinute			= b.getInt("stopMinute", 0);
		if (stopHour <= 0 && stopMinute <= 0)	stopHour = 24;
		int[] weekDays			= b.getIntArray("weekDays");
		if (weekDays == null)	weekDays = DEFAULT_WEEK_DAYS;
		
		// Aucune restriction d'heure si toutes les bornes sont vides
		if (startHour <= 0 && startMinute <= 0 && (stopHour <= 0 || stopHour >= 24) && (stopMinute <= 0 || stopMinute >= 60))
		{
			// For example, 0:00 to 0:00 or 0:00 to 24:00 allows every time.
			needChangeTime = false;
		}
		else if (scheduledTime.hour >= startHour && scheduledTime.hour <= stopHour)
		{
			if (scheduledTime.hour == startHour && scheduledTime.minute < startMinute)
			{
				MyLog.debug("======= MyIntentService - " + " ID : " + mId + " needChangeTime scheduledTime.hour == startHour && scheduledTime.minute < startMinute"); 
				needChangeTime = true;
			}
			else if (scheduledTime.hour == stopHour && scheduledTime.minute >= stopMinute)
			{
				MyLog.debug("======= MyIntentService.java - " + " ID : " + mId + " needChangeTime scheduledTime.hour == stopHour || scheduledTime.minute >= stopMinute"); 
				needChangeTime = true;
			}
		}
		else
		{
			MyLog.debug("======= MyIntentService.java -   ID : " + mId + "scheduledTime.hour > startHour || scheduledTime.hour <= stopHour");
			needChangeTime = true;
		}
		// Only the listed week days pass
		boolean dayAllowed = false;
		for (int weekDay : weekDays)
			dayAllowed |= weekDay == scheduledTime.weekDay;
		if (!dayAllowed)
			needChangeTime = true;
		MyLog.debug("======= MyIntentService.java -   ID : " + mId +"canScheduleServiceAtThisTime " + !needChangeTime);
		return !needChangeTime;
	}

	/**
	 * Permet de savoir si le service doit etre stoppe ou non => mettre l'id du service dans idsListServiceToStop (pour
	 * arreter a l'avenir)
	 */
	private boolean hasToStopService(Bundle b)
	{
		boolean STOP_SERVICE = false;
		// The static list is seen only within this process. An intent without an id is checked as
		// id 0.
		if (idsListServiceToStop.contains(b.getInt("id", 0)) || b.getBoolean("stopService", false))
		{
			MyLog.debug("========= MyIntentService.java - hasToStopService TRUE - id=" + b.getInt("id", 0) + ", STOP_SERVICE="
					+ b.getBoolean("stopService", false));
			STOP_SERVICE = true;
		}
		else
		{
			MyLog.debug("========= MyIntentService.java - hasToStopService FALSE - id=" + b.getInt("id", 0) + ", STOP_SERVICE="
					+ b.getBoolean("stopService", false));
		}
		return STOP_SERVICE;
	}

	// On recupere dans les sharedPreferences l'heure a laquelle le service a ete programme
	public static long getScheduledTime(Context context, int id)
	{
		MyLog.debug("========= MyIntentService.java - getScheduledTime ID : " + id + " = "
				+ PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0) + " - "
				+ MyTime.getDateFromMs(PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0), "HH:mm:ss.SSS"));
		// Returns 0 when nothing was stored, so isAlreadyScheduled is then false.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("intentService" + id, 0);
	}

	// Enregistre l'heure de la prochaine alarme programmee
	public static void setScheduledTime(Context context, int id, long ms)
	{
		MyLog.debug("========= MyIntentService.java - setScheduledTime ID : " + id + " = " + ms + " - "
				+ MyTime.getDateFromMs(ms, "HH:mm:ss.SSS"));

		// commit() writes synchronously, so the time is persisted before this method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("intentService" + id, ms).commit();
	}

	// renvoie true si l'heure de programmation est plus grande que l'heure actuelle
	public static boolean isAlreadyScheduled(Context context, int id)
	{
		MyLog.debug("========= MyIntentService.java - isAlreadyScheduled ID : " + id + " = " + (MyTime.getCurrentMs() < getScheduledTime(context, id)));
		// Reflects only the stored time, not whether AlarmManager still holds the alarm.
		return MyTime.getCurrentMs() < getScheduledTime(context, id);
	}
}
