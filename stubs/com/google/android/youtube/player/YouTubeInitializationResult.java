package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android player's initialization result, which no registry serves. The
 * stand-in player always initializes, so no result is ever made.
 */
public enum YouTubeInitializationResult {
}
