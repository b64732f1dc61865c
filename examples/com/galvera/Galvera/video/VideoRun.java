/*
 * Exercises MediaStore, MergeTask and TrimTask on real MP4 files under Robolectric. Three sample
 * files are copied to paths the store allocates, the two video parts are merged, and the merged
 * file and the microphone clip are trimmed over several second ranges, one of them reversed.
 * finish runs each task to completion and then idles the main looper, so its callback fires before
 * the next step. print reopens each output with mp4parser and reports each track's sample count
 * and duration. The merge callback stores its path in merged, and the trims read it from a second
 * store.
 */
package com.galvera.Galvera.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host app's part: records two parts, merges them, trims the result and a microphone clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoRun {
    /**
     * Relative path, so the run must start in the directory that holds src/test/resources.
     */
    static final Path MEDIA = Paths.get("src/test/resources/media");

    @Test
    public void run() throws Exception {
        String dir = Files.createTempDirectory("clips").toString();
        MediaStore store = new MediaStore(dir);
        // Each sample is copied to a fresh path that the store hands out for its kind; the loop
        // below lists the video paths.
        Files.copy(MEDIA.resolve("part1.mp4"), Paths.get(store.createFilePath(MediaKind.VIDEO)));
        Files.copy(MEDIA.resolve("part2.mp4"), Paths.get(store.createFilePath(MediaKind.VIDEO)));
        Files.copy(MEDIA.resolve("mic.mp4"), Paths.get(store.createFilePath(MediaKind.MICROPHONE)));
        for (String part : store.getFilePaths(MediaKind.VIDEO)) print("part", part);

        // One-element array so the anonymous callback can write the path; it stays null if the
        // merge fails.
        final String[] merged = new String[1];
        finish(new MergeTask(store, MediaKind.VIDEO, new MergeCallback() {
            public void onMergeFinished(MediaKind kind, String path) { merged[0] = path; print("merged " + kind, path); }
            public void onMergeFailed(MediaKind kind, Exception error) { System.out.println("merge failed: " + error); }
        }));

        MediaStore result = new MediaStore(dir + "/result");
        // The merged path is put into the VIDEO list of a second store under result, which the
        // first two trims read.
        result.getFilePaths(MediaKind.VIDEO).add(merged[0]);
        System.out.println("> trim the merged video to [1.2, 3.6] s");
        finish(new TrimTask(result, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, 1.2, 3.6, callback()));
        System.out.println("> trim the merged video to [2.1, 2.9] s (one key frame)");
        finish(new TrimTask(result, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, 2.1, 2.9, callback()));
        System.out.println("> trim the microphone clip to [0.5, 2.0] s");
        finish(new TrimTask(store, MediaKind.MICROPHONE, MediaKind.MICROPHONE_TRIMMED, 0.5, 2.0, callback()));
        System.out.println("> trim the microphone clip to [2.0, 1.0] s");
        // Start after end (2.0 to 1.0); the output shows which callback TrimTask chooses for a
        // reversed range.
        finish(new TrimTask(store, MediaKind.MICROPHONE, MediaKind.MICROPHONE_TRIMMED, 2.0, 1.0, callback()));
    }

    static TrimCallback callback() {
        return new TrimCallback() {
            public void onTrimFinished(MediaKind kind, String path) { print("trimmed " + kind, path); }
            public void onTrimFailed() { System.out.println("trim failed"); }
        };
    }

    /**
     * execute() starts the task and get() blocks until its background work returns; onPostExecute
     * is posted to the main looper, so idle() makes the callback run before finish returns.
     */
    static void finish(AsyncTask<Void, Void, String> task) throws Exception {
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String what, String path) {
        try {
            Movie movie = MovieCreator.build(path);
            StringBuilder line = new StringBuilder(what + ": " + path);
            double longest = 0;
            for (Track track : movie.getTracks()) {
                long units = 0;
                // Duration is the sum of sample deltas in track units divided by the timescale;
                // for example, 90 samples of 1000 units at timescale 30000 give 3.00 s.
                for (long delta : track.getSampleDurations()) units += delta;
                double seconds = (double) units / track.getTrackMetaData().getTimescale();
                // The reported duration is that of the longest track.
                longest = Math.max(longest, seconds);
                line.append(String.format("%n  track %s, %d samples, %.2f s", track.getHandler(), track.getSamples().size(), seconds));
            }
            System.out.println(line.append(String.format("%n  duration %.2f s", longest)));
        } catch (Exception e) {
            System.out.println(what + ": " + path + " unreadable: " + e);
        }
    }
}
