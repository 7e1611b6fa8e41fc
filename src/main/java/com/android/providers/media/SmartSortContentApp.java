/*
 * Owns the classifier engine and runs the smart-sort scan on a background thread. The engine is a
 * static field built once when the class loads. Each constructor opens it and each finalized
 * instance closes it, so all instances share one engine. The scanner thread reaches the context
 * only through sendBroadcast, getContentResolver and getEngine.
 */
package com.android.providers.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.dmc.classifier.document.engine.DocumentClassifierEngine;

public class SmartSortContentApp {

	private static final String TAG = "SmartSortContentApp";

	private Context mContext = null;
	private volatile Thread mSmartSortSyncThread = null;
	private static DocumentClassifierEngine mDocumentClassifierEngine = null;

	static{
        prepare();
	}

	public SmartSortContentApp(Context context) {
		Log.d(TAG, "SmartSortContentApp()");
		mContext = context;
		create();
	}

    protected static void prepare(){
		Log.d(TAG, "prepare()");
        try {
            // Any exception here leaves the static engine null, which getEngine then reports
            // as null.
            mDocumentClassifierEngine = new DocumentClassifierEngine();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

	private void create() {
		Log.d(TAG, "create()");
		if (mDocumentClassifierEngine != null) {
			mDocumentClassifierEngine.openDocumentClassifierEngine(mContext);
		}
	}

	private void terminate() {
		Log.d(TAG, "terminate()");
		if (mDocumentClassifierEngine != null) {
			mDocumentClassifierEngine.closeDocumentClassifierEngine();
		}
	}

	protected void startScan() {
		Log.d(TAG, "startScan()");
		// At most one scan thread runs at a time: a call made while the previous thread is alive
		// does nothing, and a finished thread is replaced by a new one.
		if (mSmartSortSyncThread == null || !mSmartSortSyncThread.isAlive()) {
            mSmartSortSyncThread = new Thread("smartsortsyncThread") {
				@Override
				public void run() {
					// Process.setThreadPriority takes a Linux nice value, so 11 runs the scan
					// below the default priority.
					android.os.Process.setThreadPriority(11);
					SmartSortScanner smartsortScanner = new SmartSortScanner(SmartSortContentApp.this);
					smartsortScanner.sync();
				}
			};
			mSmartSortSyncThread.start();
		}
	}

	protected void stopScan() {
		Log.d(TAG, "stopScan()");
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize()");
		super.finalize();
		terminate();
	}

	public void sendBroadcast(Intent intent){
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}

	public ContentResolver getContentResolver(){
		Log.d(TAG, "getContentResolver()");
		if (mContext != null) {
			return mContext.getContentResolver();
		} else {
			return null;
		}
	}

	public DocumentClassifierEngine getEngine() {
		Log.d(TAG, "getEngine()");
		if (mDocumentClassifierEngine != null) {
			return mDocumentClassifierEngine;
		} else {
			return null;
		}
	}

}
