/*
 * Bottom-bar item view that reuses NavigationBarItemView and only points the base class at the
 * bottom navigation item layout and its default-margin dimension.
 */
package miuix.navigator.bottomnavigation;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;

import miuix.navigator.NavigationItemLayouts;
import miuix.navigator.NavigatorDimens;
import miuix.navigator.navigation.NavigationBarItemView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BottomNavigationItemView extends NavigationBarItemView {

    public BottomNavigationItemView(@NonNull Context context) {
        super(context);
    }

    /**
     * Passes the layout style through; BottomNavigationMenuView creates its items this way, using
     * its own layout style.
     */
    public BottomNavigationItemView(Context context, int layoutStyle) {
        super(context, layoutStyle);
    }

    public void setItemInvoker(MenuBuilder.ItemInvoker itemInvoker) {
    }

    /**
     * Resource id handed to the base class as the item layout.
     */
    @Override
    @LayoutRes
    protected int getItemLayoutResId() {
        return NavigationItemLayouts.bottom_navigation_item;
    }

    @Override
    @DimenRes
    protected int getItemDefaultMarginResId() {
        return NavigatorDimens.bottom_navigation_item_default_margin;
    }
}
