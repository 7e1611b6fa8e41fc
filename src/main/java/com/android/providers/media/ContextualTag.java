/*
 * Holds the column names and content URI for contextual tag rows; the first four reuse MediaStore
 * column names and the rest are literal names.
 */
package com.android.providers.media;

import android.net.Uri;
import android.provider.MediaStore;

public class ContextualTag
{
	public static final String DATA = MediaStore.MediaColumns.DATA;
	public static final String ID = MediaStore.Files.FileColumns._ID;
	public static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
	public static final String TAKEN_TIME = MediaStore.Images.Media.DATE_TAKEN;

	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String WEATHER_ID = "weather_ID";
	public static final String CITY_ID = "city_ID";
	public static final String FACE_ID = "face_IDs";

	public static final Uri CONTEXTUAL_URI = Uri.parse("content://"
			+ MediaStore.AUTHORITY + "/external/contextural_tags");

}
