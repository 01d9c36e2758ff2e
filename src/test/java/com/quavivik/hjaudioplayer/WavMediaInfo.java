/*
 * Implements Robolectric's MediaInfoProvider so that ShadowMediaPlayer learns a source's duration
 * from its WAV bytes, opened as a URL or a file and converted to milliseconds.
 */
package com.quavivik.hjaudioplayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/**
 * Stands in for the device's audio decoder under Robolectric (whose MediaPlayer plays media it is
 * told about): the length of an audio the player opens is read from its WAV header, fetched over
 * HTTP or from the file. An audio that cannot be read so is refused, as a broken file would be.
 */
public final class WavMediaInfo implements ShadowMediaPlayer.MediaInfoProvider {

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(new WavMediaInfo());
    }

    @Override
    public MediaInfo get(DataSource source) {
        try {
            // The path is read from DataSource's private dataSource field by reflection.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String path = (String) field.get(source);
            try (InputStream in = open(path)) {
                byte[] header = in.readAllBytes();
                // Anything shorter than the 44-byte canonical WAV header, or without the first
                // letters of the RIFF and WAVE tags at offsets 0 and 8, is refused with null.
                if (header.length < 44 || header[0] != 'R' || header[8] != 'W') {
                    return null;
                }
                int byteRate = littleEndian(header, 28);
                int dataSize = littleEndian(header, 40);
                // The byte rate sits at offset 28 and the data size at offset 40, so 48000 data
                // bytes at 16000 bytes per second give 3000 ms. The long product keeps large files
                // from overflowing, and a zero byte rate throws into the catch, which returns
                // null.
                return new MediaInfo((int) (dataSize * 1000L / byteRate), 0);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream open(String path) throws Exception {
        return path.contains("://") ? new URL(path).openStream() : new FileInputStream(path);
    }

    private static int littleEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }
}
