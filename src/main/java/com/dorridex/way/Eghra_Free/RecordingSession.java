/*
 * Captures from the microphone straight into a WAV file. start opens an AudioRecord and launches
 * run on a new thread. run streams samples into the file behind a 44-byte placeholder, tracking
 * the peak, until stop clears recording. stop waits for the thread before releasing the recorder,
 * so the header and level are written first. sdPath and micSensitivity must be set before start.
 */
package com.dorridex.way.Eghra_Free;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One recording from the microphone into sdPath + "user.wav" (16-bit mono PCM at 8000 Hz), read on its own thread.
 * level is the loudest sample in percent of full scale, times micSensitivity, at most 100.
 */
public final class RecordingSession implements Runnable {
    private static final int RATE = 8000;
    public Voicer activity;
    public Panel_Record panel;
    public int id;
    public int juzId;
    public float micSensitivity;
    public String sdPath;
    public int level = 0;
    private AudioRecord recorder;
    private Thread thread;
    /**
     * volatile so the recording thread sees stop's false at its next loop check.
     */
    private volatile boolean recording = false;

    public final void start() {
        // The smallest buffer AudioRecord accepts for this format; run reads 1024 samples at a
        // time from it.
        final int bufferSize = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.recorder.startRecording();
        this.recording = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Ends the recording once the thread has written the whole file.
     */
    public final void stop() throws InterruptedException {
        this.recording = false;
        // The join must come before stop and release, because the thread keeps calling read on the
        // recorder until it sees recording false.
        this.thread.join();
        this.recorder.stop();
        this.recorder.release();
    }

    @Override
    public final void run() {
        try {
            final RandomAccessFile wav = new RandomAccessFile(this.sdPath + "user.wav", "rw");
            // Truncating first keeps a shorter take from leaving bytes of the previous one after
            // its end.
            wav.setLength(0);
            wav.write(new byte[44]);
            final short[] samples = new short[1024];
            final byte[] bytes = new byte[samples.length * 2];
            int peak = 0;
            int length = 0;
            while (this.recording) {
                final int n = this.recorder.read(samples, 0, samples.length);
                for (int i = 0; i < n; i++) {
                    peak = Math.max(peak, Math.abs(samples[i]));
                    // Low byte first, so each sample is written as two little-endian bytes.
                    bytes[i * 2] = (byte)samples[i];
                    bytes[i * 2 + 1] = (byte)(samples[i] >> 8);
                }
                if (n > 0) {
                    wav.write(bytes, 0, n * 2);
                    // length counts bytes; at 8000 samples a second, 10 seconds gives 160000.
                    length += n * 2;
                }
            }
            // The RIFF header, now that the length is known.
            wav.seek(0);
            wav.writeBytes("RIFF");
            // RIFF size is the file length minus 8, which is the 36 remaining header bytes plus
            // the data. RandomAccessFile writes big-endian, hence reverseBytes on every number.
            wav.writeInt(Integer.reverseBytes(36 + length));
            wav.writeBytes("WAVEfmt ");
            wav.writeInt(Integer.reverseBytes(16));
            // Format 1 (PCM), then 1 channel.
            wav.writeShort(Short.reverseBytes((short)1));
            wav.writeShort(Short.reverseBytes((short)1));
            wav.writeInt(Integer.reverseBytes(RATE));
            // Byte rate is 8000 samples × 2 bytes; then block align 2 and 16 bits per sample.
            wav.writeInt(Integer.reverseBytes(RATE * 2));
            wav.writeShort(Short.reverseBytes((short)2));
            wav.writeShort(Short.reverseBytes((short)16));
            wav.writeBytes("data");
            wav.writeInt(Integer.reverseBytes(length));
            wav.close();
            // For example, a peak of 16384 with micSensitivity 1.5 gives 16384 × 100 / 32767 ≈
            // 50.0, times 1.5 = 75. Any product above 100 is capped at 100.
            this.level = Math.min(100, (int)(peak * 100.0F / Short.MAX_VALUE * this.micSensitivity));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
