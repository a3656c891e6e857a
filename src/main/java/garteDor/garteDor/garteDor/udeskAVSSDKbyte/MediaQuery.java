/*
 * Loads media entries from the device's external media store in the background and groups them
 * into per-directory folders for a picker. loadMedia starts a CursorLoader whose query is
 * assembled from the static projection, the selection built by buildDurationSelection and
 * buildMediaSelection, and the static selection arguments. When the cursor arrives, each row
 * becomes a LocalMedia, getFolder finds or creates the folder for the row's parent directory, and
 * a folder holding every row is put first before the callback receives the list.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKbyte;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.udesk.udeskavssdk.photoselect.entity.LocalMedia;
import cn.udesk.udeskavssdk.photoselect.entity.LocalMediaFolder;
import cn.udesk.udeskavssdk.utils.FileUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaQuery {

    /**
     * Query target covering every file type on external storage; rows are narrowed by the
     * selection, not by the URI.
     */
    public static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");

    /**
     * Column order matters: handleCursor reads these by position, index 0 as the row id through
     * index 6 as orientation.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.ORIENTATION};
    public static final String[] SELECTION_ARGS = new String[]{
            UdeskUtil.objectToString(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};

    public interface MediaCallback {
        void onMediaLoaded(List<LocalMediaFolder> folders);
    }

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    public static String buildSelection(String mimeTypeSelection, boolean isImage) {
        return buildMediaSelection(mimeTypeSelection, isImage);
    }


    /**
     * Builds the duration clause that buildMediaSelection appends; the values go into the SQL text
     * unchanged, with no unit conversion. A max of 0 means no upper bound, and negative minimums
     * become 0; a minimum of 0 makes the lower bound strict so zero-length rows are left out. For
     * example (0, 0) yields "0 < duration and duration <= 9223372036854775807", while (60000,
     * 1000) yields "1000 <= duration and duration <= 60000". An empty string is returned if
     * formatting throws.
     */
    public final String buildDurationSelection( long maxS, long minS) {
        try {
            long maxDurationMs = maxS != 0 ? Math.min(Long.MAX_VALUE, maxS) : Long.MAX_VALUE;
            long miniDurationMs = Math.max(minS, 0);
            // A fixed locale keeps the digit formatting the same on every device, so the numbers
            // in the SQL text stay ASCII.
            return String.format(Locale.CHINA, "%d <%s duration and duration <= %d", miniDurationMs, miniDurationMs == 0 ? "" : "=", maxDurationMs);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * SQL gives AND higher precedence than OR, so with isImage false the result reads
     * (media_type=? AND mime_type!='image/gif' OR media_type=? AND <duration>) AND _size>0: the
     * first placeholder group excludes GIFs, the second is limited by duration, and zero-size
     * files are dropped from both. Passing true keeps GIFs in the first group.
     */
    public static String buildMediaSelection(String durationSelection, boolean isImage) {
        // Concatenate the selection arguments for the filter text and media type.
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + (isImage ? "" : " AND " + MediaStore.MediaColumns.MIME_TYPE + "!='image/gif'") +
                " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + durationSelection + ")"
                + " AND " + MediaStore.MediaColumns.SIZE + ">" 
                + 0;
    }

    public void loadMedia(FragmentActivity activity, MediaCallback mediaCallback) {
        
        // initLoader reuses a loader already created under id 0 for this activity instead of
        // starting a new query.
        LoaderManager.getInstance(activity).initLoader(0, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader loader, Object o) {
                // The raw callback type hands over an Object; it is the Cursor produced by the
                // loader from onCreateLoader.
                handleCursor((Cursor) o);
            }

            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                // Rows are sorted by descending _ID, and the duration clause is built with (0, 0),
                // so any positive duration passes.
                return new CursorLoader(activity,
                        getContentUri(),
                        getProjection(),
                        buildSelection(buildDurationSelection( 0, 0), false),
                        getSelectionArgs(),
                        MediaStore.MediaColumns._ID + " DESC");
            }

            @Override
            public void onLoaderReset(Loader loader) {
                

            }

            // onMediaLoaded is called only when the cursor is non-null and has at least one row. A
            // null or empty cursor, or an IllegalArgumentException from a missing column, ends
            // without a callback.
            void handleCursor(Cursor data) {
                try {
                    List<LocalMediaFolder> imageFolders = new ArrayList<>();
                    LocalMediaFolder allImageFolder = new LocalMediaFolder();
                    LocalMediaFolder otherImageFolder = new LocalMediaFolder();

                    List<LocalMedia> images = new ArrayList<>();
                    List<LocalMedia> mimeTypeEmptyImages = new ArrayList<>();

                    if (data != null && data.getCount() > 0) {
                        data.moveToFirst();
                        do {
                            long id = data.getLong(data.getColumnIndexOrThrow(MediaQuery.getProjection()[0]));
                            String path = data.getString(data.getColumnIndexOrThrow(MediaQuery.getProjection()[1]));
                            String mimeType = data.getString(data.getColumnIndexOrThrow(MediaQuery.getProjection()[2]));
                            int width = data.getInt(data.getColumnIndexOrThrow(MediaQuery.getProjection()[3]));
                            int height = data.getInt(data.getColumnIndexOrThrow(MediaQuery.getProjection()[4]));
                            int duration = data.getInt(data.getColumnIndexOrThrow(MediaQuery.getProjection()[5]));
                            int orientation = data.getInt(data.getColumnIndexOrThrow(MediaQuery.getProjection()[6]));

                            // When FileUtils.isAndroidQ() holds, the path becomes a content URI
                            // built from the row id. LocalMedia and the folder's first image then
                            // carry that URI, while the folder's directory still comes from the
                            // raw DATA column, which is read again below.
                            if (FileUtils.isAndroidQ()) {
                                path = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
                            }
                            LocalMedia media = new LocalMedia(path, duration, mimeType, width, height, orientation);

                            LocalMediaFolder folder = getFolder(path,
                                    data.getString(data.getColumnIndexOrThrow(MediaQuery.getProjection()[1])),
                                    imageFolders);

                            folder.getImages().add(media);
                            images.add(media);
                        } while (data.moveToNext());

                        if (images.size() > 0) {
                            //loadAllAlbum
                            allImageFolder.setImages(images);
                            // Inserting at index 0 puts the all-media folder ahead of the
                            // per-directory folders in the callback list.
                            imageFolders.add(0, allImageFolder);
                        }
                        
                        mediaCallback.onMediaLoaded(imageFolders);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Folders are matched by directory name alone, so same-named directories under different
     * parents share one entry whose path and first image come from the first row seen. If
     * imagePath is null or has no parent, the exception is caught and a fresh unnamed folder is
     * returned without being added to imageFolders.
     */
    public final LocalMediaFolder getFolder(String imageFile, String imagePath, List<LocalMediaFolder> imageFolders) {
        LocalMediaFolder imageFolder = new LocalMediaFolder();
        try {
            File mFolderFile = new File(imagePath).getParentFile();
            for (LocalMediaFolder folder : imageFolders) {
                if (folder.getName().equals(mFolderFile.getName())) {
                    return folder;
                }
            }
            imageFolder.setName(mFolderFile.getName());
            imageFolder.setPath(mFolderFile.getAbsolutePath());
            imageFolder.setFirstImagePath(imageFile);
            imageFolders.add(imageFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFolder;
    }

    public static String[] getSelectionArgs() {
        return SELECTION_ARGS;
    }

    public static String[] getProjection() {
        return PROJECTION;
    }


}
