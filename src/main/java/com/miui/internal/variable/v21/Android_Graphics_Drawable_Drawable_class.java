/*
 * Intercepts Drawable.createFromXmlInner so that XML whose current tag is outside-compound or
 * placeholder becomes an OutsideCompoundDrawable or a PlaceholderDrawable inflated from the same
 * parser. Every other tag is passed unchanged to the original method.
 */
package com.miui.internal.variable.v21;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.miui.internal.graphics.drawable.OutsideCompoundDrawable;
import com.miui.internal.graphics.drawable.PlaceholderDrawable;
import com.miui.internal.variable.VariableExceptionHandler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//对Drawable类中的createFromXmlInner方法的拦截
public class Android_Graphics_Drawable_Drawable_class extends
        com.miui.internal.variable.v17.Android_Graphics_Drawable_Drawable_class {

    /**
     * The descriptor is the four-argument form that takes Resources, XmlPullParser, AttributeSet
     * and Resources.Theme and returns Drawable; the handler and original below add handle and
     * target in front.
     */
    @Override
    public void buildProxy() {
        //在目标类（Drawable）中找到目标方法（createFromXmlInner）并绑定
        attachMethod("createFromXmlInner",
                "(Landroid/content/res/Resources;Lorg/xmlpull/v1/XmlPullParser;Landroid/util/AttributeSet;Landroid/content/res/Resources$Theme;)Landroid/graphics/drawable/Drawable;");
    }

    @Override
    protected void handle() {
        try {
            handleCreateFromXmlInner(0L, null, null, null, null, null);
        } catch (Exception e) {
            VariableExceptionHandler.getInstance().onThrow(
                    "android.graphics.drawable.Drawable.createFromXmlInner", e);
        }
    }

    /**
     * Tag names are matched case-sensitively, and the theme reaches only the original method
     * because the two custom drawables use the three-argument inflate.
     */
    protected Drawable handleCreateFromXmlInner(long handle, Drawable target, Resources resources,
                                                XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        //解析miui自定义的outside-compound和placeholder标签, 其余交给原始方法
        String name = parser.getName();

        Drawable drawable = null;
        if (name.equals("outside-compound")) {
            drawable = new OutsideCompoundDrawable();
        } else if (name.equals("placeholder")) {
            drawable = new PlaceholderDrawable();
        } else {

            // Other tags return here, so the inflate step below runs only for the two custom
            // drawables.
            return originalCreateFromXmlInner(handle, target, resources, parser, attrs, theme);
        }

        // Every path that reaches this point has set drawable, and inflate reads the element from
        // the parser's current position.
        if (drawable != null) {
            drawable.inflate(resources, parser, attrs);
        }

        return drawable;
    }

    /**
     * Called for every other tag; the body here only throws IllegalStateException naming this
     * signature.
     */
    protected Drawable originalCreateFromXmlInner(long handle, Drawable target, Resources resources,
                                                  XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        throw new IllegalStateException(
                "com.miui.internal.variable.v21.Android_Graphics_Drawable_Drawable_class.originalCreateFromXmlInner(long, Drawable, Resources, XmlPullParser, AttributeSet, Theme)");
    }

}
