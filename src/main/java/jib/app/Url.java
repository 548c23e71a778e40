package jib.app;

/**
 * Url des ressources
 *
 */
public class Url{
	/**
	 * Plain public statics, so any class can switch logging for the whole process.
	 */
	public static boolean LOG_DEBUG = true, LOG_ERROR = true;
	public enum STORES{GOOGLE, AMAZON}
	/**
	 * Store selected
	 */
	public static STORES STORE_SELECTED = STORES.GOOGLE;
	/**
	 * Package name de l'application
	 */
	public static String PACKAGE_NAME = "jib.library";
	/**
	 * Identifiant de la team ou du dev
	 */
	public static String DEV_ID = "Example Studio";
	/**
	 * Constante définie pour les préférences, pour la clé de chiffrement de l'application
	 */
	public static String APP_KEY = "appKey";
	/**
	 * Clé de chiffrement et d'initialisation du vecteur définies par défaut
	 */
	public static String ENCRYPT_IV_DEFAULT = "CHANGE_ME_16CHAR";
	public static String ENCRYPT_KEY_DEFAULT = "CHANGE_ME_16CHAR";
	/**
	 * Si a true ignore les certificats
	 */
	public static boolean SSL_IGNORE_ALL_CERTIFICATES = false;
	/**
	 * true : ssl, false : non ssl
	 */
	public static boolean USE_DRGAMES_WEBSITE_SSL = true;
	/**
	 * true : ignore le certificat dans le cas ou le chemin est inconnu, false : ne l'ignore pas
	 */
	public static boolean IGNORE_CERTIFICATE_DRGAMES_SSL = true;
	/**
	 * Hôte du site (nom ou nom:port), par exemple un serveur local pour les essais
	 */
	public static String DRGAMES_HOST = "studio.example";
	//Websites
	/**
	 * Url de l'application selon le store sélectionné
	 * @return MARKET_APP(PACKAGE_NAME)
	 */
	public static final String APP_LINK(){return MARKET_APP(Url.PACKAGE_NAME);}//APP_LINK
	
	/**
	 * Url de toutes les applications produites par le studio selon le store sélectionné
	 * @return MARKET_DEV(DEV_ID, PACKAGE_NAME)
	 */
	public static final String APPS_LINK(){return MARKET_DEV(Url.DEV_ID, Url.PACKAGE_NAME);}//APPS_LINK

	/**
	 * Défini le store à utiliser <br>
	 * Ensuite, get almost app link or all app of the stored store dev
	 * @param store GOOGLE, AMAZON
	 */
	public static final void setStoreSelected(STORES store){STORE_SELECTED = store;}
	/**
	 * Defini le package
	 * @param packageName
	 */
	public static final void setPackageName(String packageName){Url.PACKAGE_NAME = packageName;}
	/**
	 * Defini le Dev Id
	 * @param devId
	 */
	public static final void setDevId(String devId){Url.DEV_ID = devId;}
	//Google Market
	/**
	 * Google market app link <br>
	 * market://details?id=PACKAGE_NAME
	 * @param packageName
	 */
	final public static String GOOGLE_MARKET_ID(final String packageName){return "market://details?id=" + packageName;}
	/**
	 * Google market all apps link in the dev account<br>
	 * market://search?q=pub:DEV_ID
	 * @param devId
	 */
	final public static String GOOGLE_MARKET_DEV_ID(final String devId){return "market://search?q=pub:" + devId;}
	//Amazon Market
	/**
	 * amzn://apps/android?p=PACKAGE_NAME
	 * @param packageName
	 */
	final public static String AMAZON_MARKET_ID(final String packageName){return "amzn://apps/android?p=" + packageName;}
	/**
	 * amzn://apps/android?p=PACKAGE_NAME&showAll=1
	 * @param devId
	 */
	final public static String AMAZON_MARKET_DEV_ID(final String devId){return "amzn://apps/android?p=" + devId + "&showAll=1";}
	
	/**
	 * App link according to the selected store
	 * @param packageName
	 */
	public static final String MARKET_APP(final String packageName){
		String appLink = "";
		switch(STORE_SELECTED){		
		case GOOGLE:
			appLink = Url.GOOGLE_MARKET_ID(packageName);
			break;
		case AMAZON:
			appLink = Url.AMAZON_MARKET_ID(packageName);
			break;
		//
		default:
			appLink = Url.GOOGLE_MARKET_ID(packageName);
		}//switch
		return appLink;
	}//MARKET_APP
	/**
	 * Apps link according to the selected store
	 * @param devId
	 * @param packageName
	 */
	public static final String MARKET_DEV(final String devId, final String packageName){
		String appsLink = "";
		switch(STORE_SELECTED){
		case GOOGLE:
			appsLink = Url.GOOGLE_MARKET_DEV_ID(devId);
			break;
		case AMAZON:
			appsLink = Url.AMAZON_MARKET_DEV_ID(packageName);
			break;
		//
		default:
			appsLink = Url.GOOGLE_MARKET_DEV_ID(devId);
		}//switch
		return appsLink;
	}//MARKET_DEV
	
	/**
	 * Home du site, en https si https est true
	 * Tester les sites en https -> USE_DRGAMES_WEBSITE_SSL
	 */
	public static final String DRGAMES_WEBSITE(boolean https){return "http" + (https?"s":"") + "://" + Url.DRGAMES_HOST + "/";}
	/**
	 * Le dossier d'administration : DRGAMES_WEBSITE/apps/
	 */
	public static final String WEBSITE_APPS(){return DRGAMES_WEBSITE(Url.USE_DRGAMES_WEBSITE_SSL) + "apps/";}
	/**
	 * Url de l'api pour récupérer les données pour la gestion des ads<br>
	 * Format DRGAMES_WEBSITE/apps/tools/ads/checkAdsPositions.php
	 */
	public static final String CHECK_ADS_POSITION(){return WEBSITE_APPS() + "tools/ads/checkAdsPositions.php";}
	/**
	 * Url de l'api pour récupérer d'autres données pour l'application<br>
	 * Format DRGAMES_WEBSITE/apps/tools/infos/getAppInfos.php
	 */
	public static final String GET_APP_INFOS(){return WEBSITE_APPS() + "tools/infos/getAppInfos.php";}
	
	/**
	 * Créer ou update un utilisateur<br>
	 * Format DRGAMES_WEBSITE/apps/tools/users/createOrUpdate.php
	 */
	public static final String CREATE_OR_UPDATE_USER(){return WEBSITE_APPS() + "tools/users/createOrUpdate.php";}
	
	/**
	 * Url de l'api pour récupérer le push notification <br>
	 * Format DRGAMES_WEBSITE/apps/tools/notifications/getLastPushNotification.php
	 */
	public static final String GET_PUSH_NOTIFICATION(){return WEBSITE_APPS() + "tools/notifications/getLastPushNotification.php";}
}//Url
