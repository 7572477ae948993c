package resources;

/**
 * Resource ids (styleable) read by the code.
 */
public final class StyleableRes {

    private StyleableRes() {
    }

    public static final int[] BubbleLayout = com.miui.weather2map.R.styleable.BubbleLayout;
    public static final int BubbleLayout_bubbleArrowRadius = com.miui.weather2map.R.styleable.BubbleLayout_bubbleArrowRadius;
    public static final int BubbleLayout_bubbleColor = com.miui.weather2map.R.styleable.BubbleLayout_bubbleColor;
    public static final int BubbleLayout_bubblePaddingStart = com.miui.weather2map.R.styleable.BubbleLayout_bubblePaddingStart;
    public static final int BubbleLayout_bubblePaddingTop = com.miui.weather2map.R.styleable.BubbleLayout_bubblePaddingTop;
    public static final int BubbleLayout_bubbleRadius = com.miui.weather2map.R.styleable.BubbleLayout_bubbleRadius;
    public static final int BubbleLayout_bubbleStrokeColor = com.miui.weather2map.R.styleable.BubbleLayout_bubbleStrokeColor;
    public static final int BubbleLayout_lookLength = com.miui.weather2map.R.styleable.BubbleLayout_lookLength;
    public static final int BubbleLayout_lookPosition = com.miui.weather2map.R.styleable.BubbleLayout_lookPosition;
    public static final int BubbleLayout_lookWidth = com.miui.weather2map.R.styleable.BubbleLayout_lookWidth;
}
