package org.importer;

/**
 * How far an import is: commands done of all commands, and the bytes of the files to download
 * (known only when the config prefetches file sizes).
 */
public class ImportProgress {

    private final int commandCount;
    private int commandsDone;
    private long fileBytes;

    public ImportProgress(int commandCount) {
        this.commandCount = commandCount;
    }

    public int getCommandCount() {
        return commandCount;
    }

    public int getCommandsDone() {
        return commandsDone;
    }

    public long getFileBytes() {
        return fileBytes;
    }

    void commandDone() {
        commandsDone++;
    }

    void addFileBytes(long bytes) {
        fileBytes += bytes;
    }
}
