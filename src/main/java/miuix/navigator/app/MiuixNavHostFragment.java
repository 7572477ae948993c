/*
 * Gives the navigation host fragment its delegate by overriding the factory hook to build a
 * NavHostDelegateImpl from the saved state and this fragment.
 */
package miuix.navigator.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import navhost.NavHostDelegateImpl;

import miuix.navigator.NavHostDelegate;
import miuix.navigator.NavHostFragment;

public class MiuixNavHostFragment extends NavHostFragment {
  @Override
  protected NavHostDelegate createNavHostDelegate(
      @Nullable Bundle savedInstanceState, @NonNull NavHostFragment fragment) {
    return new NavHostDelegateImpl(savedInstanceState, fragment);
  }
}
