/*
 * Stand-in for the native marsapi library: getBlackList returns the uids listed one a line in the
 * file that the environment variable MARSAPI_BLACKLIST names, and none when it is unset.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jobjectArray JNICALL
Java_com_ixriza_im_NativeApi_getBlackList(JNIEnv *env, jobject thiz, jboolean refresh) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    const char *path = getenv("MARSAPI_BLACKLIST");
    FILE *file = path ? fopen(path, "r") : NULL;
    char line[512];
    jsize count = 0;
    if (file) {
        while (fgets(line, sizeof line, file)) {
            if (strcspn(line, "\r\n") > 0) count++;
        }
        rewind(file);
    }
    jobjectArray uids = (*env)->NewObjectArray(env, count, stringClass, NULL);
    jsize index = 0;
    while (file && index < count && fgets(line, sizeof line, file)) {
        line[strcspn(line, "\r\n")] = '\0';
        if (line[0] == '\0') continue;
        jstring uid = (*env)->NewStringUTF(env, line);
        (*env)->SetObjectArrayElement(env, uids, index++, uid);
        (*env)->DeleteLocalRef(env, uid);
    }
    if (file) fclose(file);
    return uids;
}
