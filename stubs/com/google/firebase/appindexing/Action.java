package com.google.firebase.appindexing;

/**
 * Stand-in for firebase-appindexing's Action, which no registry serves: one user action on a page
 * of the app, by type, title and URL.
 */
public class Action {
    private final String type;
    private final String name;
    private final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " \"" + name + "\" " + url;
    }
}
