/*
 * Plain stand-in for Crashlytics Answers (an analytics service, not served here): a named event.
 */
package com.crashlytics.android.answers;

/**
 * Name only; no custom attributes.
 */
public class CustomEvent {

    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
