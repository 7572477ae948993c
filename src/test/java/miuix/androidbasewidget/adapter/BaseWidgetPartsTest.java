/*
 * Runs under Robolectric and checks two widget parts separately. The first test drives a
 * hand-built lifecycle and asserts that FragmentStateAdapter$5 keeps its handler's queued runnable
 * through a stop, then drops it on destroy. The second asserts that SeekBarGradientDrawable's
 * constant state carries shape, colour and size into a copy, and that press and release states
 * reach its hooks.
 */
package miuix.androidbasewidget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import miuix.androidbasewidget.internal.view.SeekBarGradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseWidgetPartsTest {

    @Test
    public void destroyDropsThePendingRunnableAndTheObserver() {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        // getLifecycle returns the owner's own registry, so the test can set states on it
        // directly.
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        // Starting at RESUMED means addObserver replays the events up to RESUMED to the observer,
        // and the move to CREATED then sends it pause and stop.
        registry.setCurrentState(Lifecycle.State.RESUMED);
        FragmentStateAdapter$5 observer = new FragmentStateAdapter$5();
        observer.handler = new Handler(Looper.getMainLooper());
        observer.runnable = () -> { };
        // The one-second delay keeps the runnable queued, so hasCallbacks shows whether anything
        // has removed it.
        observer.handler.postDelayed(observer.runnable, 1000);
        registry.addObserver(observer);
        registry.setCurrentState(Lifecycle.State.CREATED);
        assertTrue(observer.handler.hasCallbacks(observer.runnable));
        registry.setCurrentState(Lifecycle.State.DESTROYED);
        assertFalse(observer.handler.hasCallbacks(observer.runnable));
        // Once the lifecycle is destroyed, no observer is left registered.
        assertEquals(0, registry.getObserverCount());
    }

    @Test
    public void gradientCopyKeepsShapeAndReportsPressedState() {
        // Index 0 counts onPressed calls and index 1 counts onReleased calls; an array lets the
        // anonymous subclass update them.
        int[] pressed = {0, 0};
        SeekBarGradientDrawable source = new SeekBarGradientDrawable();
        source.setShape(GradientDrawable.OVAL);
        source.setColor(Color.GREEN);
        source.setSize(12, 8);
        // The source still reports -1 after setSize, while the copy made from its constant state
        // reports 12 by 8.
        assertEquals(-1, source.getIntrinsicWidth());
        SeekBarGradientDrawable copy = (SeekBarGradientDrawable) source.getConstantState().newDrawable();
        assertEquals(12, copy.getIntrinsicWidth());
        assertEquals(8, copy.getIntrinsicHeight());
        assertEquals(GradientDrawable.OVAL, copy.getShape());
        assertEquals(Color.GREEN, copy.getColor().getDefaultColor());

        SeekBarGradientDrawable hooked = new SeekBarGradientDrawable() {
            @Override
            protected void onPressed() {
                pressed[0]++;
            }

            @Override
            protected void onReleased() {
                pressed[1]++;
            }
        };
        assertTrue(hooked.isStateful());
        // Adding state_pressed should call onPressed once, and the next state set without it
        // should call onReleased once, so each count ends at 1.
        hooked.setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed});
        hooked.setState(new int[] {android.R.attr.state_enabled});
        assertEquals(1, pressed[0]);
        assertEquals(1, pressed[1]);
    }
}
