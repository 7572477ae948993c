package resources;

/**
 * Resource ids (color) read by the code.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int bubble_stroke_color = com.miui.weather2map.R.color.bubble_stroke_color;
}
