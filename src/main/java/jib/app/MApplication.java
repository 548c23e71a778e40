package jib.app;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import jib.activities.NavigationHelper;
import jib.ads.AdsTools;
import jib.ads.listeners.ListenerAdsAllInfos;
import jib.convert.MyTime;
import jib.googlegms.Analytics;
import jib.net.InternetTools;
import jib.objects.Notif;
import jib.service.MyServices;
import jib.service.OnBootServicesReceiver;
import jib.users.AccountTools;
import jib.users.User;
import jib.users.UserGamer;
import jib.utils.MyLog;

public class MApplication extends Application {
	protected static UserGamer mUserGamer;
	protected static Context mAppContext;
	protected static NavigationHelper mNavigationHelper;
	//
	private static boolean SEND_PROFILE_ACTIVE = true;
	public static boolean SESSIONS_TIME_REGISTER = true;
	//
	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.debug(" constructor created " + MyTime.getFormatedTime("HH:mm:ss"));
		initializeMApplication(this);
	}//onCreate
	/**
	 * Initialise l'application et mAppContext
	 */
	public static void initializeMApplication(Application application){
		// The Url statics are global to the process. These calls overwrite their defaults before
		// analytics, notifications and services are set up.
		Url.setStoreSelected(Url.STORES.GOOGLE);
		Url.setDevId("Example Studio");
		Url.setPackageName(application.getPackageName());
		initializeAnalytics(application, Analytics.getAnalyticsId(application.getPackageName()));
		// getAppContext() returns null until this assignment, so analytics initialisation above
		// cannot rely on it.
		mAppContext = application.getApplicationContext();
		//
		mNavigationHelper = new NavigationHelper(application);
		//Supprime la notification de progression si elle est encore affichée
		if(Notif.getNotificationProgressLaunched(application)>-1)Notif.cancelNotification(application, Notif.getNotificationProgressLaunched(application));
		//Listeners d'IntentService
		createIntentServiceListeners();
		//IntentService - WorkService
		initializeAllIntentService(application);
	}//initializeMApplication

	/**
	 * Permet de récupérer le contexte de l'application
	 */
	public static Context getAppContext(){
		return mAppContext;
	}//getAppContext

	/**
	 * Méthode pour avoir accès aux méthodes de NavigationHelper
	 * @return NavigationHelper
	 */
	public static NavigationHelper getNavigationHelper(){
		// Created lazily when initializeMApplication has not run yet.
		if(mNavigationHelper==null)mNavigationHelper = new NavigationHelper(getAppContext());
		return mNavigationHelper;
	}//getNavigationHelper

	/**
	 * Initialise les ads en récupérant leurs positions
	 */
	public static void initializeAds(Context context, ListenerAdsAllInfos listener){
		AdsTools.getAllAdsPositions(context, listener);
	}//initializeAds

	/**
	 * Créé les listeners des services
	 */
	public static void createIntentServiceListeners(){
		MyServices.createListeners();
	}//createIntentServiceListeners

	/**
	 * Lance tous les intentsService de l'application
	 */
	public static void initializeAllIntentService(Context context){
		// The boot receiver is called directly with a null Intent so services start on every
		// launch, not only after boot. Its onReceive must accept a null Intent.
		new OnBootServicesReceiver().onReceive(
				context,
				null
		);
	}//initializeAllIntentService

	/**
	 * Envoie le compte du joueur vers le serveur si le réseau est disponible,
	 * sinon planifie l'envoi.
	 */
	public static void sendAccount(Context context, HashMap<String, String> parameters){
		// SEND_PROFILE_ACTIVE is private and only read here, so it acts as a fixed switch for
		// account sending.
		if(MApplication.SEND_PROFILE_ACTIVE){
			// When offline, the send is deferred to a scheduled attempt rather than dropped.
			if(new InternetTools(context).isConnected())User.send(context, parameters, null);
			else AccountTools.scheduleSendAccount(context);
		}//if
	}//sendAccount

	/**
	 * Permet d'intialiser Analytics
	 */
	public static void initializeAnalytics(Application application, String analyticsId){
		new Analytics(application, analyticsId, true);
		Analytics.getAppTracker();
	}//initializeAnalytics
	
	/*
	 * Permet d'initialiser un nouvel utilisateur si l'id n'est pas bon, null exception
	 * ou de fournir l'objet mUserGamer
	 */
	public static synchronized UserGamer getCurrentUser(Context context){
		// Synchronized so concurrent callers share one cached UserGamer. The cache is rebuilt
		// whenever the stored current id differs from the cached one.
		int id = User.getCurrentUserId(context);
		if(mUserGamer!=null){
			if(mUserGamer.id!=id)mUserGamer = new UserGamer(context, id);
		}//if
		else mUserGamer = new UserGamer(context, id);
		MyLog.debug("mUserGamer.id=" + mUserGamer.id + " id=" + id);
		return mUserGamer;
	}//getCurrentUser

	@Override
	public void onLowMemory(){
		super.onLowMemory();
		MyLog.debug("=========== MApplication - onLowMemory()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		MyLog.debug("=========== MApplication - onTerminate()");
	}//onTerminate

}//MApplication
