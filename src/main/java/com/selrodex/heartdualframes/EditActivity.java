/*
 * Runs a two-photo collage editor: two polygon slots side by side on a 3:4 canvas, under a frame
 * image and a background clipped by the frame's mask, with stickers, caption images, text stickers
 * and colour lookup effects layered on top. The first global layout of rlback sizes the canvas,
 * which must come before loadLayout builds the slots because loadLayout reads rlgrid's size. After
 * that, toolbar icons swap the bottom picker's adapter, and picker clicks route by asset path to
 * the add methods. kindEdit (main, text panel, camera panel) decides what back, done and the key
 * handler do. Util.KIND_REQUEST carries the pending gallery, camera or save action across the
 * storage permission request. Saving snapshots rlphoto to a JPEG, then an interstitial ad's close
 * callback or a direct start opens SaveActivity.
 */
package com.selrodex.heartdualframes;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selrodex.heartdualframes.adapter.ColorAdapter;
import com.selrodex.heartdualframes.adapter.ColorAdapter2;
import com.selrodex.heartdualframes.adapter.EffectAdapter;
import com.selrodex.heartdualframes.adapter.FontAdapter;
import com.selrodex.heartdualframes.adapter.GalleryAdapter;
import com.selrodex.heartdualframes.bitmap.BitmapLoader;
import com.selrodex.heartdualframes.bitmap.BitmapProcessing;
import com.selrodex.heartdualframes.multitouch.ComponentFactory;
import com.selrodex.heartdualframes.other.DisplayUtil;
import com.selrodex.heartdualframes.other.PhotoView;
import com.selrodex.heartdualframes.other.ShapePolygon;
import com.selrodex.heartdualframes.other.StickerView;
import com.selrodex.heartdualframes.other.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements PhotoView.OnPhotoListener so both slot PhotoViews can report back to this activity.
 */
public class EditActivity extends BaseFragmentActivity implements PhotoView.OnPhotoListener {

    /**
     * Each slot's view is created once in onCreate and re-added to its polygon every time a new
     * photo is picked for that slot.
     */
    private PhotoView imageView1, imageView2;

    /**
     * rvselect is the bottom picker whose adapter is replaced by each toolbar icon; rvtext is the
     * font or colour picker inside the text panel.
     */
    private RecyclerView rvselect, rvtext;
    private GalleryAdapter galleryAdapter;
    /**
     * listItem holds the asset paths the current gallery adapter shows, and several loaders reuse
     * it as scratch space; listfont holds the font paths.
     */
    private String[] listItem, listfont;
    private List<String> listEffect;
    private EffectAdapter effectAdapter;
    private TextView toolbarTitle;

    /**
     * Static, so each new instance of this activity overwrites these views in onCreate.
     */
    private static ImageView ivframe, ivbackground;
    private ImageView icframe, icbackground, icrandom, iceffect, icsticker, ictext, icabc, ivalign, ivcircle;
    /**
     * Asset paths of the chosen frame and background thumbnails; the full image and the mask paths
     * are derived from them by string replacement, so changing either one re-masks using the
     * other.
     */
    private String strframe = "frames/thumb_frame_00001.png";
    private String strbackground = "backgrounds/thumb_background_00012.jpg";

    /**
     * bm1 and bm2 keep the unfiltered photos so effects are always computed from the original and
     * never stack; bmbackground holds the masked background.
     */
    private Bitmap bmbackground, bmmask, bm1, bm2;

    /**
     * Static because the static loadLayout reads them; onCreate sets both to 0, so the slots have
     * no gutter.
     */
    private static int margin = 10;
    private static int halfMargin = margin / 2;
    /**
     * Screen width in pixels, used to fit the 3:4 canvas and to size new stickers to half of it.
     */
    private int widthScreen;
    private Random random = new Random();

    /**
     * The two photo slots, static because loadLayout is static; the rltop touch handler skips a
     * slot while it is null.
     */
    private static ShapePolygon layout1, layout2;
    private EditText edtext;
    private AutofitTextView afltext;
    private RelativeLayout rltext, rlback, rlphoto, rlcamera;
    /**
     * rlgrid holds the slot polygons and any tiled pattern; rltop receives slot touches and hosts
     * the replace icon.
     */
    private static RelativeLayout rlgrid, rltop;
    /**
     * Static copy of this activity, which loadLayout needs to build the ShapePolygon views.
     */
    private static Context context;

    // mảng màu
    private String[] listColor = {"#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633", "#9C640C", "#9A7D0A", "#0E6655", "#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2", "#5B2C6F", "#A569BD", "#C39BD3", "#7B241C", "#C0392B", "#E74C3C", "#FA8072", "#F08080"};

    /**
     * Back, done and the key handler branch on this value: 0 is the main editor, 1 the text panel,
     * 2 the gallery or camera chooser.
     */
    private int kindEdit = 0; // 0 layout,ảnh 1 text 2 camwra
    /**
     * Floating replace icon that is added to rltop over a filled slot; its tag holds that slot's
     * number, 1 or 2.
     */
    private ImageView ivEditPhoto;
    /**
     * Slot (1 or 2) that the next picked photo goes into; onPhotosReturned reads it.
     */
    private int checkLayoutClick;
    /**
     * firstTouch and timetouch together detect a second tap on the same sticker within 300 ms.
     */
    private boolean firstTouch = false;
    private long timetouch;
    /**
     * Set when an ACTION_DOWN lands on a sticker, so the matching ACTION_UP keeps sticker focus.
     */
    private boolean checkTouch;
    /**
     * Palette used to recolour an image sticker; ACTION_UP compares rvselect's adapter to it by
     * identity.
     */
    private ColorAdapter2 colorAdapter2;
    /**
     * Current text style and content, written by loadSampleText and copied into text stickers when
     * done is pressed.
     */
    private String fontsample, textsample, colorsample;
    /**
     * Intent extra holding an index into the frame thumbnail list; it picks the frame applied on
     * first layout.
     */
    private String gridType;
    private int mToolBarHeight;
    private InterstitialAd mInterstitialAd;
    /**
     * Tells the interstitial close callback whether to open SaveActivity (true) or finish the
     * activity (false).
     */
    private boolean isNext;
    /**
     * Path of the last saved JPEG, handed to SaveActivity as the intent data.
     */
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        setupAppBar();


        // Nothing has been saved yet, so closing the ad at this point should finish the activity.
        isNext = false;

        widthScreen = DisplayUtil.getDisplayWidthPixels(this);
        // The static margins are forced to zero before loadLayout runs, which removes the gutter
        // between the slots.
        margin = 0;
        halfMargin = 0;
        context = this;

        // Clears state left by an earlier instance: the slot fields are static, and rltop's touch
        // handler ignores slots only while they are null, until layout builds new ones.
        bm1 = null;
        bm2 = null;
        layout1 = null;
        layout2 = null;
        // Built in code rather than in the layout because it is added to and removed from rltop on
        // demand.
        ivEditPhoto = new ImageView(this);
        ivEditPhoto.setImageResource(R.drawable.icreplace);
        ivEditPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
        ivEditPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag names the slot the icon sits over; if it has no tag, the cast throws
                    // and the catch makes the click do nothing.
                    checkLayoutClick = (int) ivEditPhoto.getTag();
                    removeEditReplace();

                    // Opens the gallery or camera chooser for that slot and locks the toolbar
                    // until the chooser closes.
                    rlcamera.setVisibility(View.VISIBLE);
                    kindEdit = 2;
                    clickable(false);

                } catch (Exception ex) {
                }
            }
        });

        rlback = (RelativeLayout) findViewById(R.id.rlback);
        rlphoto = (RelativeLayout) findViewById(R.id.rlphoto);
        ivframe = (ImageView) findViewById(R.id.ivframe);
        ivbackground = (ImageView) findViewById(R.id.ivbackground);
        rlgrid = (RelativeLayout) findViewById(R.id.rlgrid);

        // Read before layout; it is only parsed as an int when the first global layout applies the
        // default frame.
        gridType = getIntent().getStringExtra("GridType");
        rvselect = (RecyclerView) findViewById(R.id.rvselect);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvselect.setLayoutManager(layoutManager);


        // setGridClick must run before the slot views are created below, because it assigns rltop,
        // which they receive in setListener.
        setMenuClick();
        setGridClick();
        // Fills listEffect once; loadEffect and setRandomEffect both read it later.
        loadListEffect();

        // quang cao
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // Banner ads load only when Util.IS_DISPLAY_ADS is set; in debug builds the request adds
        // the listed test devices, including this device's ID.
        if (Util.IS_DISPLAY_ADS) {
            if (Util.IS_DEBUG) {
                String android_id = Util.getDeviceID(this);

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice(android_id)
                        .build();
                adView.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }

        // Both slot views come from ComponentFactory with kind 0 and report to this activity
        // through the listener interface.
        imageView1 = (PhotoView) ComponentFactory.create(0, this);
        imageView1.setListener(this, rltop);
        imageView2 = (PhotoView) ComponentFactory.create(0, this);
        imageView2.setListener(this, rltop);

        icframe = (ImageView) findViewById(R.id.icframe);
        icframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toolbar icon first drops any replace icon, sets the title and then swaps
                // the picker adapter.
                removeEditReplace();
                toolbarTitle.setText(getResources().getString(R.string.frames));
                loadFrame();
            }
        });

        icbackground = (ImageView) findViewById(R.id.icbackground);
        icbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditReplace();
                toolbarTitle.setText(getResources().getString(R.string.background));
                loadBackground();
            }
        });

        icrandom = (ImageView) findViewById(R.id.icrandom);
        icrandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditReplace();
                toolbarTitle.setText(getResources().getString(R.string.random));
                setRandomEffect();
            }
        });
        iceffect = (ImageView) findViewById(R.id.iceffect);
        iceffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditReplace();
                toolbarTitle.setText(getResources().getString(R.string.effects));
                loadEffect();
            }
        });
        icsticker = (ImageView) findViewById(R.id.icsticker);
        icsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditReplace();
                toolbarTitle.setText(getResources().getString(R.string.stickers));
                loadSticker();
            }
        });

        icabc = (ImageView) findViewById(R.id.icabc);
        icabc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditReplace();
                toolbarTitle.setText(getResources().getString(R.string.captions));
                loadABC();
            }
        });

        ictext = (ImageView) findViewById(R.id.ictext);
        ictext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditReplace();
                // Opens the text panel for a new text: the preview and the edit box are cleared,
                // and the edit box gets focus and the keyboard.
                kindEdit = 1;
                toolbarTitle.setText(getResources().getString(R.string.addtext));
                rltext.setVisibility(View.VISIBLE);
                rvtext.setVisibility(View.GONE);
                edtext.setVisibility(View.VISIBLE);
                edtext.requestFocus();
                afltext.setText("");
                edtext.setText("");

                // A new text starts centered (align tag 1) with no shadow (circle tag 0), matching
                // the cycles in setAlignText and setCircleText.
                ivalign.setTag(1);
                ivalign.setImageResource(R.drawable.iccentertextalignment);
                ivcircle.setTag(0);
                ivcircle.setImageResource(R.drawable.iccircle);
                afltext.setShadowLayer(0, 0, 0, Color.WHITE);
                clickable(false);
                // Default style is white in Barrio; passing an empty text leaves the just-cleared
                // preview empty.
                loadSampleText("#ffffff", "fonts/Barrio_Regular.otf", "");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        rlcamera = (RelativeLayout) findViewById(R.id.rlcamera);

        ImageView ivgallery = (ImageView) findViewById(R.id.ivgallery);
        ivgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the chooser returns the editor to the main mode before the picker or the
                // permission dialog opens.
                rlcamera.setVisibility(View.GONE);
                kindEdit = 0;
                toolbarTitle.setText(getResources().getString(R.string.editphoto));
                clickable(true);
                try {
                    // Records the pending action so onRequestPermissionsResult can resume it once
                    // storage permission is granted.
                    Util.KIND_REQUEST = 1;
                    int permissionCheck = ActivityCompat.checkSelfPermission(EditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Request code 102 is the only one onRequestPermissionsResult handles
                        // itself.
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
                    } else {
                        // Falls back to the documents picker on devices with no gallery app.
                        if (EasyImage.canDeviceHandleGallery(EditActivity.this)) {
                            EasyImage.openGallery(EditActivity.this, 0);
                        } else {
                            EasyImage.openDocuments(EditActivity.this, 0);
                        }
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }

            }
        });
        ImageView ivcamera = (ImageView) findViewById(R.id.ivcamera);
        ivcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlcamera.setVisibility(View.GONE);
                kindEdit = 0;
                toolbarTitle.setText(getResources().getString(R.string.editphoto));
                clickable(true);
                try {
                    // KIND_REQUEST 2 makes a granted permission resume by opening the camera.
                    Util.KIND_REQUEST = 2;
                    int permissionCheck = ActivityCompat.checkSelfPermission(EditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
                    } else {
                        EasyImage.openCamera(EditActivity.this, 0);
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        });

        rltext = (RelativeLayout) findViewById(R.id.rltext);
        rvtext = (RecyclerView) findViewById(R.id.rvtext);
        afltext = (AutofitTextView) findViewById(R.id.afltext);
        edtext = (EditText) findViewById(R.id.edtext);

        ImageView ivchangetext = (ImageView) findViewById(R.id.ivchangetext);
        ivchangetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvtext.setVisibility(View.GONE);
                edtext.setVisibility(View.VISIBLE);
                edtext.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Roboto Light applies only to the input box; the chosen font is shown on the afltext
        // preview.
        Typeface fontRobotLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        edtext.setTypeface(fontRobotLight);
        edtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors each edit into the auto-fitting preview, which is what done later
                // renders into a bitmap.
                afltext.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ImageView ivchangefont = (ImageView) findViewById(R.id.ivchangefont);
        ivchangefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the edit box for the font list and hides the keyboard; a new horizontal
                // layout manager is set each time the list opens.
                rvtext.setVisibility(View.VISIBLE);
                edtext.setVisibility(View.GONE);
                closeKeyboard();

                LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                rvtext.setLayoutManager(layoutManager);
                loadFont();
            }
        });

        ImageView ivchangecolor = (ImageView) findViewById(R.id.ivchangecolor);
        ivchangecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvtext.setVisibility(View.VISIBLE);
                edtext.setVisibility(View.GONE);
                closeKeyboard();

                LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                rvtext.setLayoutManager(layoutManager);

                // Picking a colour changes only the colour: the empty font and text arguments
                // leave those unchanged in loadSampleText.
                final ColorAdapter colorAdapter = new ColorAdapter(listColor, EditActivity.this);
                rvtext.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, String data) {
                        loadSampleText(data, "", "");
                    }
                });
            }
        });

        ivalign = (ImageView) findViewById(R.id.ivalign);
        ivalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlignText();
            }
        });

        ivcircle = (ImageView) findViewById(R.id.ivcircle);
        ivcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCircleText();
            }
        });

        // tạo khung hình
        rlback.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener is removed first so it runs once; the setLayoutParams calls
                    // below trigger another layout that would otherwise call it again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        rlback.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    } else {

                        rlback.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // rlback is moved 10 dp below the toolbar and made 10 dp shorter, so its
                    // bottom edge stays where it was.
                    int top = DisplayUtil.dip2px(EditActivity.this, 10);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rlback.getMeasuredWidth(), rlback.getMeasuredHeight() - top);
                    lp.setMargins(0, top, 0, 0);

                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.BELOW, R.id.toolbar);


                    rlback.setLayoutParams(lp);


                    // Tạo rlphoto bằng 960x1280
                    if (lp.height * 960 / 1280 > widthScreen) {
                        // The canvas is kept at 960:1280 (3:4). Example: height 1600 and screen
                        // width 1080 give 1600*960/1280 = 1200 > 1080, so the canvas becomes 1080
                        // x 1440 and is centered vertically.
                        RelativeLayout.LayoutParams lpZoom = new RelativeLayout.LayoutParams(widthScreen, widthScreen * 1280 / 960);
                        lpZoom.addRule(RelativeLayout.CENTER_VERTICAL);
                        rlphoto.setLayoutParams(lpZoom);
                    } else {
                        // Example: height 1200 gives 900, which fits in a 1080 width, so the
                        // canvas is 900 x 1200 and centered horizontally.
                        RelativeLayout.LayoutParams lpZoom = new RelativeLayout.LayoutParams(lp.height * 960 / 1280, lp.height);
                        lpZoom.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        rlphoto.setLayoutParams(lpZoom);
                    }

                    // tao rlgrid, tam thoi
                    RelativeLayout.LayoutParams lgrid = new RelativeLayout.LayoutParams(rlphoto.getLayoutParams().width, rlphoto.getLayoutParams().height);
                    // rlgrid copies the canvas size from layout params, because loadLayout reads
                    // these params rather than measured sizes.
                    rlgrid.setLayoutParams(lgrid);


                    // add grid mac dinh
                    loadFrame();
                    // loadFrame just above left listItem holding the frame thumbnails, which the
                    // next line indexes with gridType.
                    loadLayout();
                    // A missing or non-numeric GridType, or an index beyond the list, throws here;
                    // the catch then leaves the slots built but with no frame applied.
                    addFrame(listItem[Integer.parseInt(gridType)]);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // Prepares the interstitial early so it may already be loaded by the time back or save is
        // pressed.
        loadPopup();
    }

    private void setAlignText() {
        // Cycles the alignment by tag: 1 center goes to 2 left, 2 to 3 right, and 3 back to 1; the
        // icon shows the new state.
        if (ivalign.getTag().equals(1)) {
            afltext.setGravity(Gravity.LEFT);
            ivalign.setImageResource(R.drawable.icalignleft);
            ivalign.setTag(2);

        } else if (ivalign.getTag().equals(2)) {
            afltext.setGravity(Gravity.RIGHT);
            ivalign.setImageResource(R.drawable.icalignright);
            ivalign.setTag(3);

        } else if (ivalign.getTag().equals(3)) {
            afltext.setGravity(Gravity.CENTER);
            ivalign.setImageResource(R.drawable.iccentertextalignment);
            ivalign.setTag(1);
        }
    }

    private void setCircleText() {
        // Tag 0 means no shadow; tag 1 adds a white shadow of radius 1.6 offset 4 px right and
        // down.
        if (ivcircle.getTag().equals(0)) {
            ivcircle.setImageResource(R.drawable.iccirclepressed);
            ivcircle.setTag(1);
            afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
        } else if (ivcircle.getTag().equals(1)) {
            ivcircle.setTag(0);
            ivcircle.setImageResource(R.drawable.iccircle);
            afltext.setShadowLayer(0, 0, 0, Color.WHITE);
        }
    }

    /**
     * One interstitial serves both exits; the isNext value set before it is shown decides where
     * closing it leads.
     */
    private void loadPopup() {
        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(EditActivity.this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitialads));
        // Set an AdListener to start a new activity when an Ad gets closed
        mInterstitialAd.setAdListener(new AdListener() {
            // After a save the next ad is requested before SaveActivity opens; on a back exit the
            // activity just finishes.
            public void onAdClosed() {
                if (isNext) {
                    requestNewInterstitial();
                    Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
                    intent.setData(Uri.parse(savePath));
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        // Request for Ads
        requestNewInterstitial();
    }

    /**
     * Does nothing when ads are disabled, so isLoaded() stays false and the callers take their
     * no-ad path.
     */
    private void requestNewInterstitial() {
        if (Util.IS_DISPLAY_ADS) {
            if (Util.IS_DEBUG) {
                String android_id = Util.getDeviceID(this);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice(android_id)
                        .build();
                mInterstitialAd.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    private void setClick() {
        // Rebound each time a list loads, because every loader creates a new GalleryAdapter.
        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {

                // Picks are ignored while the text panel or the chooser is open.
                if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
                    removeEditReplace();

                    // Routes by a substring of the asset path and the first match wins; stickers
                    // and snaps both become image stickers, and captions take the larger source
                    // size in addABC.
                    if (data.contains("thumb_frame_")) {
                        addFrame(data);
                    } else if (data.contains("background_")) {
                        addBackground(data);

                    } else if (data.contains("sticker_")) {
                        addSnap(data);

                    } else if (data.contains("text_")) {
                        addABC(data);

                    } else if (data.contains("snap_")) {
                        addSnap(data);

                    } else if (data.contains("pattern_")) {
                        addPattern(data);
                    }

                }


            }
        });
    }

    private void effectClick() {
        // Effects use their own adapter, so their clicks are bound here rather than in setClick.
        effectAdapter.setOnItemClickListener(new EffectAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
                    removeEditReplace();
                    // Only paths containing "thumb_effect_" are applied.
                    if (data.contains("thumb_effect_")) {
                        addEffect(data);
                    }

                }

            }
        });
    }


    public void setMenuClick() {

        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        ImageView ivdone = (ImageView) findViewById(R.id.ivdone);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In the main mode back leaves the editor: a loaded ad is shown and finish is left
                // to onAdClosed; otherwise the activity finishes at once.
                if (kindEdit == 0) {
                    isNext = false;

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        finish();
                    }

                } else if (kindEdit == 1) {
                    // Leaving the text panel discards the edit: clearing every sticker's edit flag
                    // stops a later done from overwriting one of them.
                    resetEditSticker();

                    rltext.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);
                    closeKeyboard();
                } else if (kindEdit == 2) {
                    // Closing the chooser only hides it and returns to the main mode; no slot
                    // changes.
                    rlcamera.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);

                }

            }
        });

        ivdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kindEdit == 0) {
                    // isNext tells the interstitial close callback to open SaveActivity once the
                    // photo is saved.
                    isNext = true;
                    clickSave();

                } else if (kindEdit == 1) {
                    // The stored text is read from the preview, which mirrors the edit box, rather
                    // than from the edit box itself.
                    textsample = afltext.getText().toString();
                    if (!textsample.equals("")) {
                        boolean checkUpdate = false;


                        // The preview's drawing cache is copied with createBitmap before the cache
                        // is disabled, since disabling it releases the cached bitmap.
                        afltext.setDrawingCacheEnabled(true);
                        afltext.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        Bitmap save = Bitmap.createBitmap(afltext.getDrawingCache());
                        afltext.setDrawingCacheEnabled(false);

                        // If a sticker is in edit mode, that sticker is updated in place and the
                        // loop stops. Otherwise a new text sticker is added. Empty text adds or
                        // changes nothing, and closing the panel ends any edit.
                        for (int i = 0; i < rlphoto.getChildCount(); i++) {
                            try {

                                if (rlphoto.getChildAt(i) instanceof StickerView) {
                                    if (((StickerView) rlphoto.getChildAt(i)).isEdit()) {
                                        checkUpdate = true;
                                        ((StickerView) rlphoto.getChildAt(i)).setEdit(false);
                                        ((StickerView) rlphoto.getChildAt(i)).setText(textsample);
                                        ((StickerView) rlphoto.getChildAt(i)).setColor(colorsample);
                                        ((StickerView) rlphoto.getChildAt(i)).setFont(fontsample);
                                        ((StickerView) rlphoto.getChildAt(i)).setAlign((int) ivalign.getTag());
                                        ((StickerView) rlphoto.getChildAt(i)).setCircle((int) ivcircle.getTag());
                                        ((StickerView) rlphoto.getChildAt(i)).setWaterMark(save, false);
                                        checkUpdate = true;
                                        break;
                                    }

                                }
                            } catch (Exception ex) {
                                Log.i("Photos to Collage", ex.getMessage());
                            }
                        }

                        if (!checkUpdate) {
                            // add text
                            addText(save);
                        }

                    }

                    // Runs whether or not a sticker was added or updated, so every sticker leaves
                    // edit mode when the panel closes.
                    resetEditSticker();
                    rltext.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);
                    closeKeyboard();
                } else if (kindEdit == 2) {
                    // Done on the chooser behaves like back: the panel closes without choosing a
                    // source.
                    rlcamera.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);
                }

            }
        });
    }

    private void setGridClick() {
        rltop = (RelativeLayout) findViewById(R.id.rltop);
        // Hit-tests both slot polygons at the touch point; when they overlap, both branches can
        // run and the second slot ends up on top.
        rltop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (layout1 != null) {
                    // checkPosition is given the slot's own edge offsets with the raw touch point
                    // in rltop's coordinates.
                    if (layout1.checkPosition(layout1.getXEdge(), layout1.getYEdge(), (int) event.getX(), (int) event.getY())) {

                        // Removed first, because adding a view that already has a parent would
                        // throw.
                        removeEditReplace();

                        // An empty slot opens the photo chooser directly; a filled slot shows the
                        // replace icon instead.
                        if (layout1.getChildCount() == 0) {
                            checkLayoutClick = 1;
                            rlcamera.setVisibility(View.VISIBLE);
                            kindEdit = 2;
                            clickable(false);
                        } else {
                            // The 40 dp icon sits at the slot's horizontal center, three quarters
                            // of the way down. Example: slot at x 0, 540 wide and 1440 high, icon
                            // 120 px: left = 0 + 270 - 60 = 210, top = 1080 - 60 = 1020.
                            int w = DisplayUtil.dip2px(EditActivity.this, 40);
                            RelativeLayout.LayoutParams paramsXY = new RelativeLayout.LayoutParams(w, w);
                            int leftmargin = layout1.getXEdge() + layout1.getWidth() / 2 - w / 2;
                            int topmargin = layout1.getYEdge() + layout1.getHeight() * 3 / 4 - w / 2;
                            paramsXY.leftMargin = leftmargin;
                            paramsXY.topMargin = topmargin;
                            ivEditPhoto.setLayoutParams(paramsXY);
                            // The tag tells the icon's click handler which slot to refill.
                            ivEditPhoto.setTag(1);
                            rltop.addView(ivEditPhoto);
                        }

                        // The touched slot is drawn above the other, so its photo shows over any
                        // overlap.
                        layout1.bringToFront();
                    }

                }

                if (layout2 != null) {
                    if (layout2.checkPosition(layout2.getXEdge(), layout2.getYEdge(), (int) event.getX(), (int) event.getY())) {

                        removeEditReplace();


                        if (layout2.getChildCount() == 0) {
                            checkLayoutClick = 2;
                            rlcamera.setVisibility(View.VISIBLE);
                            kindEdit = 2;
                            clickable(false);
                        } else {
                            int w = DisplayUtil.dip2px(EditActivity.this, 40);

                            RelativeLayout.LayoutParams paramsXY = new RelativeLayout.LayoutParams(w, w);

                            int leftmargin = layout2.getXEdge() + layout2.getWidth() / 2 - w / 2;
                            int topmargin = layout2.getYEdge() + layout2.getHeight() * 3 / 4 - w / 2;

                            paramsXY.leftMargin = leftmargin;
                            paramsXY.topMargin = topmargin;
                            ivEditPhoto.setLayoutParams(paramsXY);
                            ivEditPhoto.setTag(2);
                            rltop.addView(ivEditPhoto);
                        }

                        layout2.bringToFront();

                    }

                }
                // Returning false leaves the event unconsumed, so gestures still reach the slot's
                // PhotoView.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the back icon: the main mode exits through the ad, while the text and
        // chooser modes only close their panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (kindEdit == 0) {
                isNext = false;

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // The key is consumed while the ad shows; finish then waits for onAdClosed.
                    return true;
                } else {
                    finish();
                }
            } else if (kindEdit == 1) {
                resetEditSticker();
                kindEdit = 0;
                rltext.setVisibility(View.GONE);
                toolbarTitle.setText(getResources().getString(R.string.editphoto));
                clickable(true);
                // For the text and chooser modes, super is skipped and false is returned after the
                // panel closes.
                return false;
            } else if (kindEdit == 2) {
                kindEdit = 0;
                rlcamera.setVisibility(View.GONE);
                clickable(true);
                return false;
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupAppBar() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The toolbar title uses the app's main font asset named in Util.FONT_MAIN.
        Typeface font = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        toolbarTitle.setTypeface(font);
    }

    //--------------------------------------------save---------------------------------------------------
    private void clickSave() {
        try {
            // KIND_REQUEST 3 makes a granted permission resume by saving.
            Util.KIND_REQUEST = 3;
            int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
            } else {
                new saveAndGo().execute();
            }
        } catch (Exception e) {
            Log.i("Photos to Collage", e.getMessage());
        }
    }

    /**
     * The background step does no work; onPreExecute and onPostExecute both run on the main
     * thread, where the view snapshot is taken.
     */
    class saveAndGo extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPreExecute() {
            // The replace icon is removed before the snapshot so it does not appear in the saved
            // image.
            removeEditReplace();
        }

        @Override
        protected void onPostExecute(String result) {
            savePath = savePhoto();
            // savePhoto returns an empty path on any failure, which shows the error toast instead
            // of moving on.
            if (!savePath.equals("")) {
                // Help display the Interstitial when the button is clicked
                if (mInterstitialAd.isLoaded()) {
                    // With a loaded ad, SaveActivity is opened from onAdClosed because isNext is
                    // true.
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
                    intent.setData(Uri.parse(savePath));
                    startActivity(intent);
                }


            } else {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private String savePhoto() {

        String file_name = "";

        rlphoto.setDrawingCacheEnabled(true);
        rlphoto.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The drawing cache captures rlphoto with its slots, frame, background and stickers at
        // rlphoto's own pixel size.
        Bitmap save = rlphoto.getDrawingCache();

        // The name joins the yyyyMMdd date with the current epoch milliseconds, so two saves
        // within the same millisecond would produce the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String time = String.valueOf(System.currentTimeMillis());

        String name = timeStamp + time + ".jpg";
        File mediaStorageDir = new File(pathtoSave());
        // The album folder is created on first save; mkdirs' result is not checked, and a failure
        // surfaces when the file is written.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        try {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG at quality 100 is written through a byte buffer; the stream is closed in
            // finally even if the write fails.
            save.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File f = new File(mediaStorageDir.getAbsolutePath() + File.separator + name);
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                fo.flush();
            } finally {
                fo.close();
            }
            // The path is set only after the write succeeded, so a failure leaves it empty for the
            // caller.
            file_name = mediaStorageDir.getAbsolutePath() + File.separator + name;
            addImageGallery(file_name);
        } catch (Exception ex) {
            Log.i("Photos to Collage", ex.getMessage());
        } finally {
            // The cache is released on both success and failure.
            rlphoto.setDrawingCacheEnabled(false);
        }

        return file_name;

    }

    /**
     * Inserts a MediaStore row that points to the saved file, so gallery apps can list it.
     */
    private void addImageGallery(String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * With mounted external storage the album goes under Pictures in the external root; otherwise
     * it goes under the app's private files directory.
     */
    private String pathtoSave() {
        String res = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                res = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + Util.ALBUM;
            } catch (Exception e) {
                res = Environment.getExternalStorageDirectory() + File.separator + Util.ALBUM;
            }
        } else {
            res = getFilesDir() + File.separator + Util.ALBUM;
        }
        return res;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Codes other than 102 go to the superclass untouched.
        if (requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        try {
            // A denied permission does nothing; a granted one resumes the action stored in
            // KIND_REQUEST: 1 gallery, 2 camera, 3 save.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Util.KIND_REQUEST == 1) {
                    if (EasyImage.canDeviceHandleGallery(EditActivity.this)) {
                        EasyImage.openGallery(EditActivity.this, 0);
                    } else {
                        EasyImage.openDocuments(EditActivity.this, 0);
                    }

                } else if (Util.KIND_REQUEST == 2) {
                    EasyImage.openCamera(EditActivity.this, 0);
                } else if (Util.KIND_REQUEST == 3) {
                    new saveAndGo().execute();
                }
            }
        } catch (Exception e) {
            // If reading grantResults throws, for example on an empty array, the stored action is
            // run anyway without checking the grant.
            try {
                if (Util.KIND_REQUEST == 1) {
                    if (EasyImage.canDeviceHandleGallery(EditActivity.this)) {
                        EasyImage.openGallery(EditActivity.this, 0);
                    } else {
                        EasyImage.openDocuments(EditActivity.this, 0);
                    }

                } else if (Util.KIND_REQUEST == 2) {
                    EasyImage.openCamera(EditActivity.this, 0);
                } else if (Util.KIND_REQUEST == 3) {
                    new saveAndGo().execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }
    //--------------------------------------------------

    //----------------------frame---------------------
    private void addFrame(String data) {
        // The full frame is the thumbnail path without "thumb_"; its mask replaces "thumb_" with
        // "mask_", and images load at up to a 1440 x 1440 request.
        strframe = data;
        ivframe.setImageBitmap(BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, strframe.replace("thumb_", "")));
        bmbackground = BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, strbackground.replace("thumb_", ""));//chip ra khu vuc nam trong khung
        bmmask = BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, strframe.replace("thumb_", "mask_"));
        // Clipping the background with the frame's mask limits it to the area that the mask
        // defines.
        bmbackground = BitmapProcessing.applyMask(bmbackground, bmmask, 0, 0);
        ivbackground.setImageBitmap(bmbackground);
    }


    private void addBackground(String data) {
        strbackground = data;
        // Only the background changes; the mask still comes from the current frame, so the new
        // background stays inside it.
        bmbackground = BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, strbackground.replace("thumb_", ""));
        bmmask = BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, strframe.replace("thumb_", "mask_"));
        bmbackground = BitmapProcessing.applyMask(bmbackground, bmmask, 0, 0);
        ivbackground.setImageBitmap(bmbackground);
    }

    private void addPattern(String data) {
        // The previous tiled bitmap is recycled before being replaced so its memory is freed at
        // once.
        if (rlgrid.getBackground() != null) {
            Drawable preDrawable = rlgrid.getBackground();
            if (preDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) preDrawable).getBitmap().recycle();
            }
        }
        // A small tile, at most a 300 x 300 request, repeated in both directions across rlgrid.
        Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[]{300, 300}, data);

        BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        mBitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        mBitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rlgrid.setBackgroundDrawable(mBitmapDrawable);
        } else {
            rlgrid.setBackground(mBitmapDrawable);
        }
    }

    private void addABC(String data) {
        // Captions are stickers built with true, the same flag text stickers use, and are added
        // above all existing rlphoto children.
        StickerView sticker = new StickerView(this, true);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.image);

        rlphoto.addView(sticker, layoutParams1);
        Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[]{720, 720}, data.replace("thumb_", ""));
        Bitmap resize;
        // The longer side is scaled to half the screen width, keeping the aspect ratio. Example:
        // screen 1080, 720 x 360 image becomes 540 x 270; a 300 x 600 image becomes 270 x 540.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            resize = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2, bitmap.getHeight() * (widthScreen / 2) / bitmap.getWidth());
        } else {
            resize = BitmapProcessing.resizeBitmap(bitmap, bitmap.getWidth() * (widthScreen / 2) / bitmap.getHeight(), widthScreen / 2);
        }
        sticker.setWaterMark(resize, true);
        // The asset path is kept as the sticker's tag.
        sticker.setTag(data);
    }

    private void addSnap(String data) {
        // Image stickers and snaps are built with false and load from a smaller 512 x 512 request
        // than captions.
        StickerView sticker = new StickerView(this, false);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.image);

        rlphoto.addView(sticker, layoutParams1);

        Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[]{512, 512}, data.replace("thumb_", ""));
        Bitmap resize;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            resize = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2, bitmap.getHeight() * (widthScreen / 2) / bitmap.getWidth());
        } else {
            resize = BitmapProcessing.resizeBitmap(bitmap, bitmap.getWidth() * (widthScreen / 2) / bitmap.getHeight(), widthScreen / 2);
        }
        sticker.setWaterMark(resize, true);
        sticker.setTag(data);
    }

    private void addEffect(String data) {
        // The "effect_00001" entry means no effect and restores the original photos; other effects
        // load the full-size lookup PNG.
        if (data.contains("effect_00001")) {
            applyEffect(null);
        } else {
            applyEffect(BitmapLoader.loadFromAsset(this, new int[]{512, 512}, data.replace("thumb_", "").replace("jpg", "png")));
        }
    }

    private void applyEffect(Bitmap bmlookup) {
        if (bmlookup == null) {
            // Restores through each slot's first child, which onPhotosReturned set to that slot's
            // PhotoView.
            if (bm1 != null) {
                ((PhotoView) layout1.getChildAt(0)).setImage(bm1);
            }
            if (bm2 != null) {
                ((PhotoView) layout2.getChildAt(0)).setImage(bm2);
            }
        } else {
            if (bm1 != null) {
                // Each filtered image is derived from the kept original, so applying effect after
                // effect gives the last one only.
                imageView1.setImage(BitmapProcessing.LookupImage(EditActivity.this, bm1, bmlookup));
            }
            if (bm2 != null) {
                imageView2.setImage(BitmapProcessing.LookupImage(EditActivity.this, bm2, bmlookup));
            }
        }
    }

    // tạo anh neu no ko bi null
    private void setRandomEffect() {
        // Each filled slot gets its own random lookup from indices 1 to 25, so index 0 is never
        // picked and listEffect must hold at least 26 entries.
        if (bm1 != null) {
            imageView1.setImage(BitmapProcessing.LookupImage(EditActivity.this, bm1, BitmapLoader.loadFromAsset(this, new int[]{512, 512}, listEffect.get(random.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
        }
        if (bm2 != null) {
            imageView2.setImage(BitmapProcessing.LookupImage(EditActivity.this, bm2, BitmapLoader.loadFromAsset(this, new int[]{512, 512}, listEffect.get(random.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
        }
    }

    private void addText(Bitmap bmwater) {
        // Text stickers store their text, colour, font, alignment and shadow, so the edit flow can
        // reload them into the panel.
        StickerView sticker = new StickerView(this, true);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.image);

        rlphoto.addView(sticker, layoutParams1);
        sticker.setWaterMark(bmwater, true);
        // The tag "text" marks these apart from asset stickers, whose tag is their path.
        sticker.setTag("text");
        sticker.setColor(colorsample);
        sticker.setFont(fontsample);
        sticker.setText(textsample);
        sticker.setAlign((int) ivalign.getTag());
        sticker.setCircle((int) ivcircle.getTag());
    }
    //-----------------------------------------------------------------------

    private void resetStickersFocus() {
        // Clears focus on every sticker; the caller then focuses only the one that was touched.
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            try {

                if (rlphoto.getChildAt(i) instanceof StickerView) {
                    rlphoto.getChildAt(i).setFocusable(false);
                }
            } catch (Exception ex) {
                Log.i("Photos to Collage", ex.getMessage());
            }
        }
    }

    private void resetEditSticker() {
        // Clears the edit flag on all stickers, so done does not update a sticker that is no
        // longer being edited.
        for (int i = 0; i < rlphoto.getChildCount(); i++) {

            try {

                if (rlphoto.getChildAt(i) instanceof StickerView) {
                    ((StickerView) rlphoto.getChildAt(i)).setEdit(false);
                }
            } catch (Exception ex) {
                Log.i("Photos to Collage", ex.getMessage());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sticker hit-testing runs only when neither the text panel nor the chooser is open; the
        // event is passed on to the views in all cases.
        if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                checkTouch = false;
                // Window coordinates are shifted to rlphoto's frame, where the stickers' hit areas
                // are defined.
                int xTouch = (int) ev.getX() - Util.getRelativeLeft(rlphoto);
                int yTouch = (int) ev.getY() - Util.getRelativeTop(rlphoto);

                // Children are scanned from last to first, so the topmost sticker under the finger
                // takes the touch.
                for (int i = rlphoto.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (rlphoto.getChildAt(i) instanceof StickerView) {
                            StickerView sticker = (StickerView) rlphoto.getChildAt(i);

                            // Delete, controller and flip handles only count on the focused
                            // sticker; the event is then left for the sticker's own handling.
                            if (sticker.isInDelete(xTouch, yTouch) && sticker.isFocusable()) {
                                checkTouch = true;
                                break;
                            } else if (sticker.isInController(xTouch, yTouch) && sticker.isFocusable()) {
                                checkTouch = true;
                                break;
                            } else if (sticker.isInEdit(xTouch, yTouch) && sticker.isFocusable()) {
                                // show edit view etc
                                checkTouch = true;
                                // A sticker with text opens the text panel loaded with its
                                // settings; an image sticker shows the colour palette in the
                                // picker instead.
                                if (!sticker.getText().equals("")) {
                                    toolbarTitle.setText(getResources().getString(R.string.edittext));
                                    kindEdit = 1;
                                    sticker.setEdit(true);
                                    rltext.setVisibility(View.VISIBLE);
                                    rvtext.setVisibility(View.GONE);
                                    edtext.setVisibility(View.VISIBLE);
                                    ivalign.setTag(sticker.getAlign());
                                    edtext.requestFocus();
                                    // Restoring the tag sets gravity directly; the mapping matches
                                    // setAlignText: 1 center, 2 left, 3 right.
                                    if (ivalign.getTag().equals(1)) {
                                        afltext.setGravity(Gravity.CENTER);
                                        ivalign.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (ivalign.getTag().equals(2)) {
                                        afltext.setGravity(Gravity.LEFT);
                                        ivalign.setImageResource(R.drawable.icalignleft);
                                    } else if (ivalign.getTag().equals(3)) {
                                        afltext.setGravity(Gravity.RIGHT);
                                        ivalign.setImageResource(R.drawable.icalignright);
                                    }

                                    ivcircle.setTag(sticker.getCircle());
                                    if (ivcircle.getTag().equals(0)) {
                                        ivcircle.setImageResource(R.drawable.iccircle);
                                        afltext.setShadowLayer(0, 0, 0, Color.WHITE);
                                    } else if (ivcircle.getTag().equals(1)) {
                                        ivcircle.setImageResource(R.drawable.iccirclepressed);
                                        afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                    }

                                    loadSampleText(sticker.getColor(), sticker.getFont(), sticker.getText());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
                                } else {
                                    // image sticker: show colors to recolor the focused one
                                    colorAdapter2 = new ColorAdapter2(listColor, this, rvselect.getHeight());
                                    rvselect.setAdapter(colorAdapter2);
                                    colorAdapter2.setOnItemClickListener(new ColorAdapter2.OnRecyclerViewItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String data) {
                                            // Recolours the first focused sticker that reports
                                            // isDrawedit, then stops.
                                            for (int j = 0; j < rlphoto.getChildCount(); j++) {
                                                try {
                                                    if (rlphoto.getChildAt(j) instanceof StickerView
                                                            && ((StickerView) rlphoto.getChildAt(j)).isFocusable()
                                                            && ((StickerView) rlphoto.getChildAt(j)).isDrawedit()) {
                                                        ((StickerView) rlphoto.getChildAt(j)).changeColor(Color.parseColor(data));
                                                        return;
                                                    }
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }
                                    });
                                }
                                break;
                            } else if (sticker.isInFlip(xTouch, yTouch) && sticker.isFocusable()) {
                                checkTouch = true;
                                break;
                            } else if (sticker.getContentRect().contains(xTouch, yTouch)) {
                                // set focus for this item and remove focus for rest
                                // tìm sticker tại điểm touch

                                checkTouch = true;
                                // Touching an unfocused sticker moves focus to it and raises it
                                // above the others.
                                if (!sticker.isFocusable()) {
                                    resetStickersFocus();
                                    sticker.setFocusable(true);
                                    sticker.bringToFront();
                                }
                                // A second tap within 300 ms on a sticker counts as a double tap.
                                // Example: taps at t = 1000 and t = 1250 open the editor; at t =
                                // 1400 the second tap just restarts the timer.
                                if (firstTouch && (System.currentTimeMillis() - timetouch) <= 300) {

                                    firstTouch = false;

                                    if (!sticker.getText().equals("")) {
                                        toolbarTitle.setText(getResources().getString(R.string.edittext));
                                        kindEdit = 1;
                                        sticker.setEdit(true);
                                        rltext.setVisibility(View.VISIBLE);
                                        rvtext.setVisibility(View.GONE);
                                        edtext.setVisibility(View.VISIBLE);
                                        ivalign.setTag(sticker.getAlign());
                                        edtext.requestFocus();
                                        if (ivalign.getTag().equals(1)) {
                                            afltext.setGravity(Gravity.CENTER);
                                            ivalign.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (ivalign.getTag().equals(2)) {
                                            afltext.setGravity(Gravity.LEFT);
                                            ivalign.setImageResource(R.drawable.icalignleft);
                                        } else if (ivalign.getTag().equals(3)) {
                                            afltext.setGravity(Gravity.RIGHT);
                                            ivalign.setImageResource(R.drawable.icalignright);
                                        }

                                        ivcircle.setTag(sticker.getCircle());
                                        if (ivcircle.getTag().equals(0)) {
                                            ivcircle.setImageResource(R.drawable.iccircle);
                                            afltext.setShadowLayer(0, 0, 0, Color.WHITE);
                                        } else if (ivcircle.getTag().equals(1)) {
                                            ivcircle.setImageResource(R.drawable.iccirclepressed);
                                            afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                        }

                                        loadSampleText(sticker.getColor(), sticker.getFont(), sticker.getText());
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
                                    }


                                    break;
                                }
                                // A first tap, or a slow second one, starts the double-tap timer.
                                firstTouch = true;
                                timetouch = System.currentTimeMillis();
                                break;


                            }
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }

                }

            }
            // A touch that did not start on a sticker clears all sticker focus when lifted.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // kiem tra xem tren nav, co bi touch k
                Rect recSelect = new Rect(0, rvselect.getTop(), widthScreen, rvselect.getTop() + rvselect.getHeight());
                if (!checkTouch) {
                    // While the palette is showing, a lift inside the picker's row keeps focus, so
                    // the picked colour can reach the focused sticker.
                    if (rvselect.getAdapter() == colorAdapter2) {
                        if (!recSelect.contains((int) ev.getX(), (int) ev.getY())) {
                            resetStickersFocus();
                        }

                    } else {
                        resetStickersFocus();
                    }


                }


            }
        }


        // An exception from normal dispatch is swallowed and the event reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    // load data
    private void loadFrame() {
        // Lists the frames folder, keeps only "thumb_" files with the folder prefixed, and shows
        // them; a listing failure leaves listItem as it was.
        AssetManager assetManager = getAssets();
        try {
            listItem = assetManager.list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> checklist = new ArrayList<String>();
        for (String data : listItem) {
            if (data.contains("thumb_")) {
                checklist.add("frames/" + data);
            }

        }

        // listItem is replaced by the filtered thumbnail paths, which onCreate then indexes with
        // gridType.
        listItem = checklist.toArray(new String[checklist.size()]);

        galleryAdapter = new GalleryAdapter(listItem, this);
        rvselect.setAdapter(galleryAdapter);
        setClick();
    }

    private void loadBackground() {
        AssetManager assetManager = getAssets();
        try {
            // Same flow as loadFrame, for the backgrounds folder.
            listItem = assetManager.list("backgrounds");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> checklist = new ArrayList<String>();
        for (String data : listItem) {
            if (data.contains("thumb_")) {
                checklist.add("backgrounds/" + data);
            }

        }

        listItem = checklist.toArray(new String[checklist.size()]);

        galleryAdapter = new GalleryAdapter(listItem, this);
        rvselect.setAdapter(galleryAdapter);
        setClick();
    }

    private void loadPattern() {
        AssetManager assetManager = getAssets();
        try {
            listItem = assetManager.list("pattern");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }


        // Unlike the other lists, patterns are not filtered by "thumb_"; every file in the folder
        // is shown.
        for (int j = 0; j < listItem.length; j++) {
            listItem[j] = "pattern/" + listItem[j];
        }

        galleryAdapter = new GalleryAdapter(listItem, this);
        rvselect.setAdapter(galleryAdapter);

        setClick();
    }

    private void loadABC() {
        AssetManager assetManager = getAssets();
        try {
            // Same flow for the texts folder, whose picks become captions through addABC.
            listItem = assetManager.list("texts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> checklist = new ArrayList<String>();
        for (String data : listItem) {
            if (data.contains("thumb_")) {
                checklist.add("texts/" + data);
            }

        }

        listItem = checklist.toArray(new String[checklist.size()]);


        galleryAdapter = new GalleryAdapter(listItem, this);
        rvselect.setAdapter(galleryAdapter);
        setClick();

    }

    private void loadSticker() {
        AssetManager assetManager = getAssets();
        try {
            // Same flow for the stickers folder.
            listItem = assetManager.list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> checklist = new ArrayList<String>();
        for (String data : listItem) {
            if (data.contains("thumb_")) {
                checklist.add("stickers/" + data);
            }

        }

        listItem = checklist.toArray(new String[checklist.size()]);


        galleryAdapter = new GalleryAdapter(listItem, this);
        rvselect.setAdapter(galleryAdapter);
        setClick();

    }

    private void loadEffect() {

        // Copies the effect paths collected in onCreate; the adapter is sized to the picker's
        // current height.
        listItem = listEffect.toArray(new String[listEffect.size()]);

        effectAdapter = new EffectAdapter(listItem, this, rvselect.getHeight());
        rvselect.setAdapter(effectAdapter);

        effectClick();
    }

    private void loadListEffect() {
        AssetManager assetManager = getAssets();
        try {
            // Uses listItem as scratch for the raw listing; listEffect keeps the filtered
            // "effects/" thumbnail paths.
            listItem = assetManager.list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        listEffect = new ArrayList<String>();

        for (String data : listItem) {
            if (data.contains("thumb_")) {
                listEffect.add("effects/" + data);
            }

        }

    }

    private void loadFont() {
        AssetManager assetManager = getAssets();
        try {
            // Every file in the fonts folder is offered, with the folder prefix added.
            listfont = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listfont == null) {
            return;
        }

        for (int j = 0; j < listfont.length; j++) {
            listfont[j] = "fonts/" + listfont[j];
        }

        final FontAdapter fontAdapter = new FontAdapter(listfont, this);
        rvtext.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                loadSampleText("", data, "");
            }
        });

    }

    /**
     * Each non-empty argument updates the preview and the stored sample; an empty string leaves
     * that attribute as it was, so callers pass "" for whatever they do not change.
     */
    private void loadSampleText(String txtcolor, String txtfont, String tagsticker) {

        if (!tagsticker.equals("")) {
            afltext.setText(tagsticker);
            edtext.setText(tagsticker);
            textsample = tagsticker;
        }

        if (!txtcolor.equals("")) {
            // The colour must be a string that Color.parseColor accepts, such as the "#RRGGBB"
            // entries in listColor.
            afltext.setTextColor(Color.parseColor(txtcolor));
            colorsample = txtcolor;
        }
        if (!txtfont.equals("")) {
            // set font here
            afltext.setTypeface(Typeface.createFromAsset(getAssets(), txtfont));
            fontsample = txtfont;
        }

    }

    private void closeKeyboard() {
        // Hides the keyboard from whichever view has focus; with nothing focused, the method does
        // nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //hide the keyboard
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void clickable(boolean bclick) {
        // Locks or unlocks the toolbar icons and the canvas while a panel is open.
        icbackground.setClickable(bclick);
        icframe.setClickable(bclick);
        iceffect.setClickable(bclick);
        icsticker.setClickable(bclick);
        ictext.setClickable(bclick);
        icabc.setClickable(bclick);
        rlphoto.setClickable(bclick);
    }

    //--------------------------------------collage-------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK never reach EasyImage.
        if (resultCode == RESULT_OK) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    e.printStackTrace();
                }

                @Override
                public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                    // Only the first returned file is used.
                    onPhotosReturned(imagesFiles);

                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // A cancelled camera capture deletes the empty file EasyImage had created for
                    // it.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EditActivity.this);
                        if (photoFile != null) photoFile.delete();
                    }
                }
            });
        }
    }

    private void onPhotosReturned(List<File> returnedPhotos) {
        Uri uri = Uri.fromFile(returnedPhotos.get(0));
        if (uri != null) {

            // The photo goes to the slot chosen before the chooser opened; the slot's old view and
            // its bitmap are released first.
            if (checkLayoutClick == 1) {
                layout1.removeAllViews();

                if (bm1 != null) {
                    bm1.recycle();
                    bm1 = null;
                }
                // Loaded at up to a 960 x 960 request and kept as the slot's original for effects.
                bm1 = BitmapLoader.load(this, new int[]{960, 960}, new File(uri.getPath()).getAbsolutePath());
                imageView1.setImage(bm1);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bm1.getWidth(), bm1.getHeight());
                params.leftMargin = 0;
                // The view is sized to the bitmap and starts halfway down the slot.
                params.topMargin = layout1.getHeight() / 2;
                imageView1.setLayoutParams(params);
                layout1.addView(imageView1);
            } else if (checkLayoutClick == 2) {
                layout2.removeAllViews();
                if (bm2 != null) {
                    bm2.recycle();
                    bm2 = null;
                }
                bm2 = BitmapLoader.load(this, new int[]{960, 960}, new File(uri.getPath()).getAbsolutePath());
                imageView2.setImage(bm2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bm2.getWidth(), bm2.getHeight());
                params.leftMargin = 0;
                params.topMargin = layout2.getHeight() / 2;
                imageView2.setLayoutParams(params);
                layout2.addView(imageView2);
            }


        }
    }

    /**
     * Required by PhotoView.OnPhotoListener.
     */
    @Override
    public void onModifyPhoto(PhotoView view) {

    }

    /**
     * Builds the two side-by-side photo slots, each half of rlgrid's width, from closed five-point
     * polygons whose last point repeats the first. margin and halfMargin are zeroed in onCreate, so
     * both polygons fill their whole half with no gutter. Example: a 720 x 960 grid gives two 360
     * x 960 slots.
     */
    public static void loadLayout() {
        rlgrid.setBackgroundColor(Color.WHITE);
        // Reads layout params rather than measured sizes, so it works right after onCreate's
        // layout listener sets them.
        int w = rlgrid.getLayoutParams().width;
        int h = rlgrid.getLayoutParams().height;
        int wLayout2 = w / 2;
        PointF imgLT = new PointF(margin, margin);
        PointF imgRT = new PointF(wLayout2 - halfMargin, margin);
        PointF imgRB = new PointF(wLayout2 - halfMargin, h - margin);
        PointF imgLB = new PointF(margin, h - margin);
        PointF[] img1 = new PointF[5];
        img1[0] = imgLT;
        img1[1] = imgRT;
        img1[2] = imgRB;
        img1[3] = imgLB;
        img1[4] = imgLT;
        // The polygon is given its own width and height, and its points are relative to its own
        // origin.
        layout1 = new ShapePolygon(context, img1, wLayout2, h);
        layout1.setWillNotDraw(false);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(wLayout2, h);
        layout1.setLayoutParams(layoutParams1);
        rlgrid.addView(layout1);

        PointF imgLT2 = new PointF(halfMargin, margin);
        PointF imgRT2 = new PointF(wLayout2 - margin, margin);
        PointF imgRB2 = new PointF(wLayout2 - margin, h - margin);
        PointF imgLB2 = new PointF(halfMargin, h - margin);
        PointF[] img2 = new PointF[5];
        img2[0] = imgLT2;
        img2[1] = imgRT2;
        img2[2] = imgRB2;
        img2[3] = imgLB2;
        img2[4] = imgLT2;
        layout2 = new ShapePolygon(context, img2, wLayout2, h);
        layout2.setWillNotDraw(false);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(wLayout2, h);
        layout2.setLayoutParams(layoutParams2);
        rlgrid.addView(layout2);


        // Moves the second slot right by half the grid width, next to the first.
        layout2.setXY(wLayout2, 0);

        // setLayerType exists only from API 11; both slots are switched to software rendering
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layout1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            layout2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }
    }

    public void removeEditReplace() {
        try {
            // Called before any new action; removing a view that is not attached does nothing, and
            // any exception is ignored.
            rltop.removeView(ivEditPhoto);
        } catch (Exception ex) {

        }

    }
    //-------------------------------------end collage------------------------------

}
