// Stand-in for Play in-app updates: the store always answers that no update is available.
package com.google.android.play.core.install.model;

public class AppUpdateType {

    public static final int IMMEDIATE = 1;
}
