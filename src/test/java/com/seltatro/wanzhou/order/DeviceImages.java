/*
 * Serves a fixed MediaStore image list to the app under test. install writes two 16×16
 * single-colour PNG files to a temporary directory, then registers this provider under
 * MediaStore's authority. From then on, every query returns one DATA column holding the two file
 * paths, whatever the uri, projection, selection or sort order. Inserts, deletes and updates
 * change nothing. install must run before any query, because photos stays null until then.
 */
package com.seltatro.wanzhou.order;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The device's image store (MediaStore) the pickers read: two small photos on disk. */
public class DeviceImages extends ContentProvider {

    /**
     * Static, so the provider instance Robolectric creates can read the files that install wrote.
     */
    private static File[] photos;

    static void install() throws IOException {
        File dir = java.nio.file.Files.createTempDirectory("photos").toFile();
        photos = new File[]{new File(dir, "a.png"), new File(dir, "b.png")};
        int[] colours = {0xcc3333, 0x3366cc};
        for (int i = 0; i < photos.length; i++) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            // p covers all 256 = 16 × 16 pixels; p % 16 gives the column and p / 16 the row, so p
            // 17 falls at (1, 1).
            for (int p = 0; p < 256; p++) img.setRGB(p % 16, p / 16, colours[i]);
            ImageIO.write(img, "png", photos[i]);
        }
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (File f : photos) c.addRow(new Object[]{f.getAbsolutePath()});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
