/*
 * Checks downloads end to end: a page download renamed and followed row by row, then the downloads
 * and category pages over files written straight into the app's download folder. Files are created
 * with chosen sizes and modification times so list order and category totals are fixed; names put
 * in SourcePrefs' no-delete list stand for rows removed only from the list. setUp makes the pages'
 * AsyncTask scans run synchronously, and the first test alone puts real threads back. Rename and
 * delete dialogs are separate activities whose results are passed back with receiveResult, and
 * row() lays the RecyclerView out so each row has a holder to read.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.sun.net.httpserver.HttpServer;
import com.tools.dminibrowser.adapter.DownloadAdapter;
import com.tools.dminibrowser.model.DownloadData;
import com.tools.dminibrowser.ui.activity.DeleteDialogActivity;
import com.tools.dminibrowser.ui.activity.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.DownloadFileActivity;
import com.tools.dminibrowser.ui.activity.FileLookActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.RenameActivity;
import com.tools.dminibrowser.ui.activity.ShowImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.SourcePrefs;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Milliseconds in a day, 86,400,000, used to age files by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Set only by the test that needs a file server; tearDown stops it when present.
     */
    private HttpServer server;
    /**
     * The folder the app downloads into and scans; every test file is written here.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // The lists' folder scans run at once, so that each step can be checked without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A static field, so it is cleared before each test rather than kept from an earlier one.
        DownloadFileActivity.externalCachePath = null;
        // The same path the app uses for downloads, taken from AgentWebConfig rather than built by
        // hand.
        folder = new File(AgentWebConfig.getExternalCachePath(RuntimeEnvironment.getApplication()));
        // Created here so file() can write before the app has made the folder itself.
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aFileFromAPageLandsInTheFolderAndItsRowFollowsTheDownload() throws Exception {
        ShadowPausedAsyncTask.reset(); // the download runs on its own thread, as on a device
        // A slow file server: 3 KB (1 %) a second until the test has looked at the running row, then the rest.
        final byte[] body = new byte[300 * 1024];
        final CountDownLatch rest = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends 3 KB chunks, waiting up to 1.1 s between them; await returns true once the
                // latch is released, which ends the slow phase at once.
                int sent = 0;
                do {
                    out.write(body, sent, 3 * 1024);
                    out.flush();
                    sent += 3 * 1024;
                } while (sent < 280 * 1024 && !rest.await(1100, TimeUnit.MILLISECONDS));
                // Writes whatever is left from the current offset, e.g. 307,200 − 288,768 = 18,432
                // bytes when the cap was reached.
                out.write(body, sent, body.length - sent);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so an interrupted wait is wrapped in
                // one.
                throw new IOException(e);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf";

        MainActivity main = Host.startToHome();
        // A file of this name was once removed from the list only: downloading it again brings it back.
        SourcePrefs.addNoDeleteSource(prefs(), "q3-report.pdf");
        WebView web = Host.webView(main);
        // Feeds the page's download listener directly: URL, a user agent, no content disposition,
        // the MIME type and the length.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "test", null, "application/pdf", body.length);

        // The pop-up offers the file; its rename goes through RenameActivity before the download.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("report.pdf", text(pop, R.id.tv_title));
        pop.findViewById(R.id.iv_rename).performClick();
        Intent renameIntent = shadowOf(main).getNextStartedActivity();
        // The rename screen gets the full name, shows only the base ("report"), and the extension
        // is put back on save ("q3-report.pdf").
        assertEquals("report.pdf", renameIntent.getStringExtra("TitleApk"));
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, renameIntent).setup().get();
        EditText input = rename.findViewById(R.id.et_rename);
        assertEquals("report", input.getText().toString());
        input.setText("q3-report");
        rename.findViewById(R.id.tv_save).performClick();
        shadowOf(main).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("q3-report.pdf", text(pop, R.id.tv_title));
        pop.findViewById(R.id.tv_download).performClick();
        // Two seconds of looper time let the download thread start and the new-download dot
        // appear.
        Host.idle(java.time.Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_download_point).getVisibility());

        // The menu shows the dot too, and its Downloads entry opens the downloads page.
        main.findViewById(R.id.fl_setting).performClick();
        DialogSettingActivity menu = Robolectric.buildActivity(DialogSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_download_point).getVisibility());
        menu.findViewById(R.id.download).performClick();
        // Opening Downloads from the menu clears the dot's flag.
        assertFalse(AppSettings.isShowDownloadPoint(menu));
        DownloadFileActivity downloads = Robolectric.buildActivity(DownloadFileActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView list = downloads.findViewById(R.id.rv_download);
        // Waits until the row shows a speed, the sign that the download is running and reporting.
        Host.waitFor(() -> row(list, 0).findViewById(R.id.tv_limit).getVisibility() == View.VISIBLE);
        View row = row(list, 0);
        assertEquals("q3-report.pdf", text(row, R.id.tv_title));
        // While running, the size field holds the remaining time instead of sizes.
        assertTrue(text(row, R.id.tv_size), text(row, R.id.tv_size).matches("About \\d+s left"));
        assertTrue(text(row, R.id.tv_limit), text(row, R.id.tv_limit).matches("[\\d.]+KB/s"));
        int level = row.findViewById(R.id.fl_progress).getBackground().getLevel();
        // Drawable levels run 0 to 10000, so a level strictly between them means partly done.
        assertTrue("progress " + level, level > 0 && level < 10000);

        // Releases the server's remaining bytes so the download can finish.
        rest.countDown();
        // The speed is hidden once the row is finished.
        Host.waitFor(() -> row(list, 0).findViewById(R.id.tv_limit).getVisibility() == View.GONE);
        row = row(list, 0);
        // Done and total in KB with two decimals: 307,200 bytes / 1024 = 300.00.
        assertEquals("300.00KB/300.00KB", text(row, R.id.tv_size));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pause_start).getVisibility());
        // The bytes land under the renamed name with the full length.
        assertEquals(body.length, new File(folder, "q3-report.pdf").length());
    }

    @Test
    public void theDownloadsPageListsNewestFirstAndLeavesOutHiddenNames() throws Exception {
        long now = System.currentTimeMillis();
        file("old.txt", 10, now - 30 * DAY);
        file("new.mp3", 10, now);
        file("mid.jpg", 10, now - 2 * DAY);
        // On disk but in the no-delete list, so the scan must skip it.
        file("hidden.pdf", 10, now);
        SourcePrefs.addNoDeleteSource(prefs(), "hidden.pdf");

        DownloadFileActivity downloads = openDownloads();
        RecyclerView list = downloads.findViewById(R.id.rv_download);
        // Ordered by modification time, newest first: now, two days ago, thirty days ago.
        assertEquals(Arrays.asList("new.mp3", "mid.jpg", "old.txt"), titles(list));
        // Under the page's own tabs the list shows without AgentDownloadActivity's title bar.
        assertEquals(View.GONE, downloads.findViewById(R.id.ll_download_title).getVisibility());
    }

    @Test
    public void theFilesPageCountsEachCategoryAndOpensItsFiles() throws Exception {
        // 1000 blocks in total with 250 free and 250 available on the data directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        long now = System.currentTimeMillis();
        file("a.jpg", 2048, now - 30 * DAY);
        file("b.png", 1024, now);
        file("c.mp4", 1024, now);
        file("d.zip", 1024, now);
        file("e.jpg", 1024, now);
        file("f.xyz", 512, now);
        SourcePrefs.addNoDeleteSource(prefs(), "e.jpg");

        DownloadFileActivity downloads = openDownloads();
        downloads.findViewById(R.id.tv_history).performClick();
        idle();
        TextView space = downloads.findViewById(R.id.tv_space_size);
        assertTrue(space.getText().toString(), space.getText().toString().startsWith("Free space:"));
        // The bar's clip level is the used share: (1000 − 250) / 1000 × 10000 = 7500.
        assertEquals(7500, ((ClipDrawable) space.getBackground()).getLevel());
        RecyclerView grid = downloads.findViewById(R.id.rv_file);
        List<String> cells = new ArrayList<>();
        // The seven category cells, read in their fixed order.
        for (int i = 0; i < 7; i++) {
            View cell = row(grid, i);
            cells.add(text(cell, R.id.tv_type) + ": " + text(cell, R.id.tv_item));
        }
        // Pictures are a.jpg 2048 + b.png 1024 = 3072 bytes = 3.00KB; e.jpg is hidden and not
        // counted; the unknown .xyz goes to Others, shown in bytes as 512B.
        assertEquals(Arrays.asList("Apps: 0 items, 0B", "Pictures: 2 items, 3.00KB", "Videos: 1 items, 1.00KB",
                "Documents: 0 items, 0B", "Archives: 1 items, 1.00KB", "Music: 0 items, 0B", "Others: 1 items, 512B"), cells);

        // Cell 1 is Pictures.
        row(grid, 1).performClick();
        Intent look = shadowOf(downloads).getNextStartedActivity();
        FileLookActivity pictures = Robolectric.buildActivity(FileLookActivity.class, look).setup().get();
        RecyclerView list = pictures.findViewById(R.id.rv_download);
        idle();
        assertEquals("Pictures", text(pictures.getWindow().getDecorView(), R.id.tv_title));
        // The category page lists newest first too: b.png (now) before a.jpg (thirty days old).
        assertEquals(Arrays.asList("b.png", "a.jpg"), titles(list));
        row(list, 0).performClick();
        Intent open = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), open.getComponent().getClassName());
        // A picture opens in ShowImgActivity with its absolute path in "info".
        assertEquals(new File(folder, "b.png").getAbsolutePath(), open.getStringExtra("info"));
    }

    @Test
    public void aTappedRowOpensAsAPictureOrInTheViewer() throws Exception {
        // Robolectric's MimeTypeMap has no pdf entry until one is added; without it the viewer
        // intent would have no type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        long now = System.currentTimeMillis();
        file("photo.jpg", 10, now);
        file("paper.pdf", 10, now - DAY);
        DownloadFileActivity downloads = openDownloads();
        RecyclerView list = downloads.findViewById(R.id.rv_download);

        // photo.jpg is newer, so it is row 0.
        row(list, 0).performClick();
        Intent image = shadowOf(downloads).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(new File(folder, "photo.jpg").getAbsolutePath(), image.getStringExtra("info"));

        row(list, 1).performClick();
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(folder, "paper.pdf")), view.getData());
        // Other files go out as ACTION_VIEW with the file URI and the type found for their
        // extension.
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aRowIsSharedAndRenamedOnDisk() throws Exception {
        file("notes.txt", 10, System.currentTimeMillis());
        DownloadFileActivity downloads = openDownloads();
        RecyclerView list = downloads.findViewById(R.id.rv_download);

        rowMenu(list, 0).findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing a file sends it as EXTRA_STREAM, wrapped in a chooser like the image share.
        assertEquals(Uri.fromFile(new File(folder, "notes.txt")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        rowMenu(list, 0).findViewById(R.id.tv_rename).performClick();
        Intent renameIntent = shadowOf(downloads).getNextStartedActivity();
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, renameIntent).setup().get();
        EditText input = rename.findViewById(R.id.et_rename);
        // The rename screen shows the name without its extension, which is kept on save.
        assertEquals("notes", input.getText().toString());
        input.setText("minutes");
        rename.findViewById(R.id.tv_save).performClick();
        shadowOf(downloads).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

        assertFalse(new File(folder, "notes.txt").exists());
        assertTrue(new File(folder, "minutes.txt").exists());
        // The file is renamed on disk and the row shows the new name.
        assertEquals("minutes.txt", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void deleteRemovesTheFileWhenTickedAndOtherwiseOnlyHidesIt() throws Exception {
        long now = System.currentTimeMillis();
        file("one.txt", 10, now);
        file("two.txt", 10, now - DAY);
        file("three.txt", 10, now - 2 * DAY);
        DownloadFileActivity downloads = openDownloads();
        RecyclerView list = downloads.findViewById(R.id.rv_download);

        // Not ticked: the row goes, the file stays and stays out of the lists.
        rowMenu(list, 0).findViewById(R.id.tv_delete).performClick();
        // "item" is the single-row mode; leaving the box unticked removes only the row.
        confirmDelete(downloads, "item", false);
        // The list refills through a scan posted to the main looper.
        idle();
        assertEquals(Arrays.asList("two.txt", "three.txt"), titles(list));
        // The file is still on disk, kept out of the list by the no-delete list.
        assertTrue(new File(folder, "one.txt").exists());

        // Ticked, from the long-press menu: the file goes too.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_his_delete).performClick();
        confirmDelete(downloads, "item", true);
        assertEquals(Arrays.asList("three.txt"), titles(list));
        assertFalse(new File(folder, "two.txt").exists());

        // Delete all, not ticked: every row goes, the files stay; ticked: the folder is emptied.
        downloads.findViewById(R.id.tv_delete_donload).performClick();
        confirmDelete(downloads, "all", false);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // one.txt and three.txt remain: the unticked delete-all removed only rows.
        assertEquals(2, folder.list().length);
        downloads.findViewById(R.id.tv_delete_donload).performClick();
        confirmDelete(downloads, "all", true);
        // Ticked, delete-all empties the folder.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void aCategoryPageRenamesAndDeletesItsOwnRows() throws Exception {
        long now = System.currentTimeMillis();
        file("memo.txt", 10, now);
        file("plan.doc", 10, now - DAY);
        File picture = file("photo.jpg", 10, now);
        // Opens the category page with FILE_TYPE 3, the category that takes .txt and .doc here but
        // not .jpg.
        ActivityController<FileLookActivity> look = Robolectric.buildActivity(FileLookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileLookActivity.class).putExtra("FILE_TYPE", 3)).setup();
        FileLookActivity documents = look.get();
        RecyclerView list = documents.findViewById(R.id.rv_download);
        idle();
        // Opened again for its category, the page lists its files once.
        look.newIntent(new Intent(documents, FileLookActivity.class).putExtra("FILE_TYPE", 3));
        idle();
        assertEquals(Arrays.asList("memo.txt", "plan.doc"), titles(list));

        rowMenu(list, 1).findViewById(R.id.tv_rename).performClick();
        Intent renameIntent = shadowOf(documents).getNextStartedActivity();
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("budget");
        rename.findViewById(R.id.tv_save).performClick();
        shadowOf(documents).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertTrue(new File(folder, "budget.doc").exists());
        // The renamed row keeps its place in the list.
        assertEquals(Arrays.asList("memo.txt", "budget.doc"), titles(list));

        rowMenu(list, 0).findViewById(R.id.tv_delete).performClick();
        confirmDelete(documents, "item", true);
        assertEquals(Arrays.asList("budget.doc"), titles(list));
        assertFalse(new File(folder, "memo.txt").exists());

        // Deleting all with the files takes this category's files and leaves the others'.
        documents.findViewById(R.id.tv_delete_donload).performClick();
        confirmDelete(documents, "all", true);
        assertFalse(new File(folder, "budget.doc").exists());
        // The picture, outside this category, survives delete-all.
        assertTrue(picture.exists());
    }

    @Test
    public void aRowThatHasNotStartedShowsAsRunningInARecycledHolder() throws Exception {
        DownloadData finished = new DownloadData();
        finished.setName("done.pdf");
        // A finished row's URL is the path of the local file.
        finished.setUrl(file("done.pdf", 10, System.currentTimeMillis()).getAbsolutePath());
        DownloadData waiting = new DownloadData();
        waiting.setName("next.pdf");
        waiting.setCurrentLength(0);
        // 0 of 1000 bytes: a download that has not started yet.
        waiting.setTotalLength(1000);
        DownloadAdapter adapter = new DownloadAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(finished, waiting)));
        // One holder for both positions, as a RecyclerView would recycle it, so the second bind
        // must undo what the first set.
        DownloadAdapter.DownloadViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        // A finished row shows the button that opens its menu.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_pause_start).getVisibility());

        adapter.onBindViewHolder(holder, 1);
        // The waiting row hides that button and shows its progress bar instead.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_pause_start).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.fl_progress).getVisibility());
        // The icon is chosen from the name's extension, here the doc icon for a .pdf.
        assertEquals(R.mipmap.doc, shadowOf(((ImageView) holder.itemView.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }

    /** Answers the delete dialog that the screen started, as the user would, and hands its result back. */
    private static void confirmDelete(Activity host, String mode, boolean alsoFiles) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The dialog is told its mode in the "DELETE" extra: "item" for one row, "all" for the
        // whole list.
        assertEquals(mode, intent.getStringExtra("DELETE"));
        DeleteDialogActivity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, intent).setup().get();
        if (alsoFiles) {
            // Ticking this box makes the delete remove the files from disk as well as the rows.
            dialog.findViewById(R.id.iv_sel).performClick();
        }
        dialog.findViewById(R.id.tv_delete).performClick();
        shadowOf(host).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    private static View rowMenu(RecyclerView list, int position) {
        // On a finished row this button opens the row's menu pop-up, which is returned.
        row(list, position).findViewById(R.id.iv_pause_start).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the downloads page as the menu does, and waits for its list. */
    private static DownloadFileActivity openDownloads() throws Exception {
        DownloadFileActivity downloads = Robolectric.buildActivity(DownloadFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadFileActivity.class)).setup().get();
        // Runs the posted scan so the list is filled before the test reads it.
        idle();
        return downloads;
    }

    private File file(String name, int size, long modified) throws IOException {
        // Writes size zero bytes and sets the modification time, which the lists sort by.
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * The shared preferences SourcePrefs is given to record names kept out of the lists.
     */
    private static android.content.SharedPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getSharedPreferences();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads every row the adapter reports through row(), so each is laid out first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.tv_title));
        }
        return titles;
    }

    /** Lays the list out and gives the row's view at that position. */
    private static View row(RecyclerView list, int position) {
        // A fixed 1080 × 5000 layout is tall enough for every row in these tests to get a holder;
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as a list refresh after a scan.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
