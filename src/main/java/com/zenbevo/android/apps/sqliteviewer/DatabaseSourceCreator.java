package com.zenbevo.android.apps.sqliteviewer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

final class DatabaseSourceCreator implements Parcelable.Creator<DatabaseSource>
{
	@Override
	public DatabaseSource createFromParcel(Parcel in)
	{
		DatabaseSource source = new DatabaseSource();
		// Reads must follow writeToParcel's order: uri, name, tableNames, query, columns,
		// displayName. A null array written there reads back as null.
		source.setUri((Uri) in.readParcelable(Uri.class.getClassLoader()));
		source.setName(in.readString());
		source.setTableNames(in.createStringArray());
		source.setQuery(in.readString());
		source.setColumns(in.createStringArray());
		source.setDisplayName(in.readString());
		return source;
	}

	@Override
	public DatabaseSource[] newArray(int size)
	{
		return new DatabaseSource[size];
	}
}
