package jib.net;

import jib.app.Url;

/**
 * Redeclares its parent's logging flags, hiding the inherited ones.
 */
public class CheckSimilarApps extends CheckAutoPromotion {

	static final boolean LOG = Url.LOG_DEBUG;
	static final boolean LOG_ERROR = Url.LOG_ERROR;
}
