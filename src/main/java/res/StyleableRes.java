package res;

/**
 * Resource ids (styleable) read by the code.
 */
public final class StyleableRes {

    private StyleableRes() {
    }

    public static final int[] RoundedFrameLayout = com.miui.weather2map.R.styleable.RoundedFrameLayout;
    public static final int RoundedFrameLayout_cornerRadius = com.miui.weather2map.R.styleable.RoundedFrameLayout_cornerRadius;
    public static final int[] ShapeableImageView = com.miui.weather2map.R.styleable.ShapeableImageView;
    public static final int ShapeableImageView_bottomLeftRadius = com.miui.weather2map.R.styleable.ShapeableImageView_bottomLeftRadius;
    public static final int ShapeableImageView_bottomRightRadius = com.miui.weather2map.R.styleable.ShapeableImageView_bottomRightRadius;
    public static final int ShapeableImageView_radius = com.miui.weather2map.R.styleable.ShapeableImageView_radius;
    public static final int ShapeableImageView_topLeftRadius = com.miui.weather2map.R.styleable.ShapeableImageView_topLeftRadius;
    public static final int ShapeableImageView_topRightRadius = com.miui.weather2map.R.styleable.ShapeableImageView_topRightRadius;
    public static final int[] WHRatioImageView = com.miui.weather2map.R.styleable.WHRatioImageView;
    public static final int WHRatioImageView_borderColor = com.miui.weather2map.R.styleable.WHRatioImageView_borderColor;
    public static final int WHRatioImageView_borderWidth = com.miui.weather2map.R.styleable.WHRatioImageView_borderWidth;
    public static final int WHRatioImageView_whRatio = com.miui.weather2map.R.styleable.WHRatioImageView_whRatio;
}
