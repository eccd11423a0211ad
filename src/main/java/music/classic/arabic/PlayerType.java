/*
 * Two player kinds, STREAM and DOWNLOAD_AND_PLAY; no behaviour is attached here.
 */
package music.classic.arabic;

enum PlayerType {
    STREAM,
    DOWNLOAD_AND_PLAY
}
