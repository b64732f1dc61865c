package com.galvera.Galvera.video;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;

/**
 * An MP4 file read from a data source; its movie box holds the tracks.
 */
public class Mp4Reader extends IsoFile {
  public Mp4Reader(final DataSource dataSource) throws IOException {
    super(dataSource);
  }

  public MovieBox getMovieContainer() {
    return getMovieBox();
  }
}
