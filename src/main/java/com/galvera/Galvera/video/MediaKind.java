package com.galvera.Galvera.video;

/**
 * The kinds of media a clip is made of, each with the file name of its merged or trimmed result.
 */
public enum MediaKind {
  /**
   * Each name is a suffix: MediaStore puts the path's index before it, as in "0_video.mp4".
   */
  VIDEO("video.mp4"),
  VIDEO_TRIMMED("video_trimmed.mp4"),
  MICROPHONE("microphone.mp4"),
  MICROPHONE_TRIMMED("microphone_trimmed.mp4");

  private final String fileName;

  MediaKind(final String fileName) {
    this.fileName = fileName;
  }

  public String getFileName() {
    return fileName;
  }
}
