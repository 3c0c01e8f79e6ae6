package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry serves: the module the app adds
 * to its kit setup. It sends no reports.
 */
public class Crashlytics {
}
