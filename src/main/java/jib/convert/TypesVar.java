/*
 * Lenient converters that turn strings into Integer, int, long and boolean values, plus lookups
 * that map a resource name and kind to an Android resource id and a fully qualified name to a
 * Class. Each parser catches the exception, logs it as an error and returns a fallback instead of
 * throwing. A null or malformed input therefore yields 0, 0L or false unless the caller passes its
 * own fallback.
 */
package jib.convert;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jib.utils.MyLog;

public class TypesVar {
	static SimpleDateFormat sdf =new SimpleDateFormat("m:ss:SSS", Locale.getDefault());	

	static public Integer integerValue(String value, Integer valueIfError)
	{
		Integer result = valueIfError ;

		try {
            // Integer.valueOf throws for null, empty, "12a" or out-of-range text such as
            // "2147483648", which leaves the fallback in place.
            result = Integer.valueOf(value);

		} catch (Exception e) {
			MyLog.error("number : " + value + " - Error : " + e.toString());
		}

		return result;
	
	}
	
	static public Integer integerValue(String value){
		
		return integerValue(value,0);
		
		
	}
	static public int intValue(String value){
		
		return intValue(value,0);
	}
	
	static public int intValue(String value, int valueIfError)
	{
		int result = valueIfError ;

		try {
			result = Integer.valueOf(value);

		} catch (Exception e) {
			MyLog.error("number : " + value + " - Error : " + e.toString());
		}

		return result;
	}


	static public long longValue(String value, long valueIfError)
	{
		long result = valueIfError ;

		try {
			result = Long.valueOf(value);

		} catch (Exception e) {
			MyLog.error("number : " + value + " - Error : " + e.toString());
		}

		return result;
	}
	static public long longValue(String value)
	{
		return longValue(value,0L);
	}
	
	public static String stringValue(Object value){

		String result= "";

		try {
			// String.valueOf renders a null object as the text "null", so the empty default
			// survives only if the object's toString throws.
			result = String.valueOf(value);
		} catch (Exception e) {
			MyLog.error("String : " + " - Error : " + e.toString());
		}

		return result;
	}

	
	static public boolean booleanValue(String value)
	{
		boolean result = false ;

		try {
			// Boolean.valueOf gives true only for "true" in any letter case; anything else, null
			// included, gives false.
			result = Boolean.valueOf(value);

		} catch (Exception e) {
			MyLog.error("String : " + value + " - Error : " + e.toString());
		}

		return result;
	}

	static public boolean isInt(String number){

		boolean result = false; 

		try {
			// The parse is done only as a test. A failure is logged as an error, so every false
			// answer also writes an error line.
			Integer.parseInt(number);
			 result = true;
		} catch (Exception e) {
			MyLog.error("number : " + number + " - Error : " + e.toString());
		}

		return result;
	}
	

	static public boolean isLong(String number){

		boolean result = false; 

		try {
			Long.parseLong(number);
			 result = true;
		} catch (Exception e) {
			MyLog.error("number : " + number + " - Error : " + e.toString());
		}

		return result;
	}


	static public boolean isBoolean(String value){

		boolean result = false;
		
		// Null and empty input return false before lowercasing, so no NullPointerException is
		// reached.
		if(value == null|| value.isEmpty()){
			return result;
		}
		try {
			// Lowercasing lets "TRUE" and "False" pass, while "yes" or "1" still give false.
			value = value.toLowerCase();
			if ("true".equals(value) || "false".equals(value) )
				result = true;


		} catch (Exception e) {
			MyLog.error("TypesVar isBoolean : value = " + value + " - Error : " + e.toString());
		}

		return result;


	}

	/**
	 * Resource kinds accepted by getResourceIdWithString, each mapped in the switch to its Android
	 * resource type name.
	 */
	public enum TypeR{
		DRAWABLE, RAW, STRING, ID, COLOR
	}


	public static int getResourceIdWithString( Context context,  String id, TypeR type){

		// Looks the name up in the calling app's own package.
		return getResourceIdWithString(context,id, type,context.getPackageName());
	}
	public static int getResourceIdWithString( Context context,  String id, TypeR type,String nameResPackage){

		int idInt = 0;

		String typeRes = "";

		try {	
			switch (type) {
			case DRAWABLE:
				typeRes = "drawable";
				break;
			case RAW:
				typeRes = "raw";
				break;
			case STRING:
				typeRes = "string";
				break;			
			case ID:
				typeRes = "id";
				break;
			case COLOR:
				typeRes = "color";
				break;
			default:
				typeRes = "";
				break;
			}

			// getIdentifier returns 0 when no resource of that name and type exists, so 0 means
			// "not found" both here and after a caught exception.
			idInt = context.getResources().getIdentifier(id, typeRes,
					nameResPackage);
			MyLog.debug("============= getResourceIdWithString - id: " + id
					+ " - idInt: " + idInt + " typeRes : " + typeRes);

		} catch (Exception e) {
			MyLog.error("============= getResourceIdWithString - id: " + id
					+ " typeRes : " + typeRes + " - error : " + e.toString());
		}


		return idInt;

	}

	static  public Class<?> getClassFromString(String classNameWithPackagePath){
		Class<?> newclass = null;
		try {
			// Only ClassNotFoundException is caught, and it yields null; other errors thrown by
			// Class.forName propagate to the caller.
			newclass = Class.forName(classNameWithPackagePath);
			MyLog.debug("============= getClassFromString  class found : " + classNameWithPackagePath );

		} catch (ClassNotFoundException e) {
			MyLog.error("============= getClassFromString  class not found error : " + e.toString());
		}
		return newclass;
	} 


}
