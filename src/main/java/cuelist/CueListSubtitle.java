package cuelist;

import cue.SubtitleCue;
import subtitle.DecodedSubtitle;

import java.util.List;

/**
 * A decoded subtitle holding a fixed list of cues; type is the kind tag the decoder passes.
 */
public final class CueListSubtitle implements DecodedSubtitle {
    public final int type;
    public final List<SubtitleCue> cues;

    public CueListSubtitle(int type, List<SubtitleCue> cues) {
        this.type = type;
        // Held as given: changes to the list show through getCues.
        this.cues = cues;
    }

    @Override
    public final List<SubtitleCue> getCues() {
        return cues;
    }
}
