/*
 * Supplies one fixed action bar configuration for any non-null host and info, and never reads the
 * info's contents.
 */
package miuix.navigator;

import miuix.appcompat.app.ActionBarHost;

import strategy.ActionBarConfig;
import strategy.ActionBarInfo;
import strategy.ActionBarStrategy;

public class NavigationActionBarStrategy implements ActionBarStrategy {

    @Override
    public ActionBarConfig config(ActionBarHost activity, ActionBarInfo param) {
        // A missing host or info yields null instead of a default configuration.
        if (activity == null || param == null) {
            return null;
        }

        ActionBarConfig config = new ActionBarConfig();
        config.expandState = 0;
        config.resizable = false;
        config.displayMode = 1;
        return config;
    }
}
