package com.quanovex.cameraview;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Probes the microphone and the camera, for systems below 8.0 where no runtime request is made.
 */
public class CheckAudioPermission {

    /**
     * True when an AudioRecord can be created and starts recording.
     */
    public static boolean isVoicePermission() {
        // Every failure below, including an unusable buffer size or a refused microphone, ends in
        // the catch and gives false.
        AudioRecord audioRecord = null;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            // The state is read before stop(), which would always leave it stopped.
            boolean recording = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            audioRecord.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every path, so the microphone is freed whether or not the probe succeeded.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    /**
     * True when the camera can be opened and released.
     */
    public static boolean isCameraCanUse() {
        try {
            // With no back camera, open() gives null, and the release call then throws into the
            // catch, giving false.
            Camera camera = Camera.open();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
