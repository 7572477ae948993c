/*
 * Drives named numeric properties of one target through reflected setters and getters. Every
 * request is moved onto the main looper, so the running-animator map and the last-value map are
 * only touched from one thread. Animator callbacks arrive there too, because the animators start
 * there. to starts one ValueAnimator per name that pushes each frame through apply, while setTo
 * cancels that animator and applies the value directly.
 */
package miuix.animation;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

/**
 * The values of one target. A value named "ratio" moves through the target's own setRatio and
 * getRatio (private ones too), as an int or a float after the value given, with a ValueAnimator
 * on the main looper.
 */
public class FolmeStyle implements IStateStyle {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Object target;
    private final Map<String, ValueAnimator> running = new HashMap<>();
    /**
     * Holds the last value applied per name; it is the start point when the target has no getter.
     */
    private final Map<String, Number> values = new HashMap<>();

    FolmeStyle(Object target) {
        this.target = target;
    }

    @Override
    public FolmeStyle setTo(Object... nameValues) {
        // A trailing unpaired item is ignored, and each pair becomes its own main-thread task.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            String name = (String) nameValues[i];
            Number value = (Number) nameValues[i + 1];
            onMain(() -> {
                cancel(name);
                apply(name, value);
            });
        }
        return this;
    }

    @Override
    public FolmeStyle to(Object... nameValuesAndConfig) {
        // Example: ("ratio", 1f, cfg) has length 3 and ends in an AnimConfig, so cfg is used and
        // the pair loop runs only for i = 0. An even-length call gets a default config.
        AnimConfig config = nameValuesAndConfig.length % 2 == 1
                && nameValuesAndConfig[nameValuesAndConfig.length - 1] instanceof AnimConfig
                ? (AnimConfig) nameValuesAndConfig[nameValuesAndConfig.length - 1] : new AnimConfig();
        for (int i = 0; i + 1 < nameValuesAndConfig.length; i += 2) {
            String name = (String) nameValuesAndConfig[i];
            Number to = (Number) nameValuesAndConfig[i + 1];
            onMain(() -> animate(name, to, config));
        }
        return this;
    }

    private void animate(String name, Number to, AnimConfig config) {
        cancel(name);
        // With neither a getter nor a recorded value, the start equals the end, so the value holds
        // steady for the whole duration.
        Number from = current(name, to);
        ValueAnimator animator = ValueAnimator.ofFloat(from.floatValue(), to.floatValue());
        animator.setDuration(config.getDuration());
        animator.setInterpolator(config.getInterpolator());
        // Animator.cancel calls onAnimationCancel and then onAnimationEnd. This flag stops the end
        // callback from applying the final value or reporting completion.
        boolean[] cancelled = {false};
        // For an Integer target each frame is rounded, so 4.6 becomes 5; otherwise the Float frame
        // value is passed.
        animator.addUpdateListener(a -> apply(name, to instanceof Integer
                ? Integer.valueOf(Math.round((float) a.getAnimatedValue())) : (Number) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled[0] = true;
                for (TransitionListener listener : config.getListeners()) {
                    listener.onCancel(name);
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                running.remove(name);
                if (!cancelled[0]) {
                    apply(name, to);
                    for (TransitionListener listener : config.getListeners()) {
                        listener.onComplete(name);
                    }
                }
            }
        });
        running.put(name, animator);
        animator.start();
    }

    private static void onMain(Runnable action) {
        // On the main thread the action runs at once, so the call has taken effect when it
        // returns. From other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    private void cancel(String name) {
        ValueAnimator animator = running.remove(name);
        if (animator != null) {
            animator.cancel();
        }
    }

    private Number current(String name, Number fallback) {
        Method getter = find("get", name, 0);
        try {
            if (getter != null) {
                return (Number) getter.invoke(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Number known = values.get(name);
        return known == null ? fallback : known;
    }

    private void apply(String name, Number value) {
        // The value is recorded even without a setter, so a later animation can start from it.
        values.put(name, value);
        Method setter = find("set", name, 1);
        if (setter == null) {
            return;
        }
        Class<?> type = setter.getParameterTypes()[0];
        // Example: 2.7 reaches an int setter as 2, because intValue truncates. Any type other than
        // int or double receives a float.
        Object argument = type == int.class || type == Integer.class ? (Object) value.intValue()
                : type == double.class || type == Double.class ? (Object) value.doubleValue() : (Object) value.floatValue();
        try {
            setter.invoke(target, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Method find(String prefix, String name, int parameters) {
        String wanted = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // Searches the target's class and then each superclass, private methods included, and
        // takes the first match on name and parameter count. The search is repeated on every call.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(wanted) && method.getParameterCount() == parameters) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }
}
