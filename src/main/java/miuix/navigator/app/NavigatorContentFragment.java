/*
 * Navigator content fragment that adds nothing to NavigatorFragment beyond declaring
 * NavigationCallback.
 */
package miuix.navigator.app;

import miuix.navigator.NavigationCallback;
import miuix.navigator.NavigatorFragment;

public class NavigatorContentFragment extends NavigatorFragment implements NavigationCallback {
}
