package ttml;

/**
 * Stand-in for media3's TTML style, whose chaining is package-private in the library: a style
 * whose unset attributes are taken from the styles chained onto it. AppUtils.chainStyles uses it.
 */
public final class TtmlStyle {
    public String fontFamily;
    public Integer fontColor;
    public Integer backgroundColor;
    public Boolean bold;
    public Boolean italic;
    public Boolean underline;
    public Float fontSize;

    /**
     * Copies each attribute of the other style that this one has not set; null is ignored.
     */
    public TtmlStyle chain(TtmlStyle other) {
        // Copies seven attributes only; media3's chain also copies alignment and ruby settings.
        if (other != null) {
            if (fontFamily == null) fontFamily = other.fontFamily;
            if (fontColor == null) fontColor = other.fontColor;
            if (backgroundColor == null) backgroundColor = other.backgroundColor;
            if (bold == null) bold = other.bold;
            if (italic == null) italic = other.italic;
            if (underline == null) underline = other.underline;
            if (fontSize == null) fontSize = other.fontSize;
        }
        return this;
    }
}
