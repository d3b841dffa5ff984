package com.zenbevo.android.apps.sqliteviewer;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A history is one comma-separated string, newest first. Items must not contain commas.
 */
public class SearchHistory
{
	/**
	 * Load a history from shared preferences
	 *
	 * @param pref - Preferences
	 * @param key - Key of value
	 * @param maxItems - Maximum number of items to be loaded
	 * @return Histories loaded from preferences
	 */
	public static ArrayList<String> loadHistory(SharedPreferences pref, String key, int maxItems)
	{
		ArrayList<String> historyItems = new ArrayList<>();
		// Load
		String history = pref.getString(key, null);
		if (history != null)
		{
			String[] loadedItems = TextUtils.split(history, ",");
			// maximum items
			int count = 0;
			String newHistory = "";
			for(int i=0; i<loadedItems.length; i++)
			{
				// Empty pieces and repeats are skipped. The first occurrence, the newest one, is
				// kept.
				if(!loadedItems[i].equals("") && !historyItems.contains(loadedItems[i]))
				{
					newHistory += loadedItems[i];
					newHistory += ",";
					historyItems.add(loadedItems[i]);
					count ++;
				}
				// Example: "a,b,a,c" with maxItems 2 gives [a, b] and stores "a,b". A maxItems
				// below 1 still keeps a non-empty first item.
				if(count >= maxItems)
				{
					break;
				}
			}
			if(!newHistory.equals(""))
			{
				// This drops the trailing comma. When nothing was kept, the stored string is left
				// unchanged.
				newHistory = newHistory.substring(0, newHistory.length()-1);
				// Save items
				pref.edit().putString(key, newHistory).apply();
			}
		}
		return historyItems;
	}

	/**
	 * Save history (maximum items is not considered)
	 *
	 * @param pref - Preference to save history
	 * @param key - Key of the history
	 * @param item - Item to be stored
	 */
	public static void saveHistory(SharedPreferences pref, String key, String item)
	{
		String history = pref.getString(key, null);
		// New items are prepended without removing repeats. loadHistory removes repeats and excess
		// later.
		if(history!=null && !history.equals(""))
		{
			history = item + "," + history;
		}
		else
		{
			history = item;
		}
		pref.edit().putString(key, history).apply();
	}
}
