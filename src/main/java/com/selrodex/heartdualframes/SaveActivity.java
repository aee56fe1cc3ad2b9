package com.selrodex.heartdualframes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.selrodex.heartdualframes.bitmap.BitmapLoader;

/**
 * Shows the photo that EditActivity saved; the intent's data is the JPEG's path.
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivphoto = new ImageView(this);
        // The photo is decoded to fit 960 x 1280. The intent must carry data, or getData() is null
        // here.
        ivphoto.setImageBitmap(BitmapLoader.load(this, new int[]{960, 1280}, getIntent().getData().getPath()));
        setContentView(ivphoto);
    }
}
