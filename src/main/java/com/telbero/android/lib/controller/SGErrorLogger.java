/*
 * Writes every message to logcat and, for levels at or above logLevel, posts the package name, tag
 * and message to reportUrl on a new thread. SGCrashHandler also uses send, and SGPushController
 * uses post, so their threading and error handling are shared.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logs to logcat, and sends what is logged at or above its level to the error report URL.
 */
public class SGErrorLogger {

	private static SGErrorLogger instance;

	private final String packageName;
	private String reportUrl;
	/**
	 * Android log levels rise from VERBOSE to ASSERT, so the default ERROR sends only ERROR and
	 * ASSERT, and INFO goes to logcat alone.
	 */
	private int logLevel = Log.ERROR;

	private SGErrorLogger(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized SGErrorLogger getInstance(Context context) {
		if (instance == null) {
			instance = new SGErrorLogger(context);
		}
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public void log(int level, String tag, String message) {
		Log.println(level, tag, message);
		if (level >= logLevel) {
			send(reportUrl, packageName + "\n" + tag + ": " + message);
		}
	}

	/** Starts and returns a thread that POSTs body to url; a failure goes to logcat only. */
	static Thread send(final String url, final String body) {
		final Thread sender = new Thread(() -> {
			try {
				post(url, body);
			} catch (IOException e) {
				Log.w("SGErrorLogger", "report to " + url + " failed: " + e);
			}
		});
		sender.start();
		return sender;
	}

	static void post(String url, String body) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Writing a request body makes HttpURLConnection send a POST instead of a GET.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		// Any 4xx or 5xx status becomes an IOException, which send logs as a warning.
		if (connection.getResponseCode() >= 400) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
	}
}
