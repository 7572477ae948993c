/*
 * Child content fragment of the navigator that implements NavigationCallback and, after the base
 * creation has run, switches to the content-child navigator theme.
 */
package miuix.navigator.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import miuix.navigator.NavigationCallback;
import miuix.navigator.NavigatorFragment;
import miuix.navigator.NavigatorThemes;

public class NavigatorContentChildFragment extends NavigatorFragment implements NavigationCallback {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setThemeRes(NavigatorThemes.Theme_Navigator_ContentChild);
  }
}
