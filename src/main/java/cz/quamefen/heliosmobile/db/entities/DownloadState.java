/*
 * Lists three download states: none, in progress and done.
 */
package cz.quamefen.heliosmobile.db.entities;

/**
 * Stav stahování.
 */
public enum DownloadState {
    NONE,
    DOWNLOADING,
    DOWNLOADED
}
