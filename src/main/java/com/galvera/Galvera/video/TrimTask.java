package com.galvera.Galvera.video;

import android.os.AsyncTask;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Cuts the range [startTime, endTime] in seconds out of the first file of sourceClip and writes it
 * to the first path of outputClip, creating that path if needed.
 */
public class TrimTask extends AsyncTask<Void, Void, String> {
  private MediaStore store;
  private MediaKind sourceClip;
  private MediaKind outputClip;
  private Exception error;
  private TrimCallback listener;
  private double startTime;
  private double endTime;

  public TrimTask(final MediaStore inputStore,
                  final MediaKind input,
                  final MediaKind output,
                  double start,
                  double end,
                  TrimCallback cb) {
    store = inputStore;
    sourceClip = input;
    outputClip = output;
    listener = cb;
    startTime = start;
    endTime = end;
  }

  /**
   * Trims the given video.
   */
  private String trim() {
    String result = null;
    String sourceFile = null;
    Movie movie;
    Container out;
    try {
      // Make sure a source file is known
      if (sourceClip != null) {
        ArrayList<String> paths = store.getFilePaths(sourceClip);
        if (paths.size() > 0) {
          sourceFile = paths.get(0);
        }
      }
      if (sourceFile == null) {
        // The error field is still null here, so the exception carries no cause.
        throw new Exception("Source filename is null", error);
      }

      // Make sure that the desired time range is valid
      if (startTime >= endTime) {
        throw new Exception("End time must be greater than the start time");
      }
      if (startTime < 0) {
        throw new Exception("Start time cannot be negative");
      }

      // Microphone clips are assumed to hold exactly one audio track and are cut at sample
      // boundaries without key-frame snapping.
      if (sourceClip == MediaKind.MICROPHONE ||
          sourceClip == MediaKind.MICROPHONE_TRIMMED) {
        movie = openMovie(store.getFilePaths(sourceClip).get(0));
        List<Track> originalTracks = movie.getTracks();
        assert originalTracks.size() == 1;
        Track audioTrack = movie.getTracks().get(0);
        double duration = 0;
        double lastTime = 0;
        long startSample = -1;
        long currentSample = 0;
        long endSample = -1;
        movie.setTracks(new LinkedList<Track>());
        for (int i = 0; i < audioTrack.getSampleDurations().length; i += 1) {
          long delta = audioTrack.getSampleDurations()[i];
          // This skips the first sample and any zero-length samples, so a sample only counts once
          // time has moved forward. The result is the last sample that starts at or before the
          // bound. Example: with 0.5 s samples and startTime 1.2, samples start at 0, 0.5, 1.0,
          // 1.5, so startSample is 2.
          if (duration > lastTime) {
            if (duration <= startTime) {
              // If we are within the start region, the last
              // seen sample will be our starting point
              startSample = currentSample;
            }
            if (duration <= endTime) {
              // Same as above for the end time
              endSample = currentSample;
            }
          }
          lastTime = duration;
          double deltaSeconds = ((double) delta) / audioTrack.getTrackMetaData().getTimescale();
          duration += deltaSeconds;
          currentSample += 1;
        }
        // If the bound falls before the second sample's start, the range falls back to the start
        // or to the whole track.
        if (startSample < 0) {
          startSample = 0;
        }
        if (endSample < 0) {
          endSample = currentSample;
        }
        movie.addTrack(new AppendTrack(
            new CroppedTrack(
                audioTrack,
                startSample,
                endSample)));
        // A build failure is reported with its cause.
        try {
          out = build(movie);
        } catch (Exception e) {
          throw new Exception("Building the trimmed movie failed", e);
        }
      } else {
        /* Attempt to snap the end times to
         * the closest A/V sync points (key frames)
         */
        movie = openMovie(sourceFile);
        List<Track> originalTracks = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());
        Track syncTrack = findSyncTrack(originalTracks);
        if (syncTrack == null) {
          throw new Exception("No track with sync samples was found");
        }
        startTime = snapToSyncSample(syncTrack, startTime);
        endTime = snapToSyncSample(syncTrack, endTime);
        // Both bounds can snap to the same key frame, which leaves an empty range.
        if (startTime >= endTime) {
          throw new Exception("Trimming range was too short");
        }
        // Each track is cut by its own timescale, so audio and video samples line up only as
        // closely as their sample durations allow.
        for (Track t : originalTracks) {
          double duration = 0;
          double lastTime = 0;
          long startSample = -1;
          long currentSample = 0;
          long endSample = -1;
          for (int i = 0; i < t.getSampleDurations().length; i += 1) {
            long delta = t.getSampleDurations()[i];
            if (duration > lastTime) {
              if (duration <= startTime) {
                // If we are within the start region, the last
                // seen sample will be our starting point
                startSample = currentSample;
              }
              if (duration <= endTime) {
                // Same as above for the end time
                endSample = currentSample;
              }
            }
            lastTime = duration;
            double deltaSeconds = ((double) delta) / t.getTrackMetaData().getTimescale();
            duration += deltaSeconds;
            currentSample += 1;
          }
          if (startSample < 0) {
            startSample = 0;
          }
          if (endSample < 0) {
            endSample = currentSample;
          }
          movie.addTrack(new AppendTrack(
              new CroppedTrack(
                  t,
                  startSample,
                  endSample)));
        }
        out = build(movie);
      }
      FileOutputStream fos = null;
      FileChannel fc = null;
      try {
        if (outputClip != null) {
          ArrayList<String> paths = store.getFilePaths(outputClip);
          if (paths.size() > 0) {
            result = paths.get(0);
          } else {
            result = store.createFilePath(outputClip);
          }
        }
        if (result == null) {
          throw new Exception("Destination filename is null", error);
        }
        fos = new FileOutputStream(new File(result));
        fc = fos.getChannel();
        out.writeContainer(fc);
      } catch (Exception e) {
        // Forget the destination path before failing
        if (result != null) {
          store.removeFilePath(outputClip, result);
        }
        throw new Exception("Saving trimmed video to a file failed", e);
      } finally {
        // The channel and the stream are both closed even when the write fails; a close error
        // replaces any earlier exception.
        if (fc != null) {
          fc.close();
        }
        if (fos != null) {
          fos.close();
        }
      }
    } catch (Exception e) {
      error = e;
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  // Chunks every two seconds, so a short cut with one key frame still gets its chunk.
  private static Container build(final Movie movie) {
    DefaultMp4Builder builder = new DefaultMp4Builder();
    builder.setFragmenter(new DefaultFragmenterImpl(2));
    return builder.build(movie);
  }

  /**
   * Finds the first track that has sync samples in it.
   */
  private static Track findSyncTrack(final List<Track> tracks) {
    for (Track track : tracks) {
      if (track.getSyncSamples() != null
          && track.getSyncSamples().length > 0) {
        return track;
      }
    }
    return null;
  }

  /**
   * Snaps the given time to the nearest sync sample time of the track.
   * @param reference track to inspect
   * @param time time to match
   */
  private static double snapToSyncSample(final Track reference, final double time) {
    // Times at or below zero snap to the start of the track.
    if (time > 0) {
      // Entry k holds the start time in seconds of the k-th sync sample. getSyncSamples must be
      // sorted ascending for the binary search to work.
      double[] syncSamples = new double[reference.getSyncSamples().length];
      long currentSample = 0;
      double currentTime = 0;
      for (int i = 0; i < reference.getSampleDurations().length; i += 1) {
        long delta = reference.getSampleDurations()[i];
        if (Arrays.binarySearch(
            reference.getSyncSamples(),
            currentSample + 1) >= 0) {
          // samples always start with 1 but we start with 0 therefore +1
            syncSamples[
                Arrays.binarySearch(reference.getSyncSamples(), currentSample + 1)] = currentTime;
        }
        currentTime += ((double) delta) / reference.getTrackMetaData().getTimescale();
        currentSample += 1;
      }
      double previousSync = 0;
      for (double syncSample : syncSamples) {
        if (syncSample > time) {
          // Picks whichever neighbouring sync time is closer; on a tie the earlier one wins.
          // Example: with sync samples at 0, 2 and 4 s, a time of 3.1 gives 4 and 3.0 gives 2.
          if (syncSample - time < Math.abs(previousSync - time)) {
            return syncSample;
          } else {
            return previousSync;
          }
        }
        previousSync = syncSample;
      }
      // A time after the last sync sample snaps to that last sync sample.
      return syncSamples[syncSamples.length - 1];
    } else {
      return 0;
    }
  }


  /**
   * Opens a movie file.
   * @param filePath path to the movie
   */
  private static Movie openMovie(final String filePath) throws IOException {
    Movie result = null;
    try {
      FileDataSourceImpl dataSource = new FileDataSourceImpl(new File(filePath));
      IsoFile isoFile = new IsoFile(dataSource);
      List<IsoFile> allFiles = new LinkedList<IsoFile>();
      result = new Movie();
      for (Iterator<TrackBox> iterator = isoFile.getMovieBox().getBoxes(TrackBox.class).iterator();
           iterator.hasNext();) {
        result.addTrack(
            new Mp4TrackImpl(filePath,
                iterator.next(), allFiles.toArray(new IsoFile[allFiles.size()])));
      }
      result.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());
    } catch (NullPointerException e) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  @Override
  protected String doInBackground(final Void... params) {
    return trim();
  }

  /**
   * Called on the UI thread.
   * @param result actual result passed from the backround task
   */
  @Override
  protected void onPostExecute(final String result) {
    // Failure gives no details to the listener, and a missing listener is ignored.
    if (error != null) {
      if (listener != null) {
        listener.onTrimFailed();
      }
    } else {
      if (listener != null) {
        listener.onTrimFinished(outputClip, result);
      }
    }
  }
}
