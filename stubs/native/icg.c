/* Stand-in for libicg, the game's native OpenGL renderer, which is not in the tree.
 * It keeps texture ids (a new id for each loaded texture) and draws nothing. */
#include <jni.h>

static jint nextTexture = 1;
static jint liveTextures = 0;

JNIEXPORT void JNICALL Java_com_obvetor_framework_ICG_nativeInitGL(JNIEnv *env, jobject self, jstring name, jint width, jint height)
{
	(void)env; (void)self; (void)name; (void)width; (void)height;
}

JNIEXPORT void JNICALL Java_com_obvetor_framework_ICG_nativeResize(JNIEnv *env, jobject self, jint width, jint height)
{
	(void)env; (void)self; (void)width; (void)height;
}

static jint newTexture(void)
{
	liveTextures++;
	return nextTexture++;
}

JNIEXPORT jint JNICALL Java_com_obvetor_framework_ICG_loadBmp(JNIEnv *env, jobject self, jbyteArray data)
{
	(void)env; (void)self; (void)data;
	return newTexture();
}

JNIEXPORT jint JNICALL Java_com_obvetor_framework_ICG_loadTex(JNIEnv *env, jobject self, jbyteArray data, jint filter)
{
	(void)env; (void)self; (void)data; (void)filter;
	return newTexture();
}

JNIEXPORT jint JNICALL Java_com_obvetor_framework_ICG_loadTexARGB(JNIEnv *env, jobject self, jintArray argb, jint width, jint height, jint filter)
{
	(void)env; (void)self; (void)argb; (void)width; (void)height; (void)filter;
	return newTexture();
}

JNIEXPORT void JNICALL Java_com_obvetor_framework_ICG_deleteTex(JNIEnv *env, jobject self, jint id)
{
	(void)env; (void)self;
	if (id > 0 && liveTextures > 0)
		liveTextures--;
}

JNIEXPORT void JNICALL Java_com_obvetor_framework_ICG_nativeDraw(JNIEnv *env, jobject self, jintArray drawData)
{
	(void)env; (void)self; (void)drawData;
}
