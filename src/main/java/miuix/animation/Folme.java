/*
 * Caches one animation object per target: value styles for any object, and view animations per
 * view.
 */
package miuix.animation;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entry to the animation library: one value style per target.
 */
public final class Folme {

    /**
     * Weak keys drop an entry once its target is otherwise unreachable.
     */
    private static final Map<Object, FolmeStyle> STYLES = new WeakHashMap<>();
    private static final Map<View, IFolme> VIEWS = new WeakHashMap<>();

    private Folme() {
    }

    /** @return the value style of the first target */
    public static synchronized FolmeStyle useValue(Object... targets) {
        // Only targets[0] is used; calling with no targets throws.
        return STYLES.computeIfAbsent(targets[0], FolmeStyle::new);
    }

    /** @return the animations of the view */
    public static synchronized IFolme useAt(View view) {
        return VIEWS.computeIfAbsent(view, IFolme::new);
    }
}
