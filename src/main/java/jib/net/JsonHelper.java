package jib.net;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jib.utils.MyLog;

public class JsonHelper
{
	/**
	 * Reads a JSON array of objects, or a single object, as a list of string maps. Values keep
	 * their JSON text ("1", "true", nested JSON); null stays null. Unreadable text gives an empty
	 * list.
	 */
	public static ArrayList<HashMap<String, String>> jsonToHashMapList(String json)
	{
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try
		{
			Object value = new JSONTokener(json).nextValue();
			JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject object = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = object.keys();
				while (keys.hasNext())
				{
					String key = keys.next();
					map.put(key, object.isNull(key) ? null : object.get(key).toString());
				}
				list.add(map);
			}
		}
		catch (Exception e)
		{
			MyLog.error("========= JsonHelper.java - jsonToHashMapList error : " + e.toString() + " - json=" + json);
			list.clear();
		}
		return list;
	}
}
