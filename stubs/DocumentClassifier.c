/*
 * Stand-in for the native document classifier libDocumentClassifier that DocumentClassifierJniLib
 * loads. open and close succeed; imageProcessARGB calls an image a document when at least 60% of
 * its pixels are light and colourless, as on a page of text, and a picture otherwise.
 */
#include <jni.h>

#define JNI_NAME(name) Java_com_samsung_dmc_classifier_document_engine_DocumentClassifierJniLib_##name

JNIEXPORT jboolean JNICALL JNI_NAME(openDocumentClassifierEngine)(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(closeDocumentClassifierEngine)(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(imageProcessARGB)(JNIEnv *env, jobject self, jintArray argb,
		jint width, jint height)
{
	jsize count = (*env)->GetArrayLength(env, argb);
	jint *pixels;
	long paper = 0;
	jsize i;

	if (count <= 0)
		return JNI_FALSE;
	pixels = (*env)->GetIntArrayElements(env, argb, NULL);
	if (pixels == NULL)
		return JNI_FALSE;
	for (i = 0; i < count; i++) {
		int r = (pixels[i] >> 16) & 0xff, g = (pixels[i] >> 8) & 0xff, b = pixels[i] & 0xff;
		int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
		int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
		if (min >= 160 && max - min < 40)
			paper++;
	}
	(*env)->ReleaseIntArrayElements(env, argb, pixels, JNI_ABORT);
	return paper * 10 >= (long) count * 6 ? JNI_TRUE : JNI_FALSE;
}
