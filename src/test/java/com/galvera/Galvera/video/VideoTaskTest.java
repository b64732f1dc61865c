/*
 * Tests MergeTask and TrimTask on real MP4 resources. Each test copies files from /media into a
 * MediaStore under a temporary directory, runs a task to completion, then drains the main looper
 * so that its callbacks land in outcome. Results are read back with mp4parser: each track's sample
 * durations are summed over its timescale, and the video sample sizes are compared in order. A
 * merge is expected to write video.mp4 in the store directory, and a trim to add a path to the
 * target kind's list.
 */
package com.galvera.Galvera.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTaskTest {
    MediaStore store;
    /**
     * Records callbacks as "<kind> <path>", "<kind> failed" or "failed".
     */
    List<String> outcome = new ArrayList<String>();

    MergeCallback merged = new MergeCallback() {
        public void onMergeFinished(MediaKind kind, String path) { outcome.add(kind + " " + path); }
        public void onMergeFailed(MediaKind kind, Exception error) { outcome.add(kind + " failed"); }
    };
    TrimCallback trimmed = new TrimCallback() {
        public void onTrimFinished(MediaKind kind, String path) { outcome.add(kind + " " + path); }
        public void onTrimFailed() { outcome.add("failed"); }
    };

    @Before
    public void setUp() throws Exception {
        store = new MediaStore(Files.createTempDirectory("store").toString());
    }

    void add(MediaKind kind, String name) throws Exception {
        // Copies a resource to a new path from createFilePath, so the copy then appears among that
        // kind's paths.
        Files.copy(getClass().getResourceAsStream("/media/" + name), Paths.get(store.createFilePath(kind)));
    }

    void run(AsyncTask<Void, Void, String> task) throws Exception {
        // get() waits for the background result, and idling the main looper then runs the
        // callbacks posted to it.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Seconds of each track of the movie at path, by handler
    static String durations(String path) throws Exception {
        Movie movie = MovieCreator.build(path);
        StringBuilder out = new StringBuilder();
        for (Track track : movie.getTracks()) {
            // Sample durations are summed in timescale units; for example, 90000 units at a
            // timescale of 90000 print as 1.0.
            long units = 0;
            for (long delta : track.getSampleDurations()) units += delta;
            out.append(String.format("%s %.1f ", track.getHandler(), (double) units / track.getTrackMetaData().getTimescale()));
        }
        return out.toString().trim();
    }

    // The sizes of the video samples of the movie at path, in order
    static List<Long> videoSamples(String path) throws Exception {
        List<Long> sizes = new ArrayList<Long>();
        for (Track track : MovieCreator.build(path).getTracks()) {
            // Only tracks with handler vide are counted, so audio samples are ignored.
            if (track.getHandler().equals("vide")) for (com.googlecode.mp4parser.authoring.Sample s : track.getSamples()) sizes.add(s.getSize());
        }
        return sizes;
    }

    String merge(String... parts) throws Exception {
        // A fresh store per call keeps the parts of an earlier merge out of this one.
        store = new MediaStore(Files.createTempDirectory("store").toString());
        for (String part : parts) add(MediaKind.VIDEO, part);
        run(new MergeTask(store, MediaKind.VIDEO, merged));
        return store.getDirectoryPath() + "/video.mp4";
    }

    @Test
    public void mergeJoinsThePartsInOrder() throws Exception {
        String path = merge("part1.mp4", "part2.mp4");
        assertEquals("[VIDEO " + path + "]", outcome.toString());
        assertEquals("soun 8.3 vide 8.0", durations(path));
        List<Long> first = videoSamples(getClass().getResource("/media/part1.mp4").getPath());
        List<Long> second = videoSamples(getClass().getResource("/media/part2.mp4").getPath());
        List<Long> joined = new ArrayList<Long>(first);
        joined.addAll(second);
        // Matching the exact sample sizes shows the parts are joined back to back in the order
        // they were added; reversing the order reverses the samples.
        assertEquals(joined, videoSamples(path));
        joined = new ArrayList<Long>(second);
        joined.addAll(first);
        assertEquals(joined, videoSamples(merge("part2.mp4", "part1.mp4")));
    }

    @Test
    public void aShorterReMergeReplacesTheWholeFile() throws Exception {
        // fresh is the size of a merge of large.mp4 alone.
        long fresh = new File(merge("large.mp4")).length();
        add(MediaKind.VIDEO, "part1.mp4");
        run(new MergeTask(store, MediaKind.VIDEO, merged));
        // Removing part1 from the store's list leaves only large.mp4. The third merge must then be
        // exactly fresh bytes, so nothing from the longer second output may remain past its end.
        store.getFilePaths(MediaKind.VIDEO).remove(1);
        String path = store.getDirectoryPath() + "/video.mp4";
        run(new MergeTask(store, MediaKind.VIDEO, merged));
        assertEquals(fresh, new File(path).length());
        assertTrue(videoSamples(path).size() > 0);
    }

    @Test
    public void mergeWritesOnlyTheSizeGroupWithTheMostVideo() throws Exception {
        add(MediaKind.VIDEO, "large.mp4");
        add(MediaKind.VIDEO, "part2.mp4");
        run(new MergeTask(store, MediaKind.VIDEO, merged));
        // Only 2.0 s of video is written, not the sum of both parts.
        assertEquals("soun 2.1 vide 2.0", durations(store.getDirectoryPath() + "/video.mp4"));
    }

    @Test
    public void mergeOfNothingOrOfUnreadablePartsFails() throws Exception {
        // No parts at all, then a single empty file: both runs must report failure and leave no
        // video.mp4.
        run(new MergeTask(store, MediaKind.VIDEO, merged));
        Files.write(Paths.get(store.createFilePath(MediaKind.VIDEO)), new byte[0]);
        run(new MergeTask(store, MediaKind.VIDEO, merged));
        assertEquals("[VIDEO failed, VIDEO failed]", outcome.toString());
        assertTrue(!new File(store.getDirectoryPath() + "/video.mp4").exists());
    }

    @Test
    public void trimSnapsTheRangeToKeyFramesAndCreatesTheOutputPath() throws Exception {
        add(MediaKind.VIDEO, "part1.mp4");
        // Asking for 1.4 to 4.6 s, a span of 3.2 s, yields 4.0 s of video, so the range is not cut
        // literally.
        run(new TrimTask(store, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, 1.4, 4.6, trimmed));
        String path = store.getFilePaths(MediaKind.VIDEO_TRIMMED).get(0);
        assertEquals("[VIDEO_TRIMMED " + path + "]", outcome.toString());
        assertEquals("vide 4.0 soun 4.1", durations(path));

        run(new TrimTask(store, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, 2.1, 2.9, trimmed));
        // This reads the path of the first trim.
        assertTrue(videoSamples(path).size() > 0);
    }

    @Test
    public void badRangesAndMissingSourceFail() throws Exception {
        // No source, an empty range, a negative start and a 0.2 s range each fail, and none of
        // them leaves a trimmed path.
        run(new TrimTask(store, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, 0, 1, trimmed));
        add(MediaKind.VIDEO, "part1.mp4");
        run(new TrimTask(store, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, 2, 2, trimmed));
        run(new TrimTask(store, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, -1, 2, trimmed));
        run(new TrimTask(store, MediaKind.VIDEO, MediaKind.VIDEO_TRIMMED, 1.1, 1.3, trimmed));
        assertEquals("[failed, failed, failed, failed]", outcome.toString());
        assertTrue(store.getFilePaths(MediaKind.VIDEO_TRIMMED).isEmpty());
    }

    @Test
    public void aFailedWriteForgetsTheCreatedPath() throws Exception {
        add(MediaKind.MICROPHONE, "mic.mp4");
        // elsewhere shares the real microphone file but points at a directory that is deleted
        // before the trim, so writing the output fails.
        MediaStore elsewhere = new MediaStore(store.getDirectoryPath() + "/gone");
        elsewhere.getFilePaths(MediaKind.MICROPHONE).add(store.getFilePaths(MediaKind.MICROPHONE).get(0));
        new File(elsewhere.getDirectoryPath()).delete();
        run(new TrimTask(elsewhere, MediaKind.MICROPHONE, MediaKind.MICROPHONE_TRIMMED, 0.5, 2.0, trimmed));
        assertEquals("[failed]", outcome.toString());
        assertTrue(elsewhere.getFilePaths(MediaKind.MICROPHONE_TRIMMED).isEmpty());
    }

    @Test
    public void microphoneIsCutAtSampleBoundaries() throws Exception {
        add(MediaKind.MICROPHONE, "mic.mp4");
        // Cutting from the sample at 0.384 s up to the one at 1.92 s spans 1.536 s, which is 12
        // samples of 0.128 s each.
        run(new TrimTask(store, MediaKind.MICROPHONE, MediaKind.MICROPHONE_TRIMMED, 0.5, 2.0, trimmed));
        Movie movie = MovieCreator.build(store.getFilePaths(MediaKind.MICROPHONE_TRIMMED).get(0));
        // 0.128 s samples: the cut runs from the sample starting at 0.384 s to the one at 1.92 s
        assertEquals(12, movie.getTracks().get(0).getSamples().size());
    }
}
