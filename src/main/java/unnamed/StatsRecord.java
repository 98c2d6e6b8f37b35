package unnamed;

/**
 * Mutable holder for one ranked row of counts. No field is validated or defaulted.
 */
public class StatsRecord {
    public int rank;
    public String label;
    public long viewCount;
    public long likeCount;
    public long commentCount;
    public long shareCount;
}
