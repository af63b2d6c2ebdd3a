/*
 * Holds the fixed placement of one bitmap cue. The Builder's public fields are filled one by one,
 * and build copies them into final fields, so the cue cannot change afterwards. Builder fields
 * left unset keep Java's defaults of null and zero.
 */
package cue;

import android.graphics.Bitmap;

/**
 * A bitmap cue placed on the canvas. Positions and sizes are fractions of the canvas size.
 */
public final class SubtitleCue {
    public final Bitmap bitmap;
    public final float horizontalPosition;
    public final int horizontalAnchor;
    public final float verticalPosition;
    public final int lineType;
    public final int verticalAnchor;
    public final float relativeWidth;
    public final float relativeHeight;

    /**
     * Reads the builder only here, so later assignments to the builder's fields do not reach this
     * cue, and one builder can yield several cues.
     */
    public SubtitleCue(Builder builder) {
        this.bitmap = builder.bitmap;
        this.horizontalPosition = builder.horizontalPosition;
        this.horizontalAnchor = builder.horizontalAnchor;
        this.verticalPosition = builder.verticalPosition;
        this.lineType = builder.lineType;
        this.verticalAnchor = builder.verticalAnchor;
        this.relativeWidth = builder.relativeWidth;
        this.relativeHeight = builder.relativeHeight;
    }

    /**
     * Collects a cue's values; build() copies them into a cue.
     */
    public static final class Builder {
        public Bitmap bitmap;
        public float horizontalPosition;
        public int horizontalAnchor;
        public float verticalPosition;
        public int lineType;
        public int verticalAnchor;
        public float relativeWidth;
        public float relativeHeight;

        public final SubtitleCue build() {
            return new SubtitleCue(this);
        }
    }
}
