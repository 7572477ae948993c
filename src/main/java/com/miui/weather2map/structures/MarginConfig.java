/*
 * Nests a card's image URL and title under cardParams; there are no setters here, and an absent
 * card leaves getCardParams() returning null.
 */
package com.miui.weather2map.structures;

/**
 * The margin card of an info item: its picture and title.
 */
public class MarginConfig {

    private CardParams cardParams;

    public CardParams getCardParams() {
        return cardParams;
    }

    public static class CardParams {
        private String imgUrl;
        private String title;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
