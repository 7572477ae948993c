package res;

/**
 * Resource ids (styleable) read by the code.
 */
public final class Styleable {

    private Styleable() {
    }

    public static final int[] BackgroundOutline = com.miui.weather2map.R.styleable.BackgroundOutline;
    public static final int BackgroundOutline_alpha = com.miui.weather2map.R.styleable.BackgroundOutline_alpha;
}
