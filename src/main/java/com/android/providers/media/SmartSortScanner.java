/*
 * Classifies every external image not yet sorted as a document or a picture and records the
 * result. sync selects image rows whose object_count is -1, hands each to scanFile, and broadcasts
 * progress. scanFile asks the engine, marks the row with object_count 1 so later scans skip it,
 * and inserts the result at SMART_SORT_INSERT_URI.
 */
package com.android.providers.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.dmc.classifier.document.engine.DocumentClassifierEngine;

public class SmartSortScanner {
	private static final String TAG = "SmartSortScanner";
	private SmartSortContentApp mApp = null;
	private static final String volume = "external";

	public SmartSortScanner(SmartSortContentApp app) {
		Log.d(TAG, "SmartSortScanner()");
		mApp = app;
	}

	protected void sync() {
		Log.d(TAG, "sync()");
		int totalNum = 0;
		int scannedNum = 0;

		ContentResolver cr = mApp.getContentResolver();
		// STARTED is sent before the resolver check and FINISHED after all branches, so listeners
		// always get the pair, even when the resolver or cursor is null or no rows match.
		mApp.sendBroadcast(new Intent(SmartSortColumns.ACTION_SMART_SORT_STARTED));
		if (cr != null) {
			Cursor cursor = cr.query(MediaStore.Files.getContentUri(volume),
										new String[] {MediaStore.Files.FileColumns._ID,MediaStore.Files.FileColumns.DATA},
										MediaStore.Files.FileColumns.MEDIA_TYPE
										+ " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND object_count = -1" ,
										null, null);
			if (cursor != null) {
				try {
					totalNum = cursor.getCount();
					if (totalNum > 0) {
						cursor.moveToFirst();
						do {
							int fileid;
							String filepath;
							// Indices 0 and 1 follow the projection order: _ID, then DATA.
							fileid = cursor.getInt(0);
							filepath = cursor.getString(1);
							scanFile(fileid, filepath);
							scannedNum++;
							// The progress URI carries the total and the count so far; with 3 rows
							// it sends /3/1, /3/2 and /3/3.
							mApp.sendBroadcast(new Intent(SmartSortColumns.ACTION_SMART_SORT_PROGRESS, Uri.parse(SmartSortColumns.SMART_SORT_PROGRESS_URI + "/" + totalNum + "/" + scannedNum)));
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		mApp.sendBroadcast(new Intent(SmartSortColumns.ACTION_SMART_SORT_FINISHED));
	}

	private int scanFile(int fileid, String filepath) {
		Log.d(TAG, "scanFile():fileid=(" + fileid + "), name=(" + filepath + ")");
		int object_type = -1;
		try {
			Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + fileid);
			DocumentClassifierEngine documentClassifierEngine = mApp.getEngine();
			if (documentClassifierEngine != null) {
				object_type = documentClassifierEngine.imageProcessUri(uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*judge document or photo*/
		if (object_type > 0) {
			Log.d(TAG, "this is document.");
		} else {
			Log.d(TAG, "this is picture.");
			object_type = 0;
		}
		/*update DB*/
		ContentResolver cr = mApp.getContentResolver();
		if (cr != null) {
			ContentValues updateValues = new ContentValues();
			updateValues.put("object_count", 1);
			int updatedNum = cr.update( MediaStore.Files.getContentUri(volume),
										updateValues,
										MediaStore.Files.FileColumns._ID + "=" + fileid,
										null);
			Log.d(TAG, "updatedNum=(" + updatedNum + ")");

			Uri insertRequestUri = Uri.parse(SmartSortColumns.SMART_SORT_INSERT_URI + "/" + fileid);
			ContentValues insertValues = new ContentValues();
			insertValues.put("file_id", fileid);
			insertValues.put("object_type", object_type);
			Uri insertResultUri = cr.insert(insertRequestUri, insertValues);
			Log.d(TAG, "insertResultUri=(" + insertResultUri + ")");
		}
		return object_type;
	}

}
