/*
 * An abstract miuix appcompat Fragment subtype that adds no members of its own.
 */
package miuix.navigator;

import miuix.appcompat.app.Fragment;

public abstract class NavigatorFragment extends Fragment {
}
