package com.galvera.Galvera.video;

/**
 * Hears on the UI thread how a TrimTask ended.
 */
public interface TrimCallback {
  void onTrimFinished(MediaKind kind, String path);

  /**
   * Gets neither kind nor error, unlike MergeCallback.onMergeFailed.
   */
  void onTrimFailed();
}
