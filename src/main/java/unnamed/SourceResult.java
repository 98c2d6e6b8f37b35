/*
 * Value object pairing a Source with an optional MIME type and the DataSource it came from, with
 * equality, hashing and text over all three fields.
 */
package unnamed;

public final class SourceResult extends BaseResult {
    private final DataSource dataSource;
    private final String mimeType;
    private final Source source;

    public SourceResult(Source source2, String mimeType2, DataSource dataSource2) {
        super(null);
        this.source = source2;
        this.mimeType = mimeType2;
        this.dataSource = dataSource2;
    }

    public final DataSource getDataSource() {
        return this.dataSource;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final Source getSource() {
        return this.source;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SourceResult) {
                SourceResult sourceResult = (SourceResult) obj;
                // Source and MIME type use null-safe equality, while dataSource is compared by
                // identity with ==.
                return Intrinsics.areEqual((Object) this.source, (Object) sourceResult.source) && Intrinsics.areEqual((Object) this.mimeType, (Object) sourceResult.mimeType) && this.dataSource == sourceResult.dataSource;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash. A null mimeType adds 0, but source and dataSource are
        // dereferenced, so both must be non-null here. E.g. source hash 1, no MIME type,
        // dataSource hash 2 gives (1*31+0)*31+2 = 963.
        return (((this.source.hashCode() * 31) + (this.mimeType == null ? 0 : this.mimeType.hashCode())) * 31) + this.dataSource.hashCode();
    }

    @Override
    public String toString() {
        return MessageBuilder.start("SourceResult(source=").append(this.source).append(", mimeType=").append(this.mimeType).append(", dataSource=").append(this.dataSource).append(')').toString();
    }
}
