/*
 * Plain data holder; versionCode is a long here, while requests carry it as text.
 */
package model;

/**
 * An app of the restore list: its package and the version that was backed up.
 */
public class LocalApp {
    public String packageName;
    public long versionCode;
}
