/*
 * Helper bound to a Context. It either writes a Bitmap as a full-quality JPEG under Pictures/<app
 * name> and asks the media scanner to index it, or hands the Bitmap to WallpaperManager. Each
 * outcome is reported with a short toast.
 */
package com.velneria.offlinePics.wallpapers.app;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.velneria.offlinePics.mjrdWajae.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture to the public Pictures folder or sets it as the device wallpaper.
 */
public class WallpaperSaver {

    private Context context;

    public WallpaperSaver(Context context) {
        this.context = context;
    }

    public void saveImage(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        // Timestamped names such as Wallpaper-123456.jpg keep repeated saves from overwriting each
        // other.
        File file = new File(folder, "Wallpaper-" + System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs returns false when the folder already exists. Its result is ignored, and a
            // real failure surfaces as an IOException when the stream opens.
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            // The scan broadcast lets gallery apps list the new file without waiting for a later
            // media scan.
            context.sendBroadcast(scanIntent);
            Toast.makeText(context, "تم حفظ الصورة في " + folder.getName(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "تعذر حفظ الصورة", Toast.LENGTH_SHORT).show();
        }
    }

    public void setAsWallpaper(Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
            Toast.makeText(context, "تم تعيين الصورة خلفية", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "تعذر تعيين الخلفية", Toast.LENGTH_SHORT).show();
        }
    }
}
