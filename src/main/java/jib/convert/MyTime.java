/*
 * Static helpers that format either the current time or a given millisecond timestamp with a
 * SimpleDateFormat pattern, and that convert minutes, hours and days to milliseconds.
 */
package jib.convert;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyTime {

	static public String getFormatedTime(String format)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat (format);
		return simpledateformat.format( Calendar.getInstance().getTime());

	}


	static public String getDateFromMs(long dateMs, String format){
		// Returned unchanged when the pattern or formatting throws, because the catch below
		// swallows the exception.
		String dateStr = "0000-00-00 error";
		try{
			SimpleDateFormat simpledateformat = new SimpleDateFormat (format);
			Date dateFromMs = new Date(dateMs);
			dateStr= simpledateformat.format( dateFromMs);
		}catch(Exception e){

		}
		return dateStr;
	}


	static public long getCurrentMs(){

		return  System.currentTimeMillis();

	}

	static public Time getCurrentTime(){
		Time time = new Time();
		time.set(getCurrentMs());
		return time;
	}

	static public long getMsFromMinutes(long minutes){
		// Works in long arithmetic, so 5 minutes gives 5 * 60 * 1000 = 300000.
		return minutes * 60 * 1000;
	}
	static public long getMsFromHours(long hours){
		return hours * 60 * 60 * 1000;
	}
	static public long getMsFromDays(long days){
		// For example, 1 day gives 24 * 60 * 60 * 1000 = 86400000.
		return  days * 24 * 60 * 60 * 1000;
	}



}
