/*
 * Holds constants for special photo types: one enum of four styles, each joining a numeric type
 * code with a string resource, plus a lookup from an EXIF value to a style.
 */
package com.miui.gallery.util.specialtype;

import com.miui.weather2map.R;

/**
 * Constants of the special photo types.
 */
public final class SpecialTypeConstant {

    /**
     * The private constructor keeps the class from being instantiated, since it only groups
     * constants.
     */
    private SpecialTypeConstant() {
    }

    /**
     * Each style pairs a type code with the string resource for its label.
     */
    public enum PhotoLeicaStyle {
        AUTHENTIC(1064, R.string.leica_style_authentic),
        VIBRANT(1065, R.string.leica_style_vibrant),
        MAESTRO(1068, R.string.leica_style_maestro),
        PORTRAIT(1069, R.string.leica_style_portrait);

        /**
         * Set once in the constructor and returned unchanged by getType.
         */
        private final int mType;
        private final int mResource; // string

        PhotoLeicaStyle(int type, int resource) {
            mType = type;
            mResource = resource;
        }

        /**
         * The EXIF order differs from the declaration order: 0 maps to VIBRANT and 1 maps to
         * AUTHENTIC. Any other value returns null, which callers must handle.
         */
        static PhotoLeicaStyle getByExifValue(int value) {
            // This method is package-private, so only code in this package can map EXIF values. A
            // style's own type code plays no part in the lookup; for example, MAESTRO, whose type
            // is 1068, comes from EXIF value 2.
            if (value == 0) {
                return VIBRANT;
            }
            if (value == 1) {
                return AUTHENTIC;
            }
            if (value == 2) {
                return MAESTRO;
            }
            if (value == 3) {
                return PORTRAIT;
            }
            return null;
        }

        public int getResource() {
            return mResource;
        }

        public int getType() {
            return mType;
        }
    }
}
