package resources;

/**
 * Resource ids (drawable) read by the code.
 */
public final class AqiIconRes {

    private AqiIconRes() {
    }

    public static final int cloud_shape_anim = com.miui.weather2map.R.drawable.cloud_shape_anim;
}
