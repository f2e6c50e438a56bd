/*
 * Formats an uncaught throwable's stack trace and posts it, after the package name, through
 * SGErrorLogger's sender thread. It waits at most five seconds for that thread, then calls the
 * handler that was the default when the single instance was built. setReportUrl must have been
 * called before a crash for the report to have a destination.
 */
package com.telbero.android.lib.controller;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends an uncaught exception's stack trace to the report URL, then passes it on to the default
 * handler that was there before this one was created.
 */
public class SGCrashHandler implements Thread.UncaughtExceptionHandler {

	private static SGCrashHandler instance;

	private final String packageName;
	private final Thread.UncaughtExceptionHandler previousHandler;
	private String reportUrl;

	private SGCrashHandler(Context context) {
		packageName = context.getPackageName();
		// Captured once, on the first getInstance call, so it is whatever default was installed
		// before that call.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/** One per process, so a reinstalled handler never passes exceptions on to itself. */
	public static synchronized SGCrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new SGCrashHandler(context);
		}
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		final StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		// The crashing thread may be the main thread, so the report goes off it, briefly waited for.
		try {
			SGErrorLogger.send(reportUrl, packageName + "\n" + trace).join(5000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and still passes the throwable on.
			Thread.currentThread().interrupt();
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
