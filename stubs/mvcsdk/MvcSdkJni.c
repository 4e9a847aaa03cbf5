/*
 * Stand-in for the maker's libMvcSdkJni (the native SDK the app talks to recorders through).
 * Each native of com.dallalix.mvcsdk.ntv.MvcSdkNtv that the app calls is handed, with the same
 * arguments, to the static method of the same name in the Java class mvcsdk.MvcSdkStub, which
 * does the work. The class and its methods are looked up once, in JNI_OnLoad.
 */
#include <jni.h>

#define STUB_CLASS "mvcsdk/MvcSdkStub"
#define S_APPCB "Lcom/dallalix/mvcsdk/struct/MvcSdkTAppCb;"
#define S_STRUCT(n) "Lcom/dallalix/mvcsdk/struct/" n ";"
#define S_RENDER "Lorg/uniplay/videoengine/GLSurfaceViewRender;"

enum {
	M_CSetMsg, M_CByteToAppCb, M_JniCsLogin, M_JniCsLogout, M_JniGetNvrDvcTotal, M_JniGetNvrDvcItem,
	M_JniCsLsPlay, M_JniCsLsStop, M_JniCGetPlayInfo, M_JniCsSnapshot, M_JniLocalRecordBgn,
	M_JniLocalRecordEnd, M_JniCsStartAudio, M_JniCsStopAudio, M_JniCsStAudioCall,
	M_JniCsStopAudioCall, M_JniCsOpenCapureAudio, M_JniCsCloseCapureAudio, M_JniCsQueryRecord,
	M_JniCsGetRecItemCount, M_JniCsGetAllRecInfo, M_JniCsRecPlay, M_JniCsRecStop,
	M_JniCsCtrlRecPlayer, M_JniCsGetRecPlayerState, M_JniCsUpdateNvr, M_JniCsPtzCtrl,
	M_JniCsTransPTZCtrlPos, M_JniCsSetDisplayRegion, M_COUNT
};

static const char *g_names[M_COUNT][2] = {
	{"CSetMsg", "([I[B)Z"},
	{"CByteToAppCb", "([BI" S_APPCB ")I"},
	{"JniCsLogin", "(" S_STRUCT("MvcSdkTLoginInfo") "Landroid/content/Context;)I"},
	{"JniCsLogout", "(Ljava/lang/String;Z)I"},
	{"JniGetNvrDvcTotal", "()I"},
	{"JniGetNvrDvcItem", "(I" S_STRUCT("MvcSdkTdNvt") ")I"},
	{"JniCsLsPlay", "(" S_STRUCT("MvcSdkTLsPlay") S_RENDER ")I"},
	{"JniCsLsStop", "(" S_STRUCT("MvcSdkTLsStop") ")I"},
	{"JniCGetPlayInfo", "(B" S_STRUCT("MvcSdkTPlayInfo") ")I"},
	{"JniCsSnapshot", "(BLjava/lang/String;I)Z"},
	{"JniLocalRecordBgn", "(BLjava/lang/String;I)Z"},
	{"JniLocalRecordEnd", "(B)Z"},
	{"JniCsStartAudio", "(B)Z"},
	{"JniCsStopAudio", "(B)Z"},
	{"JniCsStAudioCall", "(" S_STRUCT("MvcSdkDevNo") ")Z"},
	{"JniCsStopAudioCall", "(" S_STRUCT("MvcSdkDevNo") ")Z"},
	{"JniCsOpenCapureAudio", "(B)Z"},
	{"JniCsCloseCapureAudio", "(B)Z"},
	{"JniCsQueryRecord", "(" S_STRUCT("MvcSdkRecQuery") ")Z"},
	{"JniCsGetRecItemCount", "()I"},
	{"JniCsGetAllRecInfo", "(II[I[I[I)Z"},
	{"JniCsRecPlay", "(" S_STRUCT("MvcSdkRecMonQuery") S_STRUCT("MvcSdkTime") S_STRUCT("MvcSdkTime") S_RENDER ")Z"},
	{"JniCsRecStop", "(B)Z"},
	{"JniCsCtrlRecPlayer", "(BII)Z"},
	{"JniCsGetRecPlayerState", "(B" S_STRUCT("MvcSdkRecPlayerState") ")Z"},
	{"JniCsUpdateNvr", "(Ljava/lang/String;)Z"},
	{"JniCsPtzCtrl", "(" S_STRUCT("MvcSdkTPtzCtrl") ")I"},
	{"JniCsTransPTZCtrlPos", "(" S_STRUCT("MvcSdkTPtzCtrl") ")I"},
	{"JniCsSetDisplayRegion", "(BI" S_STRUCT("MvcSdkRect") S_RENDER "Z)Z"},
};

static jclass g_stub;
static jmethodID g_mid[M_COUNT];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	int i;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
		return JNI_ERR;
	}
	/* Found through the class loader of MvcSdkNtv, the class that loads this library. */
	jclass cls = (*env)->FindClass(env, STUB_CLASS);
	if (cls == NULL) {
		return JNI_ERR;
	}
	g_stub = (jclass) (*env)->NewGlobalRef(env, cls);
	for (i = 0; i < M_COUNT; i++) {
		g_mid[i] = (*env)->GetStaticMethodID(env, g_stub, g_names[i][0], g_names[i][1]);
		if (g_mid[i] == NULL) {
			return JNI_ERR;
		}
	}
	return JNI_VERSION_1_6;
}

#define NTV(name) Java_com_dallalix_mvcsdk_ntv_MvcSdkNtv_##name
#define CALL_Z(name, ...) (*env)->CallStaticBooleanMethod(env, g_stub, g_mid[M_##name], ##__VA_ARGS__)
#define CALL_I(name, ...) (*env)->CallStaticIntMethod(env, g_stub, g_mid[M_##name], ##__VA_ARGS__)

JNIEXPORT jboolean JNICALL NTV(CSetMsg)(JNIEnv *env, jclass c, jintArray dwType, jbyteArray abyByteArr)
{ return CALL_Z(CSetMsg, dwType, abyByteArr); }

JNIEXPORT jint JNICALL NTV(CByteToAppCb)(JNIEnv *env, jclass c, jbyteArray abyByte, jint nLength, jobject cb)
{ return CALL_I(CByteToAppCb, abyByte, nLength, cb); }

JNIEXPORT jint JNICALL NTV(JniCsLogin)(JNIEnv *env, jclass c, jobject tInfo, jobject context)
{ return CALL_I(JniCsLogin, tInfo, context); }

JNIEXPORT jint JNICALL NTV(JniCsLogout)(JNIEnv *env, jclass c, jstring strIp, jboolean bIsFull)
{ return CALL_I(JniCsLogout, strIp, bIsFull); }

JNIEXPORT jint JNICALL NTV(JniGetNvrDvcTotal)(JNIEnv *env, jclass c)
{ return CALL_I(JniGetNvrDvcTotal); }

JNIEXPORT jint JNICALL NTV(JniGetNvrDvcItem)(JNIEnv *env, jclass c, jint nIndex, jobject atNvt)
{ return CALL_I(JniGetNvrDvcItem, nIndex, atNvt); }

JNIEXPORT jint JNICALL NTV(JniCsLsPlay)(JNIEnv *env, jclass c, jobject tInfo, jobject surfaceView)
{ return CALL_I(JniCsLsPlay, tInfo, surfaceView); }

JNIEXPORT jint JNICALL NTV(JniCsLsStop)(JNIEnv *env, jclass c, jobject tInfo)
{ return CALL_I(JniCsLsStop, tInfo); }

JNIEXPORT jint JNICALL NTV(JniCGetPlayInfo)(JNIEnv *env, jclass c, jbyte byVideoId, jobject tInfo)
{ return CALL_I(JniCGetPlayInfo, byVideoId, tInfo); }

JNIEXPORT jboolean JNICALL NTV(JniCsSnapshot)(JNIEnv *env, jclass c, jbyte byVideoId, jstring strPathName, jint iPicType)
{ return CALL_Z(JniCsSnapshot, byVideoId, strPathName, iPicType); }

JNIEXPORT jboolean JNICALL NTV(JniLocalRecordBgn)(JNIEnv *env, jclass c, jbyte byVideoId, jstring strPathName, jint iRecordType)
{ return CALL_Z(JniLocalRecordBgn, byVideoId, strPathName, iRecordType); }

JNIEXPORT jboolean JNICALL NTV(JniLocalRecordEnd)(JNIEnv *env, jclass c, jbyte byVideoId)
{ return CALL_Z(JniLocalRecordEnd, byVideoId); }

JNIEXPORT jboolean JNICALL NTV(JniCsStartAudio)(JNIEnv *env, jclass c, jbyte byDvcChn)
{ return CALL_Z(JniCsStartAudio, byDvcChn); }

JNIEXPORT jboolean JNICALL NTV(JniCsStopAudio)(JNIEnv *env, jclass c, jbyte byDvcChn)
{ return CALL_Z(JniCsStopAudio, byDvcChn); }

JNIEXPORT jboolean JNICALL NTV(JniCsStAudioCall)(JNIEnv *env, jclass c, jobject tDevno)
{ return CALL_Z(JniCsStAudioCall, tDevno); }

JNIEXPORT jboolean JNICALL NTV(JniCsStopAudioCall)(JNIEnv *env, jclass c, jobject tDevno)
{ return CALL_Z(JniCsStopAudioCall, tDevno); }

JNIEXPORT jboolean JNICALL NTV(JniCsOpenCapureAudio)(JNIEnv *env, jclass c, jbyte byDvcChn)
{ return CALL_Z(JniCsOpenCapureAudio, byDvcChn); }

JNIEXPORT jboolean JNICALL NTV(JniCsCloseCapureAudio)(JNIEnv *env, jclass c, jbyte byDvcChn)
{ return CALL_Z(JniCsCloseCapureAudio, byDvcChn); }

JNIEXPORT jboolean JNICALL NTV(JniCsQueryRecord)(JNIEnv *env, jclass c, jobject tQuery)
{ return CALL_Z(JniCsQueryRecord, tQuery); }

JNIEXPORT jint JNICALL NTV(JniCsGetRecItemCount)(JNIEnv *env, jclass c)
{ return CALL_I(JniCsGetRecItemCount); }

JNIEXPORT jboolean JNICALL NTV(JniCsGetAllRecInfo)(JNIEnv *env, jclass c, jint iStart, jint iCnt, jintArray alSecond, jintArray iStartTime, jintArray iEndTime)
{ return CALL_Z(JniCsGetAllRecInfo, iStart, iCnt, alSecond, iStartTime, iEndTime); }

JNIEXPORT jboolean JNICALL NTV(JniCsRecPlay)(JNIEnv *env, jclass c, jobject tQuery, jobject startTime, jobject endTime, jobject surfaceView)
{ return CALL_Z(JniCsRecPlay, tQuery, startTime, endTime, surfaceView); }

JNIEXPORT jboolean JNICALL NTV(JniCsRecStop)(JNIEnv *env, jclass c, jbyte byChn)
{ return CALL_Z(JniCsRecStop, byChn); }

JNIEXPORT jboolean JNICALL NTV(JniCsCtrlRecPlayer)(JNIEnv *env, jclass c, jbyte byChn, jint type, jint iValue)
{ return CALL_Z(JniCsCtrlRecPlayer, byChn, type, iValue); }

JNIEXPORT jboolean JNICALL NTV(JniCsGetRecPlayerState)(JNIEnv *env, jclass c, jbyte byChn, jobject tState)
{ return CALL_Z(JniCsGetRecPlayerState, byChn, tState); }

JNIEXPORT jboolean JNICALL NTV(JniCsUpdateNvr)(JNIEnv *env, jclass c, jstring strFilePath)
{ return CALL_Z(JniCsUpdateNvr, strFilePath); }

JNIEXPORT jint JNICALL NTV(JniCsPtzCtrl)(JNIEnv *env, jclass c, jobject tInfo)
{ return CALL_I(JniCsPtzCtrl, tInfo); }

JNIEXPORT jint JNICALL NTV(JniCsTransPTZCtrlPos)(JNIEnv *env, jclass c, jobject tInfo)
{ return CALL_I(JniCsTransPTZCtrlPos, tInfo); }

JNIEXPORT jboolean JNICALL NTV(JniCsSetDisplayRegion)(JNIEnv *env, jclass c, jbyte byVideoId, jint iDisplayId, jobject tLsPartRect, jobject surfaceView, jboolean bIsFullScreen)
{ return CALL_Z(JniCsSetDisplayRegion, byVideoId, iDisplayId, tLsPartRect, surfaceView, bIsFullScreen); }
