package jib.service.checks;

import jib.service.encoursdecreation.ServiceNew;
import jib.utils.MyLog;

public class CheckUpdateUser extends ServiceNew
{		
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	// Override cette methode pour modifier le/les evenements a executer durant repeat
	@Override
	public void myLoopMethod()
	{
		MyLog.debug("TEST LOOp OVERRIDE");
		// Each loop pass logs, then blocks for 2500 ms through the inherited sleep.
		sleep(2500);
	}
}
