/*
 * Exposes a local file to the ijk player as random-access media. Each read position from the
 * player is shifted by the offset that PlayerUtils.getXmlVersionCode returns for the withHeader
 * flag, so the player never reads the bytes before that offset. The file stays open from
 * construction until close.
 */
package com.quavivik.ocs.playv5.media;

import com.quavivik.ocs.playv5.device.PlayerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {
    /**
     * Opened read-only in the constructor; set to null by close, so a second close does nothing.
     */
    private RandomAccessFile randomAccessFile;
    private final File file;
    private boolean withHeader;

    public FileMediaDataSource(File file, boolean withHeader) throws FileNotFoundException {
        this.file = file;
        this.withHeader = withHeader;
        this.randomAccessFile = new RandomAccessFile(file, "r");
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Maps the player's position to a file position; for example, with an offset of 16, player
        // position 0 reads file byte 16.
        long p = position + PlayerUtils.getXmlVersionCode(withHeader);
        // Seeks only when the file pointer differs, so back-to-back sequential reads skip the
        // seek.
        if (randomAccessFile.getFilePointer() != p) {
            randomAccessFile.seek(p);
        }

        if (size == 0) {
            return 0;
        }

        // Returns the count actually read, which can be fewer than size, or -1 at end of file.
        return randomAccessFile.read(buffer, 0, size);
    }

    @Override
    public long getSize() throws IOException {
        return file.length();
    }

    @Override
    public void close() throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.close();
            randomAccessFile = null;
        }
    }
}
