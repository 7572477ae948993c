/*
 * Holds a button's text and URL; toString prints both, e.g. ButtonParams{text='Go', url='null'}
 * when the URL is unset.
 */
package com.miui.weather2map.structures;

/**
 * The button of a custom content item.
 */
public class ButtonParams {

    private String text;
    private String url;

    @Override
    public String toString() {
        return "ButtonParams{text='" + text + "', url='" + url + "'}";
    }
}
