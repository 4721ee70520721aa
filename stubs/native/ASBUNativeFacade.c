/*
 * Stand-in for the native library ASBUNativeFacade (the backup server and the Windows host
 * behind ASBUJNI and WSJNI), which can't be had here. Each JNI function hands its call to the
 * static Java method of the same name and signature: the ASBUJNI natives to
 * standin.ASBUBackend, the WSJNI natives to standin.WindowsHost (both in stubs/java), which do
 * the answering. An exception the Java method throws is left pending and so reaches the caller.
 */
#include <jni.h>

#define ASBU "standin/ASBUBackend"
#define HOST "standin/WindowsHost"

#define S "Ljava/lang/String;"
#define SB "Ljava/lang/StringBuffer;"
#define L "Ljava/util/List;"
#define AL "Ljava/util/ArrayList;"
#define JOB "Lcom/ca/asbu/webservice/data/archive2tape/job/"
#define RWL "Lcom/ca/asbu/webservice/jni/model/JRWLong;"

static jmethodID target(JNIEnv *env, const char *cls, const char *name, const char *sig, jclass *k)
{
	*k = (*env)->FindClass(env, cls);
	if (*k == NULL) {
		return NULL;
	}
	return (*env)->GetStaticMethodID(env, *k, name, sig);
}

/* forwards the call and returns the Java method's answer (0 when the method can't be found) */
#define FORWARD(KIND, CLS, NAME, SIG, ...) \
	jclass k; \
	jmethodID m = target(env, CLS, NAME, SIG, &k); \
	if (m == NULL) { \
		return 0; \
	} \
	return (*env)->CallStatic##KIND##Method(env, k, m, ##__VA_ARGS__);

#define ASBUJNI(R, NAME) JNIEXPORT R JNICALL Java_com_ca_asbu_webservice_jni_ASBUJNI_##NAME
#define WSJNI(R, NAME) JNIEXPORT R JNICALL Java_com_ca_asbu_webservice_jni_WSJNI_##NAME

/* ASBUJNI: the backup server */

ASBUJNI(jint, validate)(JNIEnv *env, jclass c, jstring host, jstring user, jstring pwd, jint timeout, jobject id)
{ FORWARD(Int, ASBU, "validate", "(" S S S "I" SB ")I", host, user, pwd, timeout, id) }

ASBUJNI(jint, getServerList)(JNIEnv *env, jclass c, jstring host, jobject servers)
{ FORWARD(Int, ASBU, "getServerList", "(" S L ")I", host, servers) }

ASBUJNI(jint, syncServerList)(JNIEnv *env, jclass c, jstring name, jstring pwd, jstring addr, jint mode, jobject machines)
{ FORWARD(Int, ASBU, "syncServerList", "(" S S S "I" L ")I", name, pwd, addr, mode, machines) }

ASBUJNI(jint, getGroupList)(JNIEnv *env, jclass c, jstring host, jobject result)
{ FORWARD(Int, ASBU, "getGroupList", "(" S L ")I", host, result) }

ASBUJNI(jint, getMediaList)(JNIEnv *env, jclass c, jstring host, jint group, jobject result)
{ FORWARD(Int, ASBU, "getMediaList", "(" S "I" L ")I", host, group, result) }

ASBUJNI(jint, submitArchiveJob)(JNIEnv *env, jclass c, jstring host, jobject job)
{ FORWARD(Int, ASBU, "submitArchiveJob", "(" S JOB "ArchiveJob;)I", host, job) }

ASBUJNI(jint, deleteArchiveJob)(JNIEnv *env, jclass c, jstring host, jstring user, jstring name)
{ FORWARD(Int, ASBU, "deleteArchiveJob", "(" S S S ")I", host, user, name) }

ASBUJNI(jint, triggerArchiveJob)(JNIEnv *env, jclass c, jobject agents, jstring host, jstring user, jstring pwd)
{ FORWARD(Int, ASBU, "triggerArchiveJob", "(" L S S S ")I", agents, host, user, pwd) }

ASBUJNI(jint, getArchiveJob)(JNIEnv *env, jclass c, jstring host, jobject job, jstring name)
{ FORWARD(Int, ASBU, "getArchiveJob", "(" S JOB "ArchiveJob;" S ")I", host, job, name) }

ASBUJNI(jstring, getMessage)(JNIEnv *env, jclass c, jint code)
{ FORWARD(Object, ASBU, "getMessage", "(I)" S, code) }

ASBUJNI(jint, cleanup)(JNIEnv *env, jclass c)
{ FORWARD(Int, ASBU, "cleanup", "()I") }

ASBUJNI(jint, getArchiveJobMediaPool)(JNIEnv *env, jclass c, jstring host, jstring group, jobject result)
{ FORWARD(Int, ASBU, "getArchiveJobMediaPool", "(" S S L ")I", host, group, result) }

ASBUJNI(jint, checkArchiveJobMediaPoolSetName)(JNIEnv *env, jclass c, jstring host, jstring name, jboolean dup, jobject result)
{ FORWARD(Int, ASBU, "checkArchiveJobMediaPoolSetName",
	"(" S S "ZLcom/ca/asbu/webservice/data/archive2tape/mediapool/ArchiveJobMediaPoolSetCheckResult;)I", host, name, dup, result) }

ASBUJNI(jlong, getJobHistoryPaths4IncrementalSync)(JNIEnv *env, jclass c, jobject paths)
{ FORWARD(Long, ASBU, "getJobHistoryPaths4IncrementalSync", "(" L ")J", paths) }

ASBUJNI(jlong, getActivityLogPaths4Sync)(JNIEnv *env, jclass c, jint type, jstring computer, jobject paths)
{ FORWARD(Long, ASBU, "getActivityLogPaths4Sync", "(I" S L ")J", type, computer, paths) }

ASBUJNI(jlong, getArchiveSource)(JNIEnv *env, jclass c, jstring host, jstring job, jobject source)
{ FORWARD(Long, ASBU, "getArchiveSource", "(" S S JOB "ArchiveJobSourceConfig;)J", host, job, source) }

ASBUJNI(jstring, decryptString)(JNIEnv *env, jclass c, jstring text)
{ FORWARD(Object, ASBU, "decryptString", "(" S ")" S, text) }

ASBUJNI(jstring, encryptString)(JNIEnv *env, jclass c, jstring text)
{ FORWARD(Object, ASBU, "encryptString", "(" S ")" S, text) }

ASBUJNI(jint, logActivity)(JNIEnv *env, jclass c, jlong type, jlong session, jobjectArray messages)
{ FORWARD(Int, ASBU, "logActivity", "(JJ[" S ")I", type, session, messages) }

ASBUJNI(jint, getDeviceList)(JNIEnv *env, jclass c, jstring group, jint type, jobject devices)
{ FORWARD(Int, ASBU, "getDeviceList", "(" S "I" L ")I", group, type, devices) }

ASBUJNI(jint, getServerUUID)(JNIEnv *env, jclass c, jstring host, jobject uuid)
{ FORWARD(Int, ASBU, "getServerUUID", "(" S SB ")I", host, uuid) }

ASBUJNI(jint, getJobMonitorInfo)(JNIEnv *env, jclass c, jstring server, jobject machines, jobject info)
{ FORWARD(Int, ASBU, "getJobMonitorInfo", "(" S L SB ")I", server, machines, info) }

ASBUJNI(jint, cancelJob)(JNIEnv *env, jclass c, jstring server, jstring job, jlong session)
{ FORWARD(Int, ASBU, "cancelJob", "(" S S "J)I", server, job, session) }

ASBUJNI(jint, getJobMonitorDetailInfo)(JNIEnv *env, jclass c, jstring server, jstring job, jlong session, jobject status)
{ FORWARD(Int, ASBU, "getJobMonitorDetailInfo", "(" S S "J" SB ")I", server, job, session, status) }

ASBUJNI(jint, StartASBUProxy)(JNIEnv *env, jclass c)
{ FORWARD(Int, ASBU, "StartASBUProxy", "()I") }

ASBUJNI(jint, StopASBUProxy)(JNIEnv *env, jclass c)
{ FORWARD(Int, ASBU, "StopASBUProxy", "()I") }

ASBUJNI(jint, getServerStatus)(JNIEnv *env, jclass c, jobject status, jobject msg)
{ FORWARD(Int, ASBU, "getServerStatus", "(" SB SB ")I", status, msg) }

ASBUJNI(jint, setServerStatus)(JNIEnv *env, jclass c, jlong code, jlong type, jstring client)
{ FORWARD(Int, ASBU, "setServerStatus", "(JJ" S ")I", code, type, client) }

ASBUJNI(jint, clearServerStatus)(JNIEnv *env, jclass c, jlong code)
{ FORWARD(Int, ASBU, "clearServerStatus", "(J)I", code) }

/* WSJNI: the Windows host and the backup server's catalogs */

WSJNI(jint, validate)(JNIEnv *env, jclass c, jstring user, jstring domain, jstring pwd, jstring server, jobject shares)
{ FORWARD(Int, HOST, "validate", "(" S S S S AL ")I", user, domain, pwd, server, shares) }

WSJNI(jint, isValidMimeNexUser)(JNIEnv *env, jclass c, jstring user, jstring domain, jstring pwd, jstring dir)
{ FORWARD(Int, HOST, "isValidMimeNexUser", "(" S S S S ")I", user, domain, pwd, dir) }

WSJNI(jint, isValidAgentUser)(JNIEnv *env, jclass c, jstring domain, jstring user, jstring pwd, jstring machine)
{ FORWARD(Int, HOST, "isValidAgentUser", "(" S S S S ")I", domain, user, pwd, machine) }

WSJNI(jlong, AFGetPathMaxLength)(JNIEnv *env, jclass c)
{ FORWARD(Long, HOST, "AFGetPathMaxLength", "()J") }

WSJNI(jlong, getChildren)(JNIEnv *env, jclass c, jobject parent, jint start, jint cnt, jobject machine, jobject items, jobject more)
{ FORWARD(Long, HOST, "getChildren", "(Lcom/ca/asbu/webservice/data/catalog/ASBUCatalogItem;II"
	"Lcom/ca/asbu/webservice/data/Machine;" AL RWL ")J", parent, start, cnt, machine, items, more) }

WSJNI(jlong, OpenCatalogFile)(JNIEnv *env, jclass c, jstring name)
{ FORWARD(Long, HOST, "OpenCatalogFile", "(" S ")J", name) }

WSJNI(jlong, GetChildrenCount)(JNIEnv *env, jclass c, jlong h, jlong parent, jobject seq)
{ FORWARD(Long, HOST, "GetChildrenCount", "(JJ" RWL ")J", h, parent, seq) }

WSJNI(void, CloseCatalogFile)(JNIEnv *env, jclass c, jlong h)
{
	jclass k;
	jmethodID m = target(env, HOST, "CloseCatalogFile", "(J)V", &k);
	if (m != NULL) {
		(*env)->CallStaticVoidMethod(env, k, m, h);
	}
}

WSJNI(jlong, GetChildrenEx)(JNIEnv *env, jclass c, jlong h, jlong parent, jint start, jint count, jobject seq, jobject items)
{ FORWARD(Long, HOST, "GetChildrenEx", "(JJII" RWL AL ")J", h, parent, start, count, seq, items) }

WSJNI(jint, GetFullPath)(JNIEnv *env, jclass c, jlong h, jlong id, jobject path)
{ FORWARD(Int, HOST, "GetFullPath", "(JJ" AL ")I", h, id, path) }

WSJNI(jlong, browseAShare)(JNIEnv *env, jclass c, jstring ip, jstring dir, jobject shares)
{ FORWARD(Long, HOST, "browseAShare", "(" S S AL ")J", ip, dir, shares) }

WSJNI(jint, getAgentMachineNames)(JNIEnv *env, jclass c, jobject names)
{ FORWARD(Int, HOST, "getAgentMachineNames", "(" AL ")I", names) }

WSJNI(jlong, submitRestoreJob)(JNIEnv *env, jclass c, jobject script)
{ FORWARD(Long, HOST, "submitRestoreJob", "(Lcom/ca/asbu/webservice/jni/model/JRestoreJobScript;)J", script) }

WSJNI(jboolean, browse)(JNIEnv *env, jclass c, jstring node, jstring domain, jstring user, jstring pwd, jstring folder, jobject out)
{ FORWARD(Boolean, HOST, "browse", "(" S S S S S L ")Z", node, domain, user, pwd, folder, out) }

WSJNI(jstring, getAbsolutePathForShare)(JNIEnv *env, jclass c, jstring server, jstring share, jstring user, jstring pwd, jstring folder)
{ FORWARD(Object, HOST, "getAbsolutePathForShare", "(" S S S S S ")" S, server, share, user, pwd, folder) }
