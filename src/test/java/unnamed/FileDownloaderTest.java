/*
 * Requests all three files at once through the FileDownloader singleton and records every callback
 * into lists. It waits until three paths arrive or any failure appears. Runs of repeated progress
 * events are then collapsed to show that one file's progress never interleaves with another's. The
 * saved bytes are compared with the server's copies, and the percentages are checked to rise and
 * end at 99. Two more tests call ResponseBodySaver with a path in a missing folder, and cancel a
 * download straight after starting it, then pump the main looper for a second to see that no
 * callback fires.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * The three dubbing files arrive whole and in order, one after another even when asked for at
 * once; progress gives the combined percentage CushionActivity computes (each file a third, never
 * going back, 99 at the end); results come on the main thread; cancel() drops the download
 * without a callback; a body that cannot be saved gives no file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The array position is the index that picks each file's third of the combined percentage.
     */
    private static final String[] FILES = {"clip1.mp4", "bgm2.mp3", "d3.srt"};

    @Test
    public void filesComeWholeInOrderWithCombinedProgress() throws Exception {
        // These lists are synchronized because callbacks may add to them while waitFor reads them.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        List<Integer> percents = Collections.synchronizedList(new ArrayList<>());
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < FILES.length; i++) {
            final int index = i;
            // all three are asked for at once: the downloader must still take them one by one
            FileDownloader.getInstance().download(stub.url("files/" + FILES[i]), new DownloadCallback() {
                @Override
                public void onSuccess(String filePath) {
                    assertTrue(Looper.myLooper() == Looper.getMainLooper());
                    events.add("done " + index);
                    paths.add(filePath);
                }

                @Override
                public void onFailure(String msg) {
                    events.add("fail " + index + " " + msg);
                }

                // Example: file 1 at half gives 50 / 3 = 16, plus 1 * 100 / 3 = 33, so 49. File 2
                // complete gives 100 / 3 = 33 plus 66, so 99, which is the last value asserted.
                @Override
                public void onProgress(long total, long current) {
                    // The reported total must be the full byte length of the server's copy of this
                    // file.
                    assertEquals(new File("stubs/server/files/" + FILES[index]).length(), total);
                    events.add("progress " + index);
                    // CushionActivity's arithmetic
                    percents.add((int) (current * 100 / total) / 3 + index * 100 / 3);
                }
            });
        }
        // Events is copied before streaming so the check does not iterate a list that callbacks
        // may still be changing.
        StubServerRule.waitFor(() -> paths.size() == 3 || new ArrayList<>(events).stream().anyMatch(e -> e.startsWith("fail")));

        // no file's bytes arrive before the previous file's are all in; results come in order
        List<String> progress = new ArrayList<>();
        List<String> done = new ArrayList<>();
        for (String e : events) {
            // A progress event is kept only when it differs from the last one kept, so a run
            // collapses to one entry. If file 0 reported again after file 1, the list would not
            // equal the expected three.
            if (e.startsWith("progress") && (progress.isEmpty() || !progress.get(progress.size() - 1).equals(e))) {
                progress.add(e);
            } else if (!e.startsWith("progress")) {
                // Done and fail events keep their arrival order, so a failure or an out-of-order
                // finish breaks the next equality.
                done.add(e);
            }
        }
        assertEquals(java.util.Arrays.asList("progress 0", "progress 1", "progress 2"), progress);
        assertEquals(java.util.Arrays.asList("done 0", "done 1", "done 2"), done);
        for (int i = 0; i < FILES.length; i++) {
            // Path i belongs to file i because the done order was just asserted as 0, 1, 2.
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + FILES[i]).toPath()),
                    Files.readAllBytes(new File(paths.get(i)).toPath()));
        }
        // Each percentage must be at least the one before it.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i) >= percents.get(i - 1));
        }
        assertEquals(99, (int) percents.get(percents.size() - 1));
    }

    @Test
    public void aBodyThatCannotBeSavedGivesNoFile() {
        // No test creates the "gone" folder, so the saver cannot write the file at this path.
        File noFolder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/clip1.mp4");
        assertNull(ResponseBodySaver.saveToFile(noFolder.getPath(), ResponseBody.create(MediaType.parse("video/mp4"), new byte[10])));
    }

    @Test
    public void cancelDropsTheDownload() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        FileDownloader.getInstance().download(stub.url("files/bgm1.mp3"), new DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                events.add("done");
            }

            @Override
            public void onFailure(String msg) {
                events.add("fail");
            }

            @Override
            public void onProgress(long total, long current) {
            }
        });
        // Cancel runs before the main looper is pumped, so no answer has been delivered yet.
        FileDownloader.getInstance().cancel();
        // The test uses a fixed one-second window instead of waitFor, because the expected outcome
        // is that no event arrives at all.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.isEmpty());
    }
}
