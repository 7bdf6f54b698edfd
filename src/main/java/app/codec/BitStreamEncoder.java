/*
 * Packs segment mode values into a ZXing BitArray at 12 bits per value, most significant bit
 * first.
 */
package app.codec;

import java.util.List;
import com.google.zxing.common.BitArray;

final class BitStreamEncoder {

    // Every value is written as 12 bits, most significant bit first
    static BitArray encodeSegments(List<Segment> segments) {
        // The first segment contributes only its body, and every later segment contributes a
        // header and a body. A last segment with a null body drops one value. For example, three
        // segments with a null last body give 2*3-1-1 = 4 values, or 48 bits, written as body0,
        // header1, body1, header2.
        int totalLength = 2 * segments.size() - 1;
        if (segments.get(segments.size() - 1).getBody() == null) {
            --totalLength;
        }
        int destIndex = 0;
        BitArray result = new BitArray(totalLength * 12);
        Segment segment = segments.get(0);
        int value = segment.getBody().getMode();
        // Only bits 11 down to 0 are tested, so any higher bits of a mode are not written.
        for (int i = 11; i >= 0; --i) {
            if ((value & (1 << i)) != 0) {
                result.set(destIndex);
            }
            ++destIndex;
        }
        for (int s = 1; s < segments.size(); ++s) {
            segment = segments.get(s);
            value = segment.getHeader().getMode();
            for (int i = 11; i >= 0; --i) {
                if ((value & (1 << i)) != 0) result.set(destIndex);
                ++destIndex;
            }
            if (segment.getBody() != null) {
                value = segment.getBody().getMode();
                for (int i = 11; i >= 0; --i) {
                    if ((value & (1 << i)) != 0) result.set(destIndex);
                    ++destIndex;
                }
            }
        }

        return result;
    }
}
