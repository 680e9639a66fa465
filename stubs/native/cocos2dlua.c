/* Stand-in for the game's native library (the engine's C++ side). It answers the flags AppActivity asks
 * for from the Java system properties cocos2dx.landscape and cocos2dx.debug (Boolean.getBoolean). */
#include <jni.h>

static jboolean property(JNIEnv *env, const char *name) {
    jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleanClass, "getBoolean", "(Ljava/lang/String;)Z");
    return (*env)->CallStaticBooleanMethod(env, booleanClass, getBoolean, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
    return property(env, "cocos2dx.landscape");
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
    return property(env, "cocos2dx.debug");
}
