/*
 * Pins how SpecialTypeConstant's photo style enum maps EXIF values. 0, 1 and 2 give VIBRANT,
 * AUTHENTIC and MAESTRO, and 3 gives the portrait style with type 1069 and its string resource. 4
 * finds nothing and returns null.
 */
package com.miui.gallery.util.specialtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.miui.weather2map.R;

public class PhotoLeicaStyleTest {

    @Test
    public void exifValuesMapToStylesOutOfDeclarationOrder() {
        assertEquals(SpecialTypeConstant.PhotoLeicaStyle.VIBRANT, SpecialTypeConstant.PhotoLeicaStyle.getByExifValue(0));
        assertEquals(SpecialTypeConstant.PhotoLeicaStyle.AUTHENTIC, SpecialTypeConstant.PhotoLeicaStyle.getByExifValue(1));
        assertEquals(SpecialTypeConstant.PhotoLeicaStyle.MAESTRO, SpecialTypeConstant.PhotoLeicaStyle.getByExifValue(2));
        SpecialTypeConstant.PhotoLeicaStyle portrait = SpecialTypeConstant.PhotoLeicaStyle.getByExifValue(3);
        assertEquals(1069, portrait.getType());
        assertEquals(R.string.leica_style_portrait, portrait.getResource());
        assertNull(SpecialTypeConstant.PhotoLeicaStyle.getByExifValue(4));
    }
}
