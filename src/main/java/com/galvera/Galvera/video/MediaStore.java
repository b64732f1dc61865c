package com.galvera.Galvera.video;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;

/**
 * A directory and, per media kind, the ordered list of the files recorded or written for it.
 */
public class MediaStore {
  private final String directoryPath;
  private final EnumMap<MediaKind, ArrayList<String>> filePaths =
      new EnumMap<MediaKind, ArrayList<String>>(MediaKind.class);

  public MediaStore(final String directoryPath) {
    this.directoryPath = directoryPath;
    // Creates the directory and any missing parents up front, before any path in it is handed out.
    new File(directoryPath).mkdirs();
    for (MediaKind kind : MediaKind.values()) {
      // Every kind gets an empty list, so getFilePaths never returns null.
      filePaths.put(kind, new ArrayList<String>());
    }
  }

  public String getDirectoryPath() {
    return directoryPath;
  }

  public ArrayList<String> getFilePaths(final MediaKind kind) {
    // Returns the live list; any change to it changes the store.
    return filePaths.get(kind);
  }

  /** Adds and returns a new path for the kind, numbered after those it has. */
  public String createFilePath(final MediaKind kind) {
    ArrayList<String> paths = filePaths.get(kind);
    // The index is the count so far, so the third VIDEO path is "<dir>/2_video.mp4". After a
    // removal the count drops, and a number can come round again.
    String path = directoryPath + "/" + paths.size() + "_" + kind.getFileName();
    paths.add(path);
    return path;
  }

  public void removeFilePath(final MediaKind kind, final String path) {
    // Removes the first equal path only; a path not in the list is ignored.
    filePaths.get(kind).remove(path);
  }
}
