/*
 * The states of a voice recording, sent to Dart by their ordinals.
 */
package com.ixriza.chat.service

enum class AudioRecordState {
    RECORDING,
    STOPPED,
    CANCELED,
    FAILED
}
