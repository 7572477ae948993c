/*
 * Uses the video compression service through its AIDL binder, with a MockWebServer serving the
 * resource list, per-id download URLs and the library files. The callback records every event as a
 * line of text in a thread-safe list. It counts down a latch on each terminal event (success,
 * error or cancel), so a test can wait for a compression running on another thread. The volatile
 * fields let a test change what the dispatcher thread reads: the status of file and list replies
 * and the body of download replies.
 */
package com.miui.gallery2transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.miui.gallery2transcode.aidl.ICompressCallback;
import com.miui.gallery2transcode.aidl.IVideoCompress;
import com.miui.gallery2transcode.aidl.Resolution;
import com.miui.gallery2transcode.service.VideoCompressService;
import com.miui.gallery2transcode.utils.DownloadCallback;
import com.miui.gallery2transcode.utils.SoDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The video compression service used through its binder, against a loopback resource server. */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Resource list the server returns: the two library names, with the ids under which the
     * download endpoint is then queried.
     */
    private final String listBody = "{\"data\":{\"resourceList\":[{\"id\":\"1\",\"text\":\"libc++_shared_old.so\"},{\"id\":\"2\",\"text\":\"libtranscode.so\"}]}}";
    private volatile int fileCode = 200;
    private volatile int listCode = 200;
    private volatile String urlReply;
    private IVideoCompress service;

    private final ICompressCallback callback = new ICompressCallback.Stub() {
        @Override
        public void onProgress(String taskId, int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onSuccess(String taskId, Intent intent) {
            events.add("success " + intent.getData());
            done.countDown();
        }

        @Override
        public void onError(String taskId, int errorType) {
            events.add("error " + errorType);
            done.countDown();
        }

        @Override
        public void onCancel(String taskId) {
            events.add("cancel");
            done.countDown();
        }

        @Override
        public void onProbeResult(String taskId, int recommendIndex, List<Resolution> datas) {
            events.add("probe " + recommendIndex + " " + datas.size());
        }

        @Override
        public void onDownloadStart(String taskId) {
            events.add("download start");
        }

        @Override
        public void onDownloadProgress(String taskId, int progress) {
            events.add("download " + progress);
        }

        @Override
        public void onDownloadFinish(String taskId, boolean isSuccess, int errorCode) {
            events.add("finish " + isSuccess + " " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/info/v2")) {
                    return new MockResponse().setResponseCode(listCode).setBody(listBody);
                }
                if (path.startsWith("/download")) {
                    String id = request.getRequestUrl().queryParameter("id");
                    // Unless urlReply replaces it, the download reply is JSON whose url points
                    // back at /files/<id> on this server.
                    return new MockResponse().setBody(urlReply != null ? urlReply : "{\"data\":{\"url\":\"" + server.url("/files/" + id) + "\"}}");
                }
                if (path.startsWith("/files/")) {
                    return new MockResponse().setResponseCode(fileCode).setBody("ELF library " + path);
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // commit writes synchronously, so the server URL is stored before the service is built
        // below.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("resource_server", server.url("/").toString()).commit();
        // asInterface on an in-process binder returns the service's own stub, so calls run
        // directly on the test thread.
        service = IVideoCompress.Stub.asInterface(
                Robolectric.buildService(VideoCompressService.class).create().get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Writes one-byte files under both library names in the app's libs directory, which prepare
     * treats as already installed.
     */
    private void installLibraries() throws Exception {
        File dir = app.getDir("libs", Context.MODE_PRIVATE);
        for (String name : new String[]{"libc++_shared_old.so", "libtranscode.so"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(1);
            }
        }
    }

    private static Intent video(Uri uri) {
        return new Intent().setData(uri);
    }

    @Test
    public void prepareWithLibrariesPresent() throws Exception {
        installLibraries();
        String taskId = service.prepare(video(Uri.parse("content://media/video/clip.mp4")), 1, callback);
        assertTrue(taskId.matches("TASK_\\d+_\\d+"));
        // With both files present prepare only reports a successful finish with code 1000; no
        // download events occur.
        assertEquals(List.of("finish true 1000"), events);
    }

    @Test
    public void prepareDownloadsTheLibrariesOrTellsWhyNot() throws Exception {
        // With no library files prepare downloads them: it reports a start, progress up to 100 and
        // a successful finish with code 0, and the file lands in libs.
        service.prepare(video(Uri.parse("content://media/video/clip.mp4")), 1, callback);
        assertEquals("download start", events.get(0));
        assertTrue(events.contains("download 100"));
        assertEquals("finish true 0", events.get(events.size() - 1));
        assertTrue(new File(app.getDir("libs", Context.MODE_PRIVATE), "libtranscode.so").isFile());

        events.clear();
        new File(app.getDir("libs", Context.MODE_PRIVATE), "libtranscode.so").delete();
        // With a library missing and no active network, prepare fails at once with code 1007 and
        // sends no download events.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        service.prepare(video(Uri.parse("content://media/video/clip.mp4")), 1, callback);
        assertEquals(List.of("finish false 1007"), events);
    }

    @Test
    public void startCompressesAProbedVideo() throws Exception {
        installLibraries();
        File source = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[20000]);
        }
        // A file of the same name that the app keeps is not overwritten by the copy.
        File kept = new File(app.getFilesDir(), "clip.mp4");
        Files.write(kept.toPath(), "kept".getBytes());
        // prepare copies the source to files/source, so the metadata is registered under that
        // copy's path; the shadow retriever then reports 1920 by 1080.
        String copied = new File(app.getFilesDir(), "source/clip.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(copied), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(copied), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        String taskId = service.prepare(video(Uri.fromFile(source)), 1, callback);
        service.start(taskId, 1280, 720);
        // start runs asynchronously; the latch waits up to ten seconds for the terminal callback.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // For a 1920 by 1080 source the probe offers three resolutions and recommends index 1.
        assertTrue(events.contains("probe 1 3"));
        assertTrue(events.contains("progress 100"));
        String last = events.get(events.size() - 1);
        // The result is handed out as a content URI under the service's file provider authority.
        // The output file sits in files/compressed, named with the prefix compressed_ followed by
        // the source name.
        assertTrue(last, last.startsWith("success content://com.miui.gallery2transcode.fileprovider/"));
        assertTrue(new File(app.getFilesDir(), "compressed/compressed_clip.mp4").isFile());
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));
        // deleteFile takes names relative to the files directory and returns false for one
        // containing "..".
        assertFalse(service.deleteFile("../x"));
        assertTrue(service.deleteFile("source/clip.mp4"));
    }

    @Test
    public void downloaderErrorCodes() {
        SoDownloader downloader = new SoDownloader(app);
        int[] code = new int[1];
        DownloadCallback errors = new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onError(int errorCode, String message) {
                code[0] = errorCode;
            }
        };
        // Each failing setting stays in force for the calls after it. An unknown name gives 1002,
        // a 404 file gives 1005 (also passed to onError), and a reply without a url gives 1003. A
        // failing list request gives 1001 even though the url and file replies are still broken.
        assertEquals(1002, downloader.downloadSoSync("libmissing.so", errors));
        fileCode = 404;
        assertEquals(1005, downloader.downloadSoSync("libtranscode.so", errors));
        assertEquals(1005, code[0]);
        urlReply = "{}";
        assertEquals(1003, downloader.downloadSoSync("libtranscode.so", errors));
        listCode = 500;
        assertEquals(1001, downloader.downloadSoSync("libtranscode.so", errors));
        assertEquals(1001, code[0]);
    }
}
