/*
 * A RecyclerView that lays its items out as a single vertical, non-reversed list. Every
 * constructor funnels into the three-argument one, which installs the LinearLayoutManager, so
 * callers need not set a layout manager themselves.
 */
package miuix.navigator.navigation.internal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.LinearLayoutManager;

import menu.WindowAnimations;
import miuix.recyclerview.widget.RecyclerView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class NavigationMenuView extends RecyclerView implements WindowAnimations {

    public NavigationMenuView(Context context) {
        this(context, null);
    }

    public NavigationMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Fixed at 0 for the WindowAnimations contract; nothing in this class varies it.
     */
    public int getWindowAnimations() {
        return 0;
    }
}
