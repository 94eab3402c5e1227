/*
 * An immutable holder: the bubble text is set once in the constructor and read through getText.
 */
package com.torsanor.app.ui.charging;

/**
 * The object of the map's centre marker: the text of its bubble (a radius in kilometres), or null
 * for no bubble.
 */
public class DistanceLabel {
    private final String text;

    public DistanceLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
