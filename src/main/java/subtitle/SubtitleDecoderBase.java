package subtitle;

/**
 * Decodes one buffer of subtitle data; reset tells that earlier data no longer applies.
 */
public abstract class SubtitleDecoderBase {
    public abstract DecodedSubtitle decode(byte[] data, int size, boolean reset);
}
