/*
 * Decides whether an image in the media store looks like a document by decoding it at reduced size
 * and passing its ARGB pixels to the native classifier. openDocumentClassifierEngine must run
 * first: it stores the context used for queries and creates the native wrapper that
 * imageProcessUri and closeDocumentClassifierEngine rely on.
 */
package com.samsung.dmc.classifier.document.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DocumentClassifierEngine {
	Context mContext;
	private DocumentClassifierJniLib mDocumentClassifierJniLib;

	public boolean openDocumentClassifierEngine(Context context) {
		mContext = context;
		mDocumentClassifierJniLib = new DocumentClassifierJniLib();
		if(mDocumentClassifierJniLib != null)
		{
			return mDocumentClassifierJniLib.openDocumentClassifierEngine();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns false when the engine was never opened; otherwise it returns the native close
	 * result.
	 */
	public boolean closeDocumentClassifierEngine() {
		if(mDocumentClassifierJniLib != null)
		{
			return mDocumentClassifierJniLib.closeDocumentClassifierEngine();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns 1 if the native classifier calls the image a document and 0 if not. It returns -1
	 * when the row, file type, stream or decode fails, and the cursor and streams are closed on
	 * every return path.
	 */
	public int imageProcessUri(Uri inputUri) {
		Bitmap selectedImage = null;
		Cursor cursor = mContext.getContentResolver().query(inputUri, null, null, null, null);
		if (cursor == null) {
			return -1;
		} else {
			boolean hasRow = cursor.moveToFirst();

			int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			String imageFilePath = hasRow && column_index >= 0 ? cursor.getString(column_index) : null;
			if (imageFilePath == null) {
				cursor.close();
				return -1;
			}
			// Takes the text after the last dot, so "/a/b.JPG" gives "JPG", which passes the
			// case-insensitive check below; a path with no dot yields the whole path.
			String extention = imageFilePath.substring(imageFilePath.lastIndexOf(".") + 1, imageFilePath.length());

			if (!extention.equalsIgnoreCase("jpg") &&
				!extention.equalsIgnoreCase("bmp") &&
				!extention.equalsIgnoreCase("png") &&
				!extention.equalsIgnoreCase("gif") ) {
				cursor.close();
				return -1;
			}

			ContentResolver cr = mContext.getContentResolver();
			if (cr == null) {
				cursor.close();
				return -1;
			}

			InputStream in;
			try {
				in = cr.openInputStream(inputUri);
			} catch (FileNotFoundException e) {
				cursor.close();
				e.printStackTrace();
				return -1;
			}

			if (in == null) {
				cursor.close();
				return -1;
			}

			/*image size resize*/
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This bounds-only pass reads width and height without allocating pixels; it consumes
			// the stream, so the stream is closed and reopened before the real decode.
			options.inJustDecodeBounds = true;
			try {
				selectedImage = BitmapFactory.decodeStream(in, null, options);
			} catch (OutOfMemoryError e) {
				cursor.close();
				e.printStackTrace();
				return -1;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The longer side picks the sample size: over 3000 gives 3, over 2000 gives 2, and
			// anything else keeps the default full size; a square image uses the height branch.
			if (options.outWidth > options.outHeight) {/*horizontal*/
				if (options.outWidth > 3000) {
					options.inSampleSize = 3;
				} else if (options.outWidth > 2000) {
					options.inSampleSize = 2;
				}
			} else {/*vertical*/
				if (options.outHeight > 3000) {
					options.inSampleSize = 3;
				} else if (options.outHeight > 2000) {
					options.inSampleSize = 2;
				}
			}

			options.inJustDecodeBounds = false;
			try {
				in = cr.openInputStream(inputUri);
			} catch (FileNotFoundException e) {
				cursor.close();
				e.printStackTrace();
				return -1;
			}

			if (in == null) {
				cursor.close();
				return -1;
			}

			try {
			   selectedImage = BitmapFactory.decodeStream(in, null, options);
			} catch (OutOfMemoryError e) {
				cursor.close();
				e.printStackTrace();
				return -1;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (selectedImage == null) {
				cursor.close();
				return -1;
			}

			int OutputWitdh,OutputHeight;
			// Scales so the longer side is at most 640 while keeping the aspect ratio; for
			// example, 2000x1000 gives rate 0.5 and an output of 640x320, while smaller images
			// keep their size.
			if(selectedImage.getWidth() > selectedImage.getHeight()){/*horizontal*/
				if(selectedImage.getWidth() > 640){
					float rate = selectedImage.getHeight() / (float)selectedImage.getWidth();
					OutputWitdh = 640;
					OutputHeight = (int)(rate * OutputWitdh);
				}else{
					OutputWitdh = selectedImage.getWidth();
					OutputHeight = selectedImage.getHeight();
				}
			} else {/*vertical*/
				if(selectedImage.getHeight() > 640){
					float rate = selectedImage.getWidth()/(float)selectedImage.getHeight();
					OutputHeight = 640;
					OutputWitdh = (int)(rate * OutputHeight);
				}else{
					OutputWitdh = selectedImage.getWidth();
					OutputHeight = selectedImage.getHeight();
				}
			}

			selectedImage = Bitmap.createScaledBitmap(selectedImage, OutputWitdh, OutputHeight, true);
			if (selectedImage == null) {
				cursor.close();
				return -1;
			}

			int [] ARGBdata = new int[selectedImage.getWidth() * selectedImage.getHeight()];
			// Copies rows with a stride equal to the width, so pixel (x, y) lands at index y *
			// width + x.
			selectedImage.getPixels(ARGBdata, 0,
					selectedImage.getWidth(), 0, 0, selectedImage.getWidth(), selectedImage.getHeight());

			boolean Result = mDocumentClassifierJniLib.imageProcessARGB(ARGBdata,selectedImage.getWidth(),selectedImage.getHeight());
			cursor.close();
			return (Result ? 1 : 0);
		}
	}
}
