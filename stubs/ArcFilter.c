/*
 * Stand-in for the closed native library ArcFilter (libArcFilter.so), the engine's GL filter
 * renderer. It renders nothing: it only keeps the state that the Java calls set, answers
 * ARCFILTER_OK, and reports status through postEventFromNative as the engine does, so that
 * com.arcsoft.filter.ArcFilterEngine can run on a machine without the real library.
 * It holds only the JNI functions of the native methods that the Java code calls.
 */
#include <jni.h>
#include <string.h>

#define ARCFILTER_OK                       0x00000000
#define ARCFILTER_ERR_BAD_STATE            0x00000006
#define ARCFILTER_MSG_STATUS_CHANGED       0x00000001
#define ARCFILTER_ENGINE_STATUS_PREPARING  1
#define ARCFILTER_ENGINE_STATUS_RUNNING    2

static jboolean mDebugLog = JNI_FALSE;
static jboolean mInited = JNI_FALSE;
static jboolean mSurfaceCreated = JNI_FALSE;
static jboolean mFaceBeauty = JNI_FALSE;
static jint mEffectID = 0;
static char mResourcePath[1024] = "";
static jint mOutputFbo[6];	/* fboID, FBOWidth, FBOHeight, effectID, intensity, maskRotate */
static jint mPreview[5];	/* texture, OES type, width, height, rotation */
static jint mFrames = 0;

/* Calls ArcFilterEngine.postEventFromNative(ARCFILTER_MSG_STATUS_CHANGED, 0, 0, Integer(status)). */
static void postStatus(JNIEnv *env, jobject thiz, jint status)
{
	jclass integerClass = (*env)->FindClass(env, "java/lang/Integer");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, integerClass, "valueOf", "(I)Ljava/lang/Integer;");
	jobject boxed = (*env)->CallStaticObjectMethod(env, integerClass, valueOf, status);
	jmethodID post = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "postEventFromNative", "(IJJLjava/lang/Object;)V");
	(*env)->CallVoidMethod(env, thiz, post, ARCFILTER_MSG_STATUS_CHANGED, (jlong) 0, (jlong) 0, boxed);
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1EnableDebuglogOutput(JNIEnv *env, jobject thiz, jboolean enable)
{
	mDebugLog = enable;
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1InitEngine(JNIEnv *env, jobject thiz)
{
	mInited = JNI_TRUE;
	mSurfaceCreated = JNI_FALSE;
	postStatus(env, thiz, ARCFILTER_ENGINE_STATUS_PREPARING);
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1UninitEngine(JNIEnv *env, jobject thiz)
{
	mInited = JNI_FALSE;
	mSurfaceCreated = JNI_FALSE;
	mFaceBeauty = JNI_FALSE;
	mEffectID = 0;
	mResourcePath[0] = '\0';
	memset(mOutputFbo, 0, sizeof(mOutputFbo));
	memset(mPreview, 0, sizeof(mPreview));
	mFrames = 0;
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1EnableFaceBeauty(JNIEnv *env, jobject thiz, jboolean bEnable)
{
	mFaceBeauty = bEnable;
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1SetEffect(JNIEnv *env, jobject thiz, jint nEffectID, jstring imagePath)
{
	mEffectID = nEffectID;
	mResourcePath[0] = '\0';
	if(imagePath != NULL) {
		const char *path = (*env)->GetStringUTFChars(env, imagePath, NULL);
		strncat(mResourcePath, path, sizeof(mResourcePath) - 1);
		(*env)->ReleaseStringUTFChars(env, imagePath, path);
	}
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1onSurfaceCreated(JNIEnv *env, jobject thiz)
{
	mSurfaceCreated = JNI_TRUE;
	postStatus(env, thiz, ARCFILTER_ENGINE_STATUS_RUNNING);
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1SetOutputFbo(JNIEnv *env, jobject thiz, jint fboID, jobject outputFbo_rect,
		jint FBOWidth, jint FBOHeight, jint effectID, jint nEffectIntensity, jint nMaskRotate)
{
	mOutputFbo[0] = fboID;
	mOutputFbo[1] = FBOWidth;
	mOutputFbo[2] = FBOHeight;
	mOutputFbo[3] = effectID;
	mOutputFbo[4] = nEffectIntensity;
	mOutputFbo[5] = nMaskRotate;
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1PreviewProcessWithTexture(JNIEnv *env, jobject thiz, jint textureId, jboolean bIsOESType,
		jfloatArray texture_mtx, jobject phoRect_on_camvsurface, jint Width, jint Height, jint dwDisplayRotation, jint nCameraID)
{
	mPreview[0] = textureId;
	mPreview[1] = bIsOESType;
	mPreview[2] = Width;
	mPreview[3] = Height;
	mPreview[4] = dwDisplayRotation;
	return ARCFILTER_OK;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_filter_ArcFilterEngine_native_1onDrawFrame(JNIEnv *env, jobject thiz)
{
	if(!mSurfaceCreated) {
		return ARCFILTER_ERR_BAD_STATE;
	}
	mFrames++;
	return ARCFILTER_OK;
}
