/*
 * Plain data holder pairing a package name with whether its install succeeded.
 */
package model;

/**
 * An app whose install result was recorded.
 */
public class RecordedApp {
    public String packageName;
    public boolean installed;
}
