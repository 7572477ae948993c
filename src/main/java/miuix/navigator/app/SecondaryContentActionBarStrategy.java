/*
 * Action bar strategy for secondary content that returns one fixed config: title mode 0, up
 * navigation disabled and layout flags 3.
 */
package miuix.navigator.app;

import androidx.annotation.Nullable;

import actionbar.ActionBarConfig;
import actionbar.ActionBarStrategy;
import actionbar.ActionBarStrategyParams;

import miuix.appcompat.app.b_2;

public class SecondaryContentActionBarStrategy implements ActionBarStrategy {
  @Nullable
  @Override
  public ActionBarConfig config(
      @Nullable b_2 actionBar, @Nullable ActionBarStrategyParams params) {
    // Either input being null yields no config; otherwise neither input is read further.
    if (actionBar == null || params == null) {
      return null;
    }

    ActionBarConfig config = new ActionBarConfig();

    config.titleMode = 0;
    config.navigationUpEnabled = false;
    config.layoutFlags = 3;

    return config;
  }
}
