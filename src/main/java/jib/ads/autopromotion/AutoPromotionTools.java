package jib.ads.autopromotion;

import jib.convert.MyTime;

/**
 * Classe permettant de gérer une classe personnalisée pour l'autopromotion
 * Peut être appelée via un dialog ou une simple activité.
 *
 */
public class AutoPromotionTools {
	/**
	 * Seven days in milliseconds: 604,800,000 if a day is 86,400,000 ms.
	 */
	final private static long RESET_CLOSED_COUNT_TIME = MyTime.getMsFromDays(7);
	public static boolean DISPLAY_WHEN_LOADED = true;
	//Priorité max pour afficher l'autopromotion
	public static int PRIORITY_MAX = 20;
	//Activity PopUp : Dialog (false) ou Activity (true)
	public static boolean ACTIVITY_POPUP = true;
}
