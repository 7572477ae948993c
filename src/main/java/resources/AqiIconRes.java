package resources;

/**
 * Resource ids (drawable) read by the code.
 */
public final class AqiIconRes {

    private AqiIconRes() {
    }

    public static final int cloud_shape_anim = com.miui.weather2map.R.drawable.cloud_shape_anim;
    public static final int pause_icon = com.miui.weather2map.R.drawable.pause_icon;
    public static final int play_icon = com.miui.weather2map.R.drawable.play_icon;
}
