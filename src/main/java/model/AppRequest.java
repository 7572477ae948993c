/*
 * Names one app for the app-info request; its version code travels as text.
 */
package model;

/**
 * One app asked of the app-info server.
 */
public class AppRequest {
    public String packageName;
    public String versionCode;
}
