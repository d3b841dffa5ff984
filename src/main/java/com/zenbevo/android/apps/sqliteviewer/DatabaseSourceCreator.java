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
		// Reads must follow writeToParcel's order: uri, name, columns, query, selectionArgs,
		// sortOrder. A null array written there reads back as null.
		source.setUri((Uri) in.readParcelable(Uri.class.getClassLoader()));
		source.setName(in.readString());
		source.setColumns(in.createStringArray());
		source.setQuery(in.readString());
		source.setSelectionArgs(in.createStringArray());
		source.setSortOrder(in.readString());
		return source;
	}

	@Override
	public DatabaseSource[] newArray(int size)
	{
		return new DatabaseSource[size];
	}
}
