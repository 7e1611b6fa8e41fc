/*
 * Names the broadcast actions and provider URIs shared by the smart-sort scan: SmartSortScanner
 * sends STARTED once, PROGRESS after every file, then FINISHED.
 */
package com.android.providers.media;

import android.net.Uri;
import android.provider.MediaStore;

public class SmartSortColumns {
	public static final String ACTION_SMART_SORT_STARTED = "com.android.providers.media.SMART_SORT_STARTED";
	public static final String ACTION_SMART_SORT_FINISHED = "com.android.providers.media.SMART_SORT_FINISHED";
	public static final String ACTION_SMART_SORT_PROGRESS = "com.android.providers.media.SMART_SORT_PROGRESS";

    public static final Uri SMART_SORT_REQUEST_URI =
            Uri.parse("content://" + MediaStore.AUTHORITY+ "/external/smart_sort/scan");
	public static final Uri SMART_SORT_INSERT_URI =
            Uri.parse("content://" + MediaStore.AUTHORITY+ "/external/smart_sort");
	/**
	 * Used as a base: sync appends "/total/scanned", so the third of ten files reports
	 * .../smart_sort_progress/10/3.
	 */
	public static final Uri SMART_SORT_PROGRESS_URI =
            Uri.parse("content://" + MediaStore.AUTHORITY+ "/smart_sort_progress");
}
