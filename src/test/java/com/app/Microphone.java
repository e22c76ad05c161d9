package com.app;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The phone's microphone on this machine, for the start and the tests: a steady 440 Hz tone,
 * handed out as a real microphone does, as fast as it is spoken (Robolectric's own hands any
 * amount of silence at once, so a recording would grow without end).
 */
public final class Microphone {

    private Microphone() {
    }

    /** Every AudioRecord made from now on (until Robolectric's reset after a test) hears the tone. */
    public static void install() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int rate = record.getSampleRate();
                try {
                    Thread.sleep(size * 1000L / rate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / rate));
                }
                return size;
            }
        });
    }
}
