package com.galvera.Galvera.video;

/**
 * Hears on the UI thread how a MergeTask ended.
 */
public interface MergeCallback {
  void onMergeFinished(MediaKind kind, String path);

  /**
   * Called instead of onMergeFinished, with the kind that failed.
   */
  void onMergeFailed(MediaKind kind, Exception error);
}
