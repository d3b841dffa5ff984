/*
 * Carries one viewing request between components as a Parcelable, with a plain getter and setter
 * per field. DatabaseSourceCreator rebuilds an instance by reading the fields back in the exact
 * order writeToParcel writes them.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes what to show: a database URI plus optional table name, columns, query, selection
 * arguments and sort order. All start as null.
 */
public class DatabaseSource implements Parcelable
{
	public static final Creator<DatabaseSource> CREATOR = new DatabaseSourceCreator();

	private Uri uri=null;
	private String name=null;
	private String[] columns=null;
	private String query=null;
	private String[] selectionArgs=null;
	private String sortOrder=null;

	public void setUri(Uri uri)
	{
		this.uri = uri;
	}

	public String getQuery()
	{
		return query;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSortOrder()
	{
		return sortOrder;
	}

	public Uri getUri()
	{
		return uri;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags apply.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// This write order is the parcel format: adding, removing or reordering a field needs the
		// same change in DatabaseSourceCreator.createFromParcel, or values land in the wrong
		// fields.
		out.writeParcelable(uri, 0);
		out.writeString(name);
		out.writeStringArray(columns);
		out.writeString(query);
		out.writeStringArray(selectionArgs);
		out.writeString(sortOrder);
	}

	public String[] getColumns()
	{
		return columns;
	}

	public void setSelectionArgs(String[] selectionArgs)
	{
		this.selectionArgs = selectionArgs;
	}

	public String[] getSelectionArgs()
	{
		return selectionArgs;
	}

	public void setColumns(String[] columns)
	{
		this.columns = columns;
	}

	public void setSortOrder(String sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public void setQuery(String query)
{
	this.query = query;
}
}
