package com.galvera.Galvera.video;

import android.os.AsyncTask;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs on a background thread and reports to the callback on the UI thread; error stays null on
 * success, so onPostExecute uses it to choose the callback.
 */
public final class MergeTask extends AsyncTask<Void, Void, String> {
  private MediaStore store;
  private MediaKind clip;

  private Exception error;
  private MergeCallback listener;

  public MergeTask(final MediaStore store, final MediaKind clip,
                   MergeCallback cb) {
    this.store = store;
    this.clip = clip;
    this.listener = cb;
  }

  /**
   * Opens a movie file.
   * @param filePath path to the movie
   */
  private static Movie openMovie(final String filePath) throws IOException {
    // Returns null instead of throwing when the file's box structure is missing a part, so callers
    // must check for null.
    Movie result = null;
    try {
      FileDataSourceImpl dataSource = new FileDataSourceImpl(new File(filePath));
      IsoFile isoFile = new IsoFile(dataSource);
      // This list is never filled, so every track is built with an empty array.
      List<IsoFile> files = new LinkedList<IsoFile>();
      result = new Movie();
      for (TrackBox trackBox : isoFile.getMovieBox().getBoxes(TrackBox.class)) {
        result.addTrack(
            new Mp4TrackImpl(filePath, trackBox, 
                files.toArray(new IsoFile[files.size()])
            ));
      }
      result.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());
    } catch (NullPointerException e) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  /**
   * Merges the given parts into one movie.
   */
  private String merge() {
    // Parts that fail to open are skipped and do not stop the merge.
    try {
      String destFile =
          store.getDirectoryPath() + "/" + clip.getFileName();
      ArrayList<String> paths = store.getFilePaths(clip);
      ArrayList<Movie> movies = new ArrayList<Movie>();
      for (String source : paths) {
        Movie movie = null;
        try {
          movie = openMovie(source);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
        if (movie != null) {
          movies.add(movie);
        }
      }
      // Tracks are grouped by the video resolution of their movie, for example "1280x720", and
      // then by handler type, so parts recorded at different sizes are never appended together.
      HashMap<String, HashMap<String, List<Track>>> trackMap
        = new HashMap<String, HashMap<String, List<Track>>>();
      for (Movie movie : movies) {
        // A movie with no video track is grouped under the empty key.
        String trackSize = "";
        for (Track track : movie.getTracks()) {
          if (track.getHandler() != null) {
            if (track.getHandler().equals("vide")) {
              TrackMetaData m = track.getTrackMetaData();
              trackSize = String.format("%dx%d", (int) m.getWidth(), (int) m.getHeight());
              break;
            }
          }
        }
        for (Track t : movie.getTracks()) {
          HashMap<String, List<Track>> map;
          // The map for a key is created on the first track of that size, so both "soun" and
          // "vide" lists always exist for every key in use.
          if (trackMap.containsKey(trackSize)) {
            map = trackMap.get(trackSize);
          } else {
            map = new HashMap<String, List<Track>>();
            map.put("soun", new LinkedList<Track>());
            map.put("vide", new LinkedList<Track>());
            trackMap.put(trackSize, map);
          }
          List<Track> list;
          // Tracks with other handlers, such as hint or text, are dropped.
          if (t.getHandler() != null) {
            if (t.getHandler().equals("soun")) {
              list = map.get("soun");
              list.add(t);
            } else if (t.getHandler().equals("vide")) {
              list = map.get("vide");
              list.add(t);
            }
          }
        }
      }

      // Only the size group with the most video time is written. If no group has video, the empty
      // key is chosen; when no part opened at all, the lookup below gives null and the
      // NullPointerException handler reports the failure.
      String max = pickLongestVideoKey(trackMap);
      List<Track> videoTracks = trackMap.get(max).get("vide");
      List<Track> audioTracks = trackMap.get(max).get("soun");
      Movie result = new Movie();
      boolean valid = false;
      // AppendTrack joins the parts in the order of getFilePaths, so that order is the playback
      // order.
      if (audioTracks != null && audioTracks.size() > 0) {
        result.addTrack(
            new AppendTrack(
                audioTracks.toArray(new Track[audioTracks.size()])
            ));
        valid = true;
      }
      if (videoTracks != null && videoTracks.size() > 0) {
        result.addTrack(
            new AppendTrack(
                videoTracks.toArray(new Track[videoTracks.size()])
            ));
        valid = true;
      }

      // Writing is skipped when neither list has tracks, so no empty file is created.
      if (valid) {
        DefaultMp4Builder builder = new DefaultMp4Builder();
        // Chunks every two seconds, so a short part with one key frame still gets its chunk.
        builder.setFragmenter(new DefaultFragmenterImpl(2));
        Container out = builder.build(result);

        RandomAccessFile ram =
            new RandomAccessFile(destFile, "rw");
        try {
          // An earlier, longer merge must not leave its tail behind.
          ram.setLength(0);
          FileChannel fc = ram.getChannel();
          out.writeContainer(fc);
          fc.close();
        } finally {
          ram.close();
        }
      } else {
        error = new Exception("Nothing to write to the file");
        return null;
      }
      return destFile;
    } catch (IOException e) {
      e.printStackTrace();
      error = e;
      return null;
    } catch (NullPointerException e) {
      e.printStackTrace();
      error = e;
      return null;
    }
  }

  /**
   * Returns the size key whose video tracks have the longest total duration.
   */
  private static String pickLongestVideoKey(
      final HashMap<String, HashMap<String, List<Track>>> trackMap) {
    // Durations are summed in timescale units and are not converted to seconds. Groups with
    // different timescales are compared by raw counts.
    long trackLength = 0;
    String trackKey = "";
    for (String key : trackMap.keySet()) {
      List<Track> tracks = trackMap.get(key).get("vide");
      if (tracks != null) {
        long size = 0;
        for (Track track : tracks) {
          long duration = 0;
          for (long delta : track.getSampleDurations()) {
            duration += delta;
          }
          size += duration;
        }
        // A strict comparison keeps the first key found on ties, and that depends on HashMap
        // iteration order.
        if (size > trackLength) {
          trackLength = size;
          trackKey = key;
        }
      }
    }
    return trackKey;
  }

  @Override
  protected final String doInBackground(final Void... params) {
    return merge();
  }

  @Override
  protected final void onPostExecute(final String result) {
    if (error != null) {
      listener.onMergeFailed(clip, error);
    } else {
      listener.onMergeFinished(clip, result);
    }
  }
}
