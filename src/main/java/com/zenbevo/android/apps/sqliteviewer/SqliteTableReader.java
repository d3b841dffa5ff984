package com.zenbevo.android.apps.sqliteviewer;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Class for read tables
 */
public class SqliteTableReader
{
	/**
	 * Get a list of tables of the database
	 * @param uri - Uri of the database
	 * @return Name of tables
	 */
	public static List<String> listTableNames(Uri uri)
	{
		List<String> tableNames = new ArrayList<>();

		// Open database
		SQLiteDatabase db = null;
		try
		{
			// Only uri.getPath() is used, so the URI must name a local file. The database is
			// opened read-only.
			db = openDatabase(uri);

			// Execute
			Cursor cursor = db.rawQuery("select name from sqlite_master where type=\"table\"" +
					" order by name", null);

			// Read names
			if (cursor != null)
			{
				while(cursor.moveToNext())
				{
					tableNames.add(cursor.getString(0));
				}
				cursor.close();
			}

		}
		catch(IllegalStateException e)
		{
			// Do nothing
		}
		finally
		{
			if(db!=null)
			{
				// The database is closed on every path, including failure.
				db.close();
			}
		}

		return tableNames;
	}

	/**
	 * Open a database
	 * @param uri - Uri of the database
	 * @return Database
	 */
	public static SQLiteDatabase openDatabase(Uri uri)
	{
		// Open database
		return SQLiteDatabase.openDatabase(uri.getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
}
