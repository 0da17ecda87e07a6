/*
 * Sends log calls to Timber, tagged with the given tag or, when that is empty, the default tag,
 * and only while logging is switched on. Both switches are static, so calling showLog or
 * showStackTrace on any instance affects every DefaultLogger. When stack-trace output is on, each
 * message gets a suffix with thread and caller details taken from the call stack.
 */
package com.valledor.networkface.log;

import android.text.TextUtils;

import timber.log.Timber;

public class DefaultLogger implements ILogger {

    /**
     * Static, so shared by all instances; false until showLog(true) is called.
     */
    private static boolean isShowLog;
    private static boolean isShowStackTrace;
    private String defaultTag = "NetworkFace";

    /**
     * Unlike the tag constructor, this one plants no Timber tree, so output depends on a tree
     * planted elsewhere.
     */
    public DefaultLogger() {
    }

    public DefaultLogger(String tag) {
        this.defaultTag = tag;
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
    }

    @Override
    public void showLog(boolean isShowLog) {
        DefaultLogger.isShowLog = isShowLog;
    }

    @Override
    public void showStackTrace(boolean isShowStackTrace) {
        DefaultLogger.isShowStackTrace = isShowStackTrace;
    }

    @Override
    public void d(String tag, String msg) {
        if (isShowLog) {
            // Takes the fourth frame of the current stack as the call site. Which frame that is
            // depends on the runtime, and calls through the one-argument overloads add a frame.
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            // msg is passed as an argument to "%s%s", so any percent signs in it print literally
            // instead of being read as format codes.
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).d("%s%s", msg, getExtInfo(element));
        }
    }

    @Override
    public void d(String msg) {
        d(defaultTag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        if (isShowLog) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).i("%s%s", msg, getExtInfo(element));
        }
    }

    @Override
    public void i(String msg) {
        i(defaultTag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        if (isShowLog) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).w("%s%s", msg, getExtInfo(element));
        }
    }

    @Override
    public void w(String msg) {
        w(defaultTag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        if (isShowLog) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).e("%s%s", msg, getExtInfo(element));
        }
    }

    @Override
    public void e(String msg) {
        e(defaultTag, msg);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        if (isShowLog) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).e(throwable, "%s", getExtInfo(element));
        }
    }

    @Override
    public void e(Throwable throwable) {
        e(defaultTag, throwable);
    }

    @Override
    public String getDefaultTag() {
        return defaultTag;
    }

    /**
     * Returns an empty string when stack-trace output is off. Otherwise it returns a bracketed
     * summary of the thread id and name and the element's file, class, method and line, ending
     * with a space.
     */
    public static String getExtInfo(StackTraceElement element) {
        String extInfo = "";
        if (isShowStackTrace) {

            String methodName = element.getMethodName();
            String fileName = element.getFileName();
            int lineNumber = element.getLineNumber();
            String className = element.getClassName();

            //当前线程的名字
            String threadName = Thread.currentThread().getName();
            long threadId = Thread.currentThread().getId();

            extInfo = "[ThreadId=" + threadId + " & ThreadName=" + threadName + " & FileName=" + fileName + " & ClassName=" + className + " & MethodName=" + methodName + " & LineNumber=" + lineNumber + " ] ";
        }
        return extInfo;
    }

}
