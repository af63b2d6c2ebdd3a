package subtitle;

import cue.SubtitleCue;

import java.util.List;

/**
 * The result of decoding subtitle data: the cues it holds.
 */
public interface DecodedSubtitle {
    List<SubtitleCue> getCues();
}
