/*
 * Wraps the native DocumentClassifier library: constructing it loads the library, and the three
 * native methods open, run and close the classifier.
 */
package com.samsung.dmc.classifier.document.engine;

public class DocumentClassifierJniLib {
	public DocumentClassifierJniLib() {
		System.loadLibrary("DocumentClassifier");
	}
	public native boolean imageProcessARGB(int[] ARGBData,int imageWidth,int imageHeight);
	public native boolean openDocumentClassifierEngine();
	public native boolean closeDocumentClassifierEngine();
}
