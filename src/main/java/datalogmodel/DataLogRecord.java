package datalogmodel;

/**
 * A data log record to download, in chunkCount chunks.
 */
public class DataLogRecord {
    private final int chunkCount;

    public DataLogRecord(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public int getChunkCount() {
        return chunkCount;
    }
}
