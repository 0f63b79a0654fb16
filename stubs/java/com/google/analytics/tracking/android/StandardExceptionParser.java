// Stand-in for Google Analytics' StandardExceptionParser: describes an exception for an exception hit.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

/**
 * The context and package list are ignored and the top stack frame is always named, while the
 * library prefers a frame from the app's or the listed packages.
 */
public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		Throwable cause = t;
		while (cause.getCause() != null)
			cause = cause.getCause();
		StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
		StackTraceElement[] trace = cause.getStackTrace();
		if (trace != null && trace.length > 0)
			description.append(" (@").append(trace[0].getClassName()).append(':')
					.append(trace[0].getMethodName()).append(':').append(trace[0].getLineNumber()).append(')');
		if (threadName != null)
			description.append(" {").append(threadName).append('}');
		return description.toString();
	}
}
