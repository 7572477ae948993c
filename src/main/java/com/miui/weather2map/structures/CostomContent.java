/*
 * Wraps a single ButtonParams with a getter and setter; toString embeds the params' own string
 * form and prints null when unset.
 */
package com.miui.weather2map.structures;

public class CostomContent {
    private ButtonParams buttonParams;

    public ButtonParams getButtonParams() {
        return buttonParams;
    }

    public void setButtonParams(ButtonParams buttonParams) {
        this.buttonParams = buttonParams;
    }

    @Override
    public String toString() {
        return "CostomContent{" +
                "buttonParams=" + buttonParams +
                '}';
    }
}
