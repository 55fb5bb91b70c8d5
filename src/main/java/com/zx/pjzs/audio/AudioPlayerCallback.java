/*
 * Callbacks notified when audio playback starts and when it is over.
 */
package com.zx.pjzs.audio;

public interface AudioPlayerCallback {

     void playOver();

     void playStart();
}
