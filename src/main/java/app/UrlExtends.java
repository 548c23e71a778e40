/*
 * Subclass of Url in package app that adds no members.
 */
package app;

import jib.app.Url;

public class UrlExtends extends Url
{

}
