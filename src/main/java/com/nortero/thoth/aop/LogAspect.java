/*
 * Logs a call to a method: an entry line with the class, method and arguments, then an exit line
 * with the elapsed time and the return value. Both lines use the tag from the method's LogTag
 * annotation.
 */
package com.nortero.thoth.aop;

import android.os.SystemClock;
import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;

import app.annotation.LogTag;

/**
 * 日志切面：记录被 @LogTag 标注的方法的调用参数、耗时与返回值
 */
public class LogAspect {

    private static final LogAspect INSTANCE = new LogAspect();

    public static LogAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, LogTag logTag) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String method = signature.getDeclaringType().getSimpleName() + "." + signature.getName();
        String[] names = signature.getParameterNames();
        Object[] values = joinPoint.getArgs();
        StringBuilder builder = new StringBuilder("⇢ ").append(method).append('(');
        for (int i = 0; i < values.length; i++) {
            // Names pair with values by index; a value past the end of names is written without a
            // name. Example: foo(x, s) called with 3 and "hi" logs "⇢ Foo.foo(x=3, s=hi)".
            builder.append(i == 0 ? "" : ", ").append(i < names.length ? names[i] + "=" : "").append(values[i]);
        }
        Log.d(logTag.value(), builder.append(')').toString());
        long start = SystemClock.elapsedRealtime();
        // If the call throws, the exception passes through and no exit line is logged.
        Object result = joinPoint.proceed();
        Log.d(logTag.value(), "⇠ " + method + " [" + (SystemClock.elapsedRealtime() - start) + "ms] = " + result);
        return result;
    }
}
