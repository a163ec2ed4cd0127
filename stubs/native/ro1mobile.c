/*
 * Stand-in for libRO1Mobile.so, the game's native engine, which is not part of this repository.
 * It holds one JNI function for every native method of the Java side. Each one logs a line
 * through android.util.Log, tag "RO1Mobile": the method's name and its arguments, e.g.
 * "nativeSetWidth(1280)". It draws nothing and keeps no game state.
 * Returns: nativeIsBackEnabled, nativeRun and nativeNotifyPushNotification true, every other
 * boolean false (nativePressBack: the engine did not consume the key).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

typedef struct
{
	char text[4096];
	size_t length;
	int args;
} Call;

static void add(Call *m, const char *s)
{
	size_t n = strlen(s);
	if (m->length + n >= sizeof(m->text))
		n = sizeof(m->text) - 1 - m->length;
	memcpy(m->text + m->length, s, n);
	m->length += n;
	m->text[m->length] = 0;
}

static void begin(Call *m, const char *name)
{
	m->length = 0;
	m->args = 0;
	add(m, name);
	add(m, "(");
}

static void next(Call *m)
{
	if (m->args++)
		add(m, ", ");
}

static void argInt(Call *m, jint v) { char b[32]; next(m); snprintf(b, sizeof b, "%d", (int) v); add(m, b); }
static void argLong(Call *m, jlong v) { char b[32]; next(m); snprintf(b, sizeof b, "%lld", (long long) v); add(m, b); }
static void argBool(Call *m, jboolean v) { next(m); add(m, v ? "true" : "false"); }
static void argFloat(Call *m, jfloat v) { char b[64]; next(m); snprintf(b, sizeof b, "%.2f", (double) v); add(m, b); }

/* Strings as they are, other objects through toString(). */
static void argObj(JNIEnv *env, Call *m, jobject v)
{
	next(m);
	if (v == NULL) {
		add(m, "null");
		return;
	}
	jclass object = (*env)->FindClass(env, "java/lang/Object");
	jstring s = (jstring) (*env)->CallObjectMethod(env, v, (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;"));
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	add(m, chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

static void end(JNIEnv *env, Call *m)
{
	add(m, ")");
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "RO1Mobile"), (*env)->NewStringUTF(env, m->text));
}

/* com.brilania.android.GameActivity */
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeCreate(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeCreate"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeStart(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeStart"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeResume(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeResume"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativePause(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativePause"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeStop(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeStop"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeDestroy(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeDestroy"); end(env, &m); }
JNIEXPORT jboolean JNICALL Java_com_brilania_android_GameActivity_nativeRun(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeRun"); end(env, &m); return JNI_TRUE; }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetWidth(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "nativeSetWidth"); argInt(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetHeight(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "nativeSetHeight"); argInt(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeUpdateSize(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeUpdateSize"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_updateConfigChanges(JNIEnv *env, jobject self)
{ Call m; begin(&m, "updateConfigChanges"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetLanguage(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeSetLanguage"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeGoToMainMenu(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeGoToMainMenu"); end(env, &m); }
JNIEXPORT jboolean JNICALL Java_com_brilania_android_GameActivity_nativePressBack(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativePressBack"); end(env, &m); return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativePressMenu(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativePressMenu"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeTouchScrStart(JNIEnv *env, jobject self, jint a0, jint a1, jint a2, jlong a3)
{ Call m; begin(&m, "nativeTouchScrStart"); argInt(&m, a0); argInt(&m, a1); argInt(&m, a2); argLong(&m, a3); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeTouchScrMove(JNIEnv *env, jobject self, jint a0, jint a1, jint a2, jint a3, jint a4, jlong a5)
{ Call m; begin(&m, "nativeTouchScrMove"); argInt(&m, a0); argInt(&m, a1); argInt(&m, a2); argInt(&m, a3); argInt(&m, a4); argLong(&m, a5); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeTouchScrEnd(JNIEnv *env, jobject self, jint a0, jint a1, jint a2)
{ Call m; begin(&m, "nativeTouchScrEnd"); argInt(&m, a0); argInt(&m, a1); argInt(&m, a2); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeOnWindowFocusChanged(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeOnWindowFocusChanged"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetPlayerName(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeSetPlayerName"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT jboolean JNICALL Java_com_brilania_android_GameActivity_nativeNotifyPushNotification(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeNotifyPushNotification"); argObj(env, &m, a0); end(env, &m); return JNI_TRUE; }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeReloadTextures(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeReloadTextures"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeMusicStopStart(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeMusicStopStart"); argBool(&m, a0); end(env, &m); }
JNIEXPORT jboolean JNICALL Java_com_brilania_android_GameActivity_nativeIsBackEnabled(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeIsBackEnabled"); end(env, &m); return JNI_TRUE; }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeKeyDown(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "nativeKeyDown"); argInt(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeKeyUp(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "nativeKeyUp"); argInt(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativePressKey(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "nativePressKey"); argInt(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeReleaseKey(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "nativeReleaseKey"); argInt(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetAssetManager(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeSetAssetManager"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetRootDirectory(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeSetRootDirectory"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetPersistenceRootDirectory(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeSetPersistenceRootDirectory"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetWriteTempRootDirectory(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeSetWriteTempRootDirectory"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetBrowseDirectory(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeSetBrowseDirectory"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetAmazonStreamingBoxMode(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeSetAmazonStreamingBoxMode"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetGoogleStreamingBoxMode(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeSetGoogleStreamingBoxMode"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetKindleFireMode(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeSetKindleFireMode"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetNOOKMode(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeSetNOOKMode"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeEnableMoreRaymanButton(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeEnableMoreRaymanButton"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeEnableOfflineGallery(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeEnableOfflineGallery"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeEnableGalleryAsWallpaper(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeEnableGalleryAsWallpaper"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeEnableProxy(JNIEnv *env, jobject self, jboolean a0, jobject a1)
{ Call m; begin(&m, "nativeEnableProxy"); argBool(&m, a0); argObj(env, &m, a1); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetModeVideo(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeSetModeVideo"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetPadAxisValues(JNIEnv *env, jobject self, jint a0, jfloat a1, jfloat a2)
{ Call m; begin(&m, "nativeSetPadAxisValues"); argInt(&m, a0); argFloat(&m, a1); argFloat(&m, a2); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetMouseXY(JNIEnv *env, jobject self, jint a0, jint a1)
{ Call m; begin(&m, "nativeSetMouseXY"); argInt(&m, a0); argInt(&m, a1); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetMousePressed(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeSetMousePressed"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeOnActivityResult(JNIEnv *env, jobject self, jint a0, jint a1, jobject a2)
{ Call m; begin(&m, "nativeOnActivityResult"); argInt(&m, a0); argInt(&m, a1); argObj(env, &m, a2); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeOnFBBitmapLoaded(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeOnFBBitmapLoaded"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeFacebookActionDone(JNIEnv *env, jobject self, jint a0, jboolean a1)
{ Call m; begin(&m, "nativeFacebookActionDone"); argInt(&m, a0); argBool(&m, a1); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSocialOnSignInSuccess(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeSocialOnSignInSuccess"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSocialOnSignInFail(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeSocialOnSignInFail"); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSocialSetScore(JNIEnv *env, jobject self, jobject a0, jint a1, jobject a2, jobject a3, jint a4, jint a5)
{ Call m; begin(&m, "nativeSocialSetScore"); argObj(env, &m, a0); argInt(&m, a1); argObj(env, &m, a2); argObj(env, &m, a3); argInt(&m, a4); argInt(&m, a5); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeEnableSkins(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeEnableSkins"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeEnableSkinsInAppPurchase(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeEnableSkinsInAppPurchase"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeEnableSocialNetwork(JNIEnv *env, jobject self, jboolean a0)
{ Call m; begin(&m, "nativeEnableSocialNetwork"); argBool(&m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_GameActivity_nativeSetSocialType(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "nativeSetSocialType"); argInt(&m, a0); end(env, &m); }

/* com.brilania.android.stats.GameBehaviourLogger */
JNIEXPORT void JNICALL Java_com_brilania_android_stats_GameBehaviourLogger_nativeSetupFlurry(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeSetupFlurry"); end(env, &m); }

/* com.brilania.android.store.Store */
JNIEXPORT void JNICALL Java_com_brilania_android_store_Store_nativeNotifyPurchaseDone(JNIEnv *env, jobject self, jobject a0, jint a1, jlong a2)
{ Call m; begin(&m, "nativeNotifyPurchaseDone"); argObj(env, &m, a0); argInt(&m, a1); argLong(&m, a2); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_store_Store_nativeNotifyPurchaseFailed(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "nativeNotifyPurchaseFailed"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_store_Store_nativeNotifyPurchaseCanceled(JNIEnv *env, jobject self, jobject a0, jint a1, jlong a2)
{ Call m; begin(&m, "nativeNotifyPurchaseCanceled"); argObj(env, &m, a0); argInt(&m, a1); argLong(&m, a2); end(env, &m); }
JNIEXPORT void JNICALL Java_com_brilania_android_store_Store_nativeEnableStore(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeEnableStore"); end(env, &m); }

/* com.dorrono.android.CrosspromoHandler */
JNIEXPORT void JNICALL Java_com_dorrono_android_CrosspromoHandler_nativeSetupCrosspromo(JNIEnv *env, jobject self)
{ Call m; begin(&m, "nativeSetupCrosspromo"); end(env, &m); }

/* com.dorrono.android.MsdkGcmReceiver */
JNIEXPORT void JNICALL Java_com_dorrono_android_MsdkGcmReceiver_PushNotificationCallback(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "PushNotificationCallback"); argObj(env, &m, a0); end(env, &m); }

/* ubisoft.mobile.mobileAuth.MobileAuth */
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileAuth_MobileAuth_MobileAuthInit(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "MobileAuthInit"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileAuth_MobileAuth_MobileAuthDeinit(JNIEnv *env, jobject self)
{ Call m; begin(&m, "MobileAuthDeinit"); end(env, &m); }

/* ubisoft.mobile.mobileSDK.FacebookBindings */
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileSDK_FacebookBindings_FacebookInviteCallback(JNIEnv *env, jobject self, jint a0, jobject a1, jobject a2)
{ Call m; begin(&m, "FacebookInviteCallback"); argInt(&m, a0); argObj(env, &m, a1); argObj(env, &m, a2); end(env, &m); }
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileSDK_FacebookBindings_FacebookRequestDialogCallback(JNIEnv *env, jobject self, jint a0)
{ Call m; begin(&m, "FacebookRequestDialogCallback"); argInt(&m, a0); end(env, &m); }

/* ubisoft.mobile.mobileSDK.Iab.Amazon.IabAmazonUtils */
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileSDK_Iab_Amazon_IabAmazonUtils_AmazonInitCallback(JNIEnv *env, jobject self, jobject a0)
{ Call m; begin(&m, "AmazonInitCallback"); argObj(env, &m, a0); end(env, &m); }
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileSDK_Iab_Amazon_IabAmazonUtils_AmazonGetSkusCallback(JNIEnv *env, jobject self, jint a0, jobject a1)
{ Call m; begin(&m, "AmazonGetSkusCallback"); argInt(&m, a0); argObj(env, &m, a1); end(env, &m); }
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileSDK_Iab_Amazon_IabAmazonUtils_AmazonPurchasedSkusCallback(JNIEnv *env, jobject self, jint a0, jobject a1)
{ Call m; begin(&m, "AmazonPurchasedSkusCallback"); argInt(&m, a0); argObj(env, &m, a1); end(env, &m); }
JNIEXPORT void JNICALL Java_ubisoft_mobile_mobileSDK_Iab_Amazon_IabAmazonUtils_AmazonBuyCallback(JNIEnv *env, jobject self, jint a0, jint a1, jobject a2)
{ Call m; begin(&m, "AmazonBuyCallback"); argInt(&m, a0); argInt(&m, a1); argObj(env, &m, a2); end(env, &m); }
