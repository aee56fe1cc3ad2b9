// Small working replacement for the EasyImage photo picker, which no registry here serves: it
// starts the system's pick, get-content and image-capture intents and turns their result into a
// File for the caller's DefaultCallback. The camera writes to a file in the app's cache, shared
// through the FileProvider that the app's manifest declares, and that file is remembered.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {

    public enum ImageSource {GALLERY, DOCUMENTS, CAMERA}

    // A request code is REQUEST plus its source's ordinal.
    private static final int REQUEST = 0x3400;
    private static final String KEY_PHOTO = "camera_photo", KEY_TYPE = "type";

    public static boolean canDeviceHandleGallery(Context context) {
        return !context.getPackageManager().queryIntentActivities(galleryIntent(), 0).isEmpty();
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static void openGallery(Activity activity, int type) {
        start(activity, galleryIntent(), ImageSource.GALLERY, type);
    }

    public static void openDocuments(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        start(activity, intent, ImageSource.DOCUMENTS, type);
    }

    public static void openCamera(Activity activity, int type) throws IOException {
        File photo = File.createTempFile("camera_", ".jpg", activity.getCacheDir());
        prefs(activity).edit().putString(KEY_PHOTO, photo.getPath()).apply();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, ImageSource.CAMERA, type);
    }

    private static void start(Activity activity, Intent intent, ImageSource source, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(intent, REQUEST + source.ordinal());
    }

    /**
     * Answers a result of one of the intents above; any other request code is left alone.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        int index = requestCode - REQUEST;
        if (index < 0 || index >= ImageSource.values().length) {
            return;
        }
        ImageSource source = ImageSource.values()[index];
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file = source == ImageSource.CAMERA ? lastlyTakenButCanceledPhoto(activity) : copy(activity, data.getData());
            if (file == null || file.length() == 0) {
                throw new IOException("No image came back from " + source);
            }
            callbacks.onImagesPicked(Collections.singletonList(file), source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    // Copies the picked image's bytes into the app's cache.
    private static File copy(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("picked_", ".jpg", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        return path == null ? null : new File(path);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }
}
