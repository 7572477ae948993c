/*
 * Wraps the list of requested apps; create stores the given list reference as it is, so later
 * changes to that list show in the body.
 */
package model;

import java.util.List;

/**
 * The body of an app-info request: the apps asked for.
 */
public class AppRequestBody {
    public List<AppRequest> apps;

    public static AppRequestBody create(List<AppRequest> apps) {
        AppRequestBody body = new AppRequestBody();
        body.apps = apps;
        return body;
    }
}
