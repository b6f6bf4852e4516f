/*
 * Tests the new-pictures grid, the favourites grid, and the full-screen viewer both open. The
 * tests run against a local backend that TestHost starts before each test and stops after it.
 * openViewer builds FullScreenViewActivity from the same extras the new-pictures grid sends, using
 * backendPictures. loaded is the wait condition after every step: a real bitmap is shown and the
 * favourite button is back, because that button hides while a picture loads.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpServer;
import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.database.AppDatabaseHelper;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.model.Wallpaper;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the new-pictures and favourites grids and the online viewer they open. */
@RunWith(RobolectricTestRunner.class)
public class OnlineImagesTest {

    /**
     * Started fresh for each test; stop(0) closes it without waiting for open exchanges.
     */
    private HttpServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestHost.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    private static GridView grid(AppCompatActivity activity) {
        return (GridView) activity.findViewById(R.id.grid_view);
    }

    @Test
    public void newPicturesFromBackendTapOpensViewerAtThatIndex() throws Exception {
        NewPicActivity screen = Robolectric.buildActivity(NewPicActivity.class).setup().get();
        GridView grid = grid(screen);
        // The grid fills asynchronously from the backend, so the count is polled until it reaches
        // the four pictures served.
        TestHost.pumpUntil(() -> grid.getCount() == 4);
        assertEquals(4, grid.getCount());

        // Clicking position 2 sends index 2 and the full list of four. Its third element has id
        // "3" and name "square_blue.png", in the same order as backendPictures.
        grid.performItemClick(null, 2, 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("selectedImageIndex", -1));
        ArrayList<Wallpaper> list = next.getParcelableArrayListExtra("ImageList");
        assertEquals(4, list.size());
        assertEquals("3", list.get(2).getId());
        assertEquals("square_blue.png", list.get(2).getFolderName());
    }

    @Test
    public void favouritesGridShowsRowsAndFollowsTheDatabaseOnResume() throws Exception {
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        // The favourite is stored before the screen is built, so the first count of 1 comes from
        // onCreate.
        db.insertFavourite(7, "circle_red.png");
        ActivityController<FavActivity> controller = Robolectric.buildActivity(FavActivity.class).setup();
        GridView grid = grid(controller.get());
        assertEquals(1, grid.getCount());
        assertEquals("7", ((Wallpaper) grid.getItemAtPosition(0)).getId());

        db.deleteFavourite(7);
        // Deleting the row and then pausing and resuming drops the count to 0, so the grid
        // re-reads the database on resume.
        controller.pause().resume();
        assertEquals(0, grid.getCount());
    }

    /** The backend's pictures as the new-pictures grid hands them over. */
    private static ArrayList<Wallpaper> backendPictures() {
        // Ids are one-based strings, so index i carries id i + 1. For example, index 2 is id "3",
        // which is why isFavourite(3) is checked after stepping to index 2.
        ArrayList<Wallpaper> list = new ArrayList<>();
        String[] names = {"circle_red.png", "diamond_orange.png", "square_blue.png", "triangle_green.png"};
        for (int i = 0; i < names.length; i++) {
            list.add(new Wallpaper(String.valueOf(i + 1), names[i]));
        }
        return list;
    }

    private static boolean loaded(FullScreenViewActivity viewer) {
        NetworkImageView image = (NetworkImageView) viewer.findViewById(R.id.imgFullscreen);
        // Both conditions are needed. A drawable alone may belong to the previous picture, while
        // the favourite button becomes visible again only once the new load is done.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                && viewer.findViewById(R.id.llfav).getVisibility() == View.VISIBLE;
    }

    private static void assertArrows(FullScreenViewActivity viewer, int left, int right) {
        assertEquals(left, viewer.findViewById(R.id.left).getVisibility());
        assertEquals(right, viewer.findViewById(R.id.right).getVisibility());
    }

    private static FullScreenViewActivity openViewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
                .putParcelableArrayListExtra("ImageList", backendPictures()).putExtra("selectedImageIndex", index);
        return Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
    }

    @Test
    public void viewerLoadsStepsAndTogglesFavourite() throws Exception {
        // Opened on the first picture only the right arrow shows, on the last only the left one.
        assertArrows(openViewer(0), View.GONE, View.VISIBLE);
        assertArrows(openViewer(3), View.VISIBLE, View.GONE);
        FullScreenViewActivity viewer = openViewer(1);
        assertArrows(viewer, View.VISIBLE, View.VISIBLE);
        TestHost.pumpUntil(() -> loaded(viewer));
        assertTrue(loaded(viewer));

        // Right steps to index 2: the favourite button then works on picture 3.
        viewer.findViewById(R.id.right).performClick();
        // Right-clicking hides the favourite button at once; it returns only when picture 3 has
        // loaded.
        assertFalse(viewer.findViewById(R.id.llfav).getVisibility() == View.VISIBLE);
        TestHost.pumpUntil(() -> loaded(viewer));
        assertArrows(viewer, View.VISIBLE, View.VISIBLE);
        AppDatabaseHelper db = new AppDatabaseHelper(viewer);
        viewer.findViewById(R.id.llfav).performClick();
        // The favourite button toggles. The first click stores id 3 with its name, and the second
        // click removes it.
        assertTrue(db.isFavourite(3));
        assertEquals("square_blue.png", db.getFavourites().get(0).getFolderName());
        viewer.findViewById(R.id.llfav).performClick();
        assertFalse(db.isFavourite(3));

        // Right again reaches the last picture and hides the right arrow there.
        viewer.findViewById(R.id.right).performClick();
        TestHost.pumpUntil(() -> loaded(viewer));
        assertArrows(viewer, View.VISIBLE, View.GONE);

        // Left three times reaches the first picture and hides the left arrow there.
        for (int step = 0; step < 3; step++) {
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.left).getVisibility());
            viewer.findViewById(R.id.left).performClick();
            TestHost.pumpUntil(() -> loaded(viewer));
        }
        assertArrows(viewer, View.GONE, View.VISIBLE);
        viewer.findViewById(R.id.llfav).performClick();
        // At index 0, the favourite applies to id 1.
        assertTrue(db.isFavourite(1));
    }

    @Test
    public void viewerSharesThePictureThroughTheFileProvider() throws Exception {
        // Uses the same share flow and file-provider uri as the offline viewer, here after the
        // network picture has loaded.
        TestHost.forgetFileProviderRoots();
        FullScreenViewActivity viewer = openViewer(0);
        TestHost.pumpUntil(() -> loaded(viewer));
        viewer.findViewById(R.id.llShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        final Intent[] chooser = new Intent[1];
        TestHost.pumpUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://" + viewer.getPackageName() + ".fileprovider/shared/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A share file that can't be written is told, and no dialog offers it.
        File shared = viewer.getFileStreamPath("image.png");
        // Replacing the share file with a directory makes the next write fail, so the tap must
        // show the expected toast text and no new dialog.
        assertTrue(shared.delete() && shared.mkdir());
        Dialog last = ShadowDialog.getLatestDialog();
        viewer.findViewById(R.id.llShare).performClick();
        assertEquals("تعذرت مشاركة الصورة", ShadowToast.getTextOfLatestToast());
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
