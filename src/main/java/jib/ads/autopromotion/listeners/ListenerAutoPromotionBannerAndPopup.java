/*
 * Callbacks a promotion popup fires on show, dismissal and user close.
 */
package jib.ads.autopromotion.listeners;

public interface ListenerAutoPromotionBannerAndPopup {
	/**
	 * Fired after every display attempt, even when the popup could not appear.
	 */
	public void onShow();
	public void onDismiss();
	public void onClose();
}
