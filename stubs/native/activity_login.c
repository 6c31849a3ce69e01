/*
 * Stand-in for the sign-in and session service behind ShellActivity's natives (libactivity_login).
 * checkCredential refuses (-2) a null or empty client id or secret and otherwise answers 1, opening
 * a new session; getSessionDetails answers {hostname, session} of the last session opened.
 */
#include <jni.h>
#include <stdio.h>
#include <time.h>

static char session[64];
static unsigned long sessions;

static int is_empty(JNIEnv *env, jstring s) {
    return s == NULL || (*env)->GetStringLength(env, s) == 0;
}

JNIEXPORT jint JNICALL
Java_us_privivik_litestar_ShellActivity_checkCredential(JNIEnv *env, jobject self, jstring client,
                                                        jstring secret, jstring devid) {
    if (is_empty(env, client) || is_empty(env, secret)) {
        return -2;
    }
    snprintf(session, sizeof session, "%ld-%lu", (long) time(NULL), ++sessions);
    return 1;
}

JNIEXPORT jobjectArray JNICALL
Java_us_privivik_litestar_ShellActivity_getSessionDetails(JNIEnv *env, jobject self) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray details = (*env)->NewObjectArray(env, 2, string_class, NULL);
    (*env)->SetObjectArrayElement(env, details, 0, (*env)->NewStringUTF(env, "localhost"));
    (*env)->SetObjectArrayElement(env, details, 1, (*env)->NewStringUTF(env, session));
    return details;
}
