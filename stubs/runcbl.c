/*
 * Stand-in for the COBOL runtime's native library (libruncbl.so): the JNI entry points of
 * com.evroto.acucobolgt.CVM, handing the real work to GnuCOBOL's runtime library, libcob.
 * Only what CVM and runcbl call is here.
 */
#include <jni.h>
#include <libcob.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int		started;
static int		trace;
static char		**cob_argv;
/* Programs called since the runtime started, for acu_cancel_all and acu_unload_all. */
static char		**called;
static int		num_called;

static void log_native(const char *call, const char *name)
{
	if (trace)
		fprintf(stderr, "runcbl native: %s %s\n", call, name ? name : "");
}

static char *new_cstring(JNIEnv *env, jstring str)
{
	const char	*chars = (*env)->GetStringUTFChars(env, str, NULL);
	char		*copy = strdup(chars);

	(*env)->ReleaseStringUTFChars(env, str, chars);
	return copy;
}

/* A parameter's bytes, NUL-terminated: a byte[]'s own, any other object's toString() */
static char *param_bytes(JNIEnv *env, jobject arg)
{
	jsize	len;
	char	*bytes;

	if (!(*env)->IsInstanceOf(env, arg, (*env)->FindClass(env, "[B")))
		return new_cstring(env, (*env)->CallObjectMethod(env, arg, (*env)->GetMethodID(env,
			(*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;")));
	len = (*env)->GetArrayLength(env, arg);
	bytes = calloc(len + 1, 1);
	(*env)->GetByteArrayRegion(env, arg, 0, len, (jbyte *) bytes);
	return bytes;
}

static void cancel_named(JNIEnv *env, jstring progName, const char *call)
{
	char	*name = new_cstring(env, progName);

	log_native(call, name);
	if (started)
		cob_cancel(name);
	free(name);
}

static void cancel_called(void)
{
	int		i;

	for (i = 0; i < num_called; i++)
		cob_cancel(called[i]);
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_setupJVM(JNIEnv *env, jobject self)
{
	/* libcob needs nothing set up */
	log_native("setupJVM", NULL);
}

JNIEXPORT jint JNICALL Java_com_evroto_acucobolgt_CVM_acu_1initv(JNIEnv *env, jobject self,
	jobject options, jobjectArray argv)
{
	struct sigaction	saved[NSIG];
	int					cob_argc, i;

	log_native("acu_initv", NULL);
	if (started)
		return 1;
	cob_argc = argv ? (*env)->GetArrayLength(env, argv) : 0;
	cob_argv = calloc(cob_argc + 1, sizeof(char *));
	for (i = 0; i < cob_argc; i++)
		cob_argv[i] = new_cstring(env, (*env)->GetObjectArrayElement(env, argv, i));

	/* cob_init installs its own signal handlers; the JVM needs its own back (SIGSEGV above all) */
	for (i = 1; i < NSIG; i++)
		sigaction(i, NULL, &saved[i]);
	cob_init(cob_argc, cob_argv);
	for (i = 1; i < NSIG; i++)
		sigaction(i, &saved[i], NULL);

	num_called = 0;
	started = 1;
	return 0;
}

static void set_status(JNIEnv *env, jobject rc, int call_error, int exit_code, const char *msg)
{
	jclass	cls = (*env)->GetObjectClass(env, rc);

	(*env)->SetIntField(env, rc, (*env)->GetFieldID(env, cls, "call_error", "I"), call_error);
	(*env)->SetIntField(env, rc, (*env)->GetFieldID(env, cls, "exit_code", "I"), exit_code);
	(*env)->SetIntField(env, rc, (*env)->GetFieldID(env, cls, "signal_number", "I"), 0);
	(*env)->SetObjectField(env, rc, (*env)->GetFieldID(env, cls, "exit_msg", "Ljava/lang/String;"),
		(*env)->NewStringUTF(env, msg));
}

JNIEXPORT jint JNICALL Java_com_evroto_acucobolgt_CVM_acu_1cobol(JNIEnv *env, jobject self,
	jobject options, jobjectArray args, jobject rc)
{
	jclass		props = (*env)->GetObjectClass(env, options);
	jmethodID	getProperty = (*env)->GetMethodID(env, props, "getProperty",
					"(Ljava/lang/String;)Ljava/lang/String;");
	jclass		byteArray = (*env)->FindClass(env, "[B");
	jstring		jname;
	char		*name;
	void		**params;
	int			num_params, i, ret;

	if (!started)
	{
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
			"COBOL runtime not initialized");
		return -1;
	}
	jname = (*env)->CallObjectMethod(env, options, getProperty, (*env)->NewStringUTF(env, "program.name"));
	name = new_cstring(env, jname);
	log_native("acu_cobol", name);
	if (cob_resolve(name) == NULL)
	{
		set_status(env, rc, 1, -1, cob_resolve_error());
		free(name);
		return -1;
	}

	/* A byte[] goes by reference; any other object as the bytes of its toString() */
	num_params = args ? (*env)->GetArrayLength(env, args) : 0;
	params = calloc(num_params + 1, sizeof(void *));
	for (i = 0; i < num_params; i++)
	{
		jobject	arg = (*env)->GetObjectArrayElement(env, args, i);

		if (arg != NULL)
			params[i] = param_bytes(env, arg);
	}

	ret = cob_call(name, num_params, params);
	fflush(stdout);

	for (i = 0; i < num_params; i++)
	{
		jobject	arg = (*env)->GetObjectArrayElement(env, args, i);

		if (arg != NULL && (*env)->IsInstanceOf(env, arg, byteArray))
			(*env)->SetByteArrayRegion(env, arg, 0, (*env)->GetArrayLength(env, arg), params[i]);
		free(params[i]);
	}
	free(params);

	for (i = 0; i < num_called && strcmp(called[i], name) != 0; i++)
		;
	if (i == num_called)
	{
		called = realloc(called, (num_called + 1) * sizeof(char *));
		called[num_called++] = name;
	}
	else
		free(name);

	set_status(env, rc, 0, ret, "");
	return ret;
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1cancel(JNIEnv *env, jobject self,
	jstring progName)
{
	cancel_named(env, progName, "acu_cancel");
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1unload(JNIEnv *env, jobject self,
	jstring progName, jint useCount)
{
	cancel_named(env, progName, "acu_unload");
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1cancel_1all(JNIEnv *env, jobject self)
{
	log_native("acu_cancel_all", NULL);
	cancel_called();
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1unload_1all(JNIEnv *env, jobject self)
{
	log_native("acu_unload_all", NULL);
	cancel_called();
}

JNIEXPORT void JNICALL Java_com_evroto_acucobolgt_CVM_acu_1shutdown(JNIEnv *env, jobject self,
	jint fullShutdown)
{
	log_native("acu_shutdown", NULL);
	if (!started)
		return;
	cob_tidy();
	fflush(stdout);
	started = 0;
	num_called = 0;
}

JNIEXPORT jint JNICALL Java_com_evroto_acucobolgt_CVM_logParams(JNIEnv *env, jobject self,
	jobjectArray args)
{
	jmethodID	getName = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Class"),
					"getName", "()Ljava/lang/String;");
	int			num_params = args ? (*env)->GetArrayLength(env, args) : 0;
	int			i;

	log_native("logParams", NULL);
	for (i = 0; i < num_params; i++)
	{
		jobject	arg = (*env)->GetObjectArrayElement(env, args, i);
		char	*cls, *value;

		if (arg == NULL)
		{
			fprintf(stderr, "param %d: null\n", i + 1);
			continue;
		}
		cls = new_cstring(env, (*env)->CallObjectMethod(env, (*env)->GetObjectClass(env, arg), getName));
		value = param_bytes(env, arg);
		fprintf(stderr, "param %d: %s [%s]\n", i + 1, cls, value);
		free(cls);
		free(value);
	}
	return num_params;
}

JNIEXPORT jboolean JNICALL Java_com_evroto_acucobolgt_CVM_LogNativeMessages(JNIEnv *env, jobject self,
	jboolean on)
{
	jboolean	previous = trace ? JNI_TRUE : JNI_FALSE;

	trace = on;
	log_native("LogNativeMessages", NULL);
	return previous;
}
