/*
 * Holds a list of segments together with a mode and a compressed flag, and copies the list at
 * construction.
 */
package app.codec;

import java.util.ArrayList;
import java.util.List;

final class SegmentGroup {

    private final List<Segment> segments;
    private final int mode;
    private final boolean compressed;

    SegmentGroup(List<Segment> segments, int mode, boolean compressed) {
        this.segments = new ArrayList<>(segments);
        this.mode = mode;
        this.compressed = compressed;
    }

    List<Segment> getSegments() {
        return segments;
    }

    int getMode() {
        return mode;
    }

    /**
     * Unlike equals, this compares only the segment list and ignores the compressed flag.
     */
    boolean matchesSegments(List<Segment> otherSegments) {
        return segments.equals(otherSegments);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SegmentGroup)) {
            return false;
        }
        SegmentGroup that = (SegmentGroup) other;
        // Equality and hashCode use the segments and the compressed flag but not the mode, so two
        // groups that differ only in mode are equal.
        return segments.equals(that.segments) && compressed == that.compressed;
    }

    @Override
    public int hashCode() {
        return segments.hashCode() ^ ((Boolean) compressed).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + segments + " }";
    }

}
