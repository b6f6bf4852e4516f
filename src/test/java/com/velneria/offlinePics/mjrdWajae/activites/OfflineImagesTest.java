/*
 * Tests the home grid built from the bundled assets in pictures/p1 and the offline viewer it
 * opens. openFromHome builds MainCatImagesActivity, waits until the grid has bound the requested
 * cell, taps it, and builds OfflineImageInfoActivity from the exact intent that tap started. Every
 * viewer test therefore starts from the extras the home screen really writes. The other tests
 * cover sharing through the file provider, the storage-permission paths for download and
 * wallpaper, and crop results, with WallpaperShadow recording the bitmap the app sets.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.velneria.offlinePics.TestHost;
import com.velneria.offlinePics.mjrdWajae.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the home grid of assets/pictures/p1 and the offline viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class OfflineImagesTest {

    /**
     * Pops the next intent recorded by the application's shadow, so each call consumes the intent
     * it returns.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps cell index of the home grid and opens the viewer from the Intent the tap starts. */
    private static OfflineImageInfoActivity openFromHome(int index) throws Exception {
        MainCatImagesActivity home = Robolectric.buildActivity(MainCatImagesActivity.class).setup().get();
        // The centred Title is the only title: the toolbar's own one (the activity's label) is empty.
        assertEquals("", String.valueOf(((Toolbar) home.findViewById(R.id.toolbar)).getTitle()));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out and
        // bound that position, so the tap waits for it.
        TestHost.pumpUntil(() -> grid.findViewHolderForAdapterPosition(index) != null);
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.category_component).performClick();
        Intent next = nextStarted();
        assertEquals(OfflineImageInfoActivity.class.getName(), next.getComponent().getClassName());
        // The viewer is built from the tapped intent rather than a hand-made one, so the viewer
        // tests depend on the extras the grid sends.
        return Robolectric.buildActivity(OfflineImageInfoActivity.class, next).setup().get();
    }

    @Test
    public void homeGridTapOpensViewerOnThatPicture() throws Exception {
        String[] assets = RuntimeEnvironment.getApplication().getAssets().list("pictures/p1");
        OfflineImageInfoActivity viewer = openFromHome(2);
        Intent extras = viewer.getIntent();
        // The asset folder holds four pictures, and the viewer gets all four names in list order,
        // with index 2 and folder "p1". The counter shows the one-based position and the total:
        // index 2 gives 3 of 4.
        assertEquals(4, assets.length);
        assertEquals(Arrays.asList(assets), extras.getStringArrayListExtra("Image_List"));
        assertEquals(2, extras.getIntExtra("Selected_Image_Index", -1));
        assertEquals("p1", extras.getStringExtra("FolderName"));
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("3 من 4", ((TextView) viewer.findViewById(R.id.total_imgs)).getText().toString());
    }

    @Test
    public void pageCounterFollowsPagerAndShareWritesImageFile() throws Exception {
        TestHost.forgetFileProviderRoots();
        OfflineImageInfoActivity viewer = openFromHome(0);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(3);
        // Moving the pager to index 3 refreshes the counter to 4 of 4, so the counter follows page
        // changes and not only the starting index.
        assertEquals("4 من 4", ((TextView) viewer.findViewById(R.id.total_imgs)).getText().toString());

        viewer.findViewById(R.id.llShare).performClick();
        // getFileStreamPath resolves "image.png" inside the app's files directory. The share tap
        // has already written a non-empty file there before its dialog is used.
        File shared = viewer.getFileStreamPath("image.png");
        assertTrue(shared.length() > 0);
        // The dialog's share button sends that file through a chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        final Intent[] chooser = new Intent[1];
        TestHost.pumpUntil(() -> (chooser[0] = nextStarted()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected uri is the package name plus ".fileprovider" as authority and
        // "shared/image.png" as path. It must match the provider's configured root for the file
        // written above.
        assertEquals(Uri.parse("content://" + viewer.getPackageName() + ".fileprovider/shared/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masking keeps only the read-grant bit, so the equality holds exactly when that flag is
        // set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The provider serves that file.
        try (Cursor file = viewer.getContentResolver().query(send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            // The provider reports a SIZE equal to the written file's length, which shows the uri
            // resolves to that very file.
            assertEquals(shared.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        // A share file that can't be written is told, and no dialog offers it.
        assertTrue(shared.delete() && shared.mkdir());
        Dialog last = ShadowDialog.getLatestDialog();
        viewer.findViewById(R.id.llShare).performClick();
        assertEquals("تعذرت مشاركة الصورة", ShadowToast.getTextOfLatestToast());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingPictureIsToldInsteadOfUsed() throws Exception {
        // The list names a picture that is not in the asset folder, and "Selected_Image_Index" is
        // left unset. Pressing set-wallpaper must then show the expected toast text and start
        // nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineImageInfoActivity.class)
                .putExtra("FolderName", "p1").putStringArrayListExtra("Image_List", new ArrayList<>(Arrays.asList("missing.png")));
        OfflineImageInfoActivity viewer = Robolectric.buildActivity(OfflineImageInfoActivity.class, intent).setup().get();
        viewer.findViewById(R.id.llSetWallpaper).performClick();
        assertEquals("تعذر تحميل الصورة", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    private static File[] saved(String publicDir, String folder) {
        // listFiles returns null when the directory does not exist, so an empty array stands in
        // and the length checks read 0.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(publicDir), folder).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void downloadSavesWithPermission() throws Exception {
        // With the permission granted beforehand, a single tap saves exactly one non-empty .jpg
        // into Pictures under the app name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OfflineImageInfoActivity viewer = openFromHome(1);
        viewer.findViewById(R.id.llDownloadWallpaper).performClick();
        File[] files = saved(Environment.DIRECTORY_PICTURES, viewer.getString(R.string.app_name));
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg") && files[0].length() > 0);
    }

    @Test
    public void setWallpaperAsksForStorageFirst() throws Exception {
        OfflineImageInfoActivity viewer = openFromHome(1);
        viewer.findViewById(R.id.llSetWallpaper).performClick();
        // Without the permission, set-wallpaper requests only WRITE_EXTERNAL_STORAGE. The one
        // intent started is the permission request itself, and the null that follows shows nothing
        // else, such as a crop screen, was started.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(viewer).getNextStartedActivity().getAction());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void downloadWithoutPermissionAsksThenSavesOnGrant() throws Exception {
        OfflineImageInfoActivity viewer = openFromHome(1);
        viewer.findViewById(R.id.llDownloadWallpaper).performClick();
        // Before the grant, nothing has been written.
        assertEquals(0, saved(Environment.DIRECTORY_PICTURES, viewer.getString(R.string.app_name)).length);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The grant is delivered by calling onRequestPermissionsResult with the same request code
        // and permissions. The save after the grant lands in DCIM/Henna as a .png, which is not
        // the Pictures/.jpg path the pre-granted test sees.
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        File[] files = saved(Environment.DIRECTORY_DCIM, "Henna");
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
    }

    /**
     * Robolectric 4.18.1's own ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription
     * (SDK 36), which android-all 35 lacks, so WallpaperManager can't load with it; this one keeps
     * the bitmap the app sets.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Holds the last bitmap handed to setBitmap; it stays null until the app sets one.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void onlySuccessfulCropSetsWallpaper() throws Exception {
        OfflineImageInfoActivity viewer = openFromHome(0);
        // What the crop screen hands back: its output file and, as Crop.getOutput reads it, the uri.
        File output = new File(viewer.getCacheDir(), "cropped");
        // The stub PNG is read by a path relative to the working directory, so the test expects to
        // run from the module root.
        Files.copy(Paths.get("stubs/backend/data/images/circle_red.png"), output.toPath());
        Intent result = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));

        // The same result intent is used twice, so only the result code differs. A cancelled crop
        // leaves the wallpaper unset, and RESULT_OK sets it from the output uri.
        viewer.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_CANCELED, result);
        assertNull(WallpaperShadow.wallpaper);
        viewer.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, result);
        assertNotNull(WallpaperShadow.wallpaper);
    }
}
