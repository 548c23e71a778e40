package jib.ads.similarapps;

import jib.ads.autopromotion.AutoPromotionTools;

/**
 * Classe permettant de gérer une classe personnalisée pour l'autopromotion
 * Peut être appelée via un dialog ou une simple activité.
 *
 */
public class SimilarAppTools extends AutoPromotionTools{
	/**
	 * This static field hides the parent one rather than overriding it. Code reading
	 * AutoPromotionTools.DISPLAY_WHEN_LOADED sees a separate value.
	 */
	public static boolean DISPLAY_WHEN_LOADED = true;
}
