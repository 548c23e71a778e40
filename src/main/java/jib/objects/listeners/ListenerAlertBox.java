package jib.objects.listeners;

/**
* Callbacks d'une boîte de dialogue : seules les méthodes utiles sont à surcharger.
*/
public abstract class ListenerAlertBox
{
	/**
	 * Every callback is an empty no-op, so a button the subclass does not override is simply
	 * ignored.
	 */
	public void onPositiveButton()
	{
	}

	public void onDismiss()
	{
	}

	public void onNegativeButton()
	{
	}

	public void onNeutralButton()
	{
	}
}
