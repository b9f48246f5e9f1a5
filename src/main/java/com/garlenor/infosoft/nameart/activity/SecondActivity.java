/*
 * Builds a square picture from a background, picture stickers and one or more text stickers, and
 * passes the result on as a bitmap. The bottom buttons go through onClick, which sets optionType
 * and swaps the adapter of the shared horizontal options list; that list's item listener then
 * branches on optionType. Colours come back through onColorPicked, keyed by the picker id that
 * opened them. A gallery or camera photo goes into tempPhotoFile, then through the crop screen,
 * and ends up as the background. The Next menu item draws savingLayout into AppState.bitmap and
 * starts SaveActivity, while tap counters show an interstitial ad on every fifteenth tap.
 */
package com.garlenor.infosoft.nameart.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.digitech.nameart.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garlenor.infosoft.nameart.Crop.CropImage;
import com.garlenor.infosoft.nameart.sticker.StickerView;
import com.garlenor.infosoft.nameart.utils.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppState;
import unnamed.BackgroundAdapter;
import unnamed.ColorOption;
import unnamed.ColorPicker;
import unnamed.DrawableSticker;
import unnamed.FontAdapter;
import unnamed.ImageUris;
import unnamed.StickerAdapter;
import unnamed.Sticker;
import unnamed.TextStickerBuilder;

public class SecondActivity extends AppCompatActivity implements View.OnClickListener, ColorPicker.ColorPickListener {

    /**
     * Used by the sticker listener logs and the camera failure log; it holds the simple name of
     * MainActivity, so those log lines carry that tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * 0 means only the bottom buttons are in play; each button case in onClick sets 1, and
     * onBackPressed uses 1 to close the list instead of leaving the screen, then sets 0 again.
     */
    int panelState = 0;
    LinearLayout backgroundLayout, imagesLayout, stickerLayout, bgColorLayout, textLayout, bottomButtonsLayout, bottomListLayout;
    private Toolbar toolbar;
    private AdView adView;
    private InterstitialAd interstitialAd;
    HorizontalListView optionsList;
    ImageView backgroundView;

    GridView stickerGrid;

    LinearLayout galleryLayout;
    LinearLayout cameraLayout;
    /**
     * Set by onClick to "text", "background" or "sticker_categoty" when a button fills the options
     * list, and compared by that list's item listener to decide what a tap means. It stays null
     * until one of those buttons is tapped.
     */
    String optionType = null;
    /**
     * Overwritten with the category key on each category tap, alongside AppState.stickerCategory.
     */
    String stickerCategory = "Sag";

    /**
     * Counts taps in the sticker grid; at 15 it tries to show the interstitial and returns to 0.
     */
    int stickerClickCount;
    /**
     * Counts taps in the options list, separately from stickerClickCount, with the same reset at
     * 15.
     */
    int optionClickCount;
    SharedPreferences preferences;

    StickerAdapter stickerAdapter;

    private StickerView stickerView;

    private TextStickerBuilder pendingTextSticker;
    /**
     * The square container that is drawn into a bitmap on Next; onCreate sizes it to screenWidth
     * by screenWidth.
     */
    RelativeLayout savingLayout;
    String currentText;
    /**
     * Width of the default display in pixels. It is used for both sides of savingLayout and of the
     * solid-colour background bitmap, so both are square.
     */
    int screenWidth;

    /**
     * Looks up views, loads ads, attaches every listener and asks for permissions. It ends by
     * adding the first text sticker, either at once when storage permission is held or later from
     * onRequestPermissionsResult under request code 110.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just run with the toolbar, so the action bar is present for
        // these calls.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // On Lollipop and later the back arrow is tinted black with SRC_ATOP, and a navigation tap
        // calls finish directly, which skips the ad and panel handling in onBackPressed. Any
        // exception, such as a missing resource, is printed and the toolbar keeps its defaults.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(getResources().getColor(R.color.black),
                        PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The banner requests an ad only when a connection is up; otherwise it is set to GONE so
        // it takes no space in the layout.
        adView = findViewById(R.id.adView);
        try {
            if (isNetworkAvailable()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The interstitial is created only when the device is online at this moment, so offline
        // the field stays null. Every later isLoaded call sits in a try that catches Exception, so
        // the tap that triggers it still goes on.
        if (isNetworkAvailable()) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
                interstitialAd.loadAd(adRequest);
                // Both callbacks are empty, so nothing waits for loading; showing depends only on
                // isLoaded when a counter reaches 15 or back is pressed.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        savingLayout = findViewById(R.id.rl_saving);
        stickerView = findViewById(R.id.sticker_view);

        backgroundLayout = findViewById(R.id.ll_background);
        imagesLayout = findViewById(R.id.ll_images);
        stickerLayout = findViewById(R.id.ll_sticker);
        bgColorLayout = findViewById(R.id.ll_bg_color);
        textLayout = findViewById(R.id.ll_text);
        bottomButtonsLayout = findViewById(R.id.ll_bottom_btns);
        bottomListLayout = findViewById(R.id.ll_bottom_list);
        optionsList = findViewById(R.id.horizontal_list_1);
        backgroundView = findViewById(R.id.iv_background);

        stickerGrid = findViewById(R.id.grid_stickers);

        // These text editor views are fields declared lower in the class, next to the font list.
        fontGrid = findViewById(R.id.grid_names_styles_second);
        displayText = findViewById(R.id.tv_display_text_second);
        textInput = findViewById(R.id.et_add_text_second);
        textColorButton = findViewById(R.id.iv_text_color_second);
        doneButton = findViewById(R.id.btn_done);
        textEditorLayout = findViewById(R.id.rel_ad_text);

        // INVISIBLE hides the list but keeps its space until onClick sets it to VISIBLE or GONE.
        bottomListLayout.setVisibility(View.INVISIBLE);
        // The editor's font grid is backed by fontFiles, so a grid position is used directly as an
        // index into that array.
        fontAdapter = new FontAdapter(getApplicationContext(), fontFiles);
        fontGrid.setAdapter(fontAdapter);
        // Done hides the editor, stores the preview text in both AppState.text and currentText,
        // and adds a new centred text sticker through addTextSticker. The existing text sticker
        // stays, because nothing is replaced.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                textEditorLayout.setVisibility(View.GONE);
                AppState.text = displayText.getText().toString();
                currentText = AppState.text;
                addTextSticker();

            }
        });
        // Sets the static currentTypeface and previews it. Stickers pick it up only when they are
        // next built, by Done, a colour refresh or the text options list.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentTypeface =
                        Typeface.createFromAsset(getApplicationContext().getAssets(),
                                fontFiles[position]);
                displayText.setTypeface(currentTypeface);


            }
        });

        // After every edit the whole EditText content is copied into the preview TextView; the
        // other two callbacks do nothing.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + editable.toString());
                displayText.setText(textInput.getText().toString());
            }
        });
        // Picker id 3 comes back to case 3 of onColorPicked, which tints the preview and stores
        // AppState.textColor.
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ColorPicker.openPicker(SecondActivity.this, 3);

            }
        });

        // All seven layouts report to onClick; ll_bottom_list has no case there and falls through
        // to default.
        backgroundLayout.setOnClickListener(this);
        imagesLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        bgColorLayout.setOnClickListener(this);
        bottomButtonsLayout.setOnClickListener(this);
        bottomListLayout.setOnClickListener(this);

        // This is AppState.text as the screen opens. The font list and the colour refresh build
        // their stickers from this value. The Done button writes both AppState.text and this
        // value, and adds a new sticker from it.
        currentText = AppState.text;

        // Read only in the crop result branch of onActivityResult, which writes an int under
        // "imgeffect".
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The gallery copy, the camera output (when storage is mounted) and the crop input all
        // share this one file. It sits at the external storage root when that is mounted and in
        // the app's internal files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");

        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        // The three permission states are added together and the sum is compared with
        // PERMISSION_GRANTED, which is zero. When all are granted, a rationale check decides
        // whether the request is made in the first branch. The else branch, reached when any is
        // missing, requests the same three permissions with code 23.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, 23);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, 23);
        }

        // Reads the width once; a later rotation does not change screenWidth.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();


        // Makes the capture area square: on a 1080 px wide display savingLayout becomes 1080 x
        // 1080, and so does the bitmap drawn from it on Next.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);

        savingLayout.setLayoutParams(params);
        // Counts the tap toward the interstitial first, then acts by optionType. For "text",
        // positions 0 and 1 are taken as the editor and colour actions, so fontFiles[0] and
        // fontFiles[1] are never applied from this list. For "background" the position picks a
        // full image, and for the category key it fills the sticker grid.
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                optionClickCount = optionClickCount + 1;
                Log.d("SecondActivity", "" + optionClickCount);
                // With the 15-tap rule the ad is tried on the 15th, 30th, 45th tap and so on; if
                // it is not loaded yet, that turn is lost because the counter resets anyway.
                if (optionClickCount == 15) {
                    try {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    optionClickCount = 0;
                }


                if (optionType.equals("text")) {
                    if (position == 0) {
                        // The editor overlay opens showing whatever the EditText and preview
                        // already hold.
                        textEditorLayout.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        ColorPicker.openPicker(SecondActivity.this, 1);
                    } else {
                        // Builds a sticker from currentText, AppState.textColor, size 28 and the
                        // tapped font, and passes it to replaceSticker; the boolean result is
                        // ignored.
                        currentTypeface =
                                Typeface.createFromAsset(getApplicationContext().getAssets(),
                                        fontFiles[position]);
                        TextStickerBuilder textBuilder = new TextStickerBuilder(getApplicationContext());
                        textBuilder.setText(currentText);
                        textBuilder.setTextColor(AppState.textColor);
                        textBuilder.setTextSize(28);
                        textBuilder.setTypeface(currentTypeface);
                        Sticker sticker = textBuilder.build();
                        stickerView.replaceSticker(sticker);
                    }
                }
                // matches takes a regular expression, but these literals have no special
                // characters, so it acts as whole-string equality, the same as equals above.
                if (optionType.matches("background")) {

                    // The list was filled from AppState.backgroundThumbnails, while the full image
                    // comes from AppState.backgroundImages at the same position, so the two arrays
                    // must keep the same order and length.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppState.backgroundImages[position]);
                    backgroundView.setImageBitmap(bitmap);
                }
                // Positions 0 to 11 each select one category array, and the separate ifs let only
                // one of them match. For a position above 11, AppState.currentStickers keeps its
                // previous array and the grid is rebuilt from that.
                if (optionType.matches("sticker_categoty")) {
                    stickerGrid.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        stickerCategory = "ipl";
                        AppState.stickerCategory = "ipl";
                        AppState.currentStickers = AppState.iplStickers;
                    }
                    if (position == 1) {
                        stickerCategory = "birthday";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.birthdayStickers;
                    }
                    if (position == 2) {
                        stickerCategory = "football";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.footballStickers;
                    }
                    if (position == 3) {
                        stickerCategory = "colorfull";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.colorfullStickers;
                    }
                    if (position == 4) {
                        stickerCategory = "cool";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.coolStickers;
                    }
                    if (position == 5) {
                        stickerCategory = "heart";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.heartStickers;
                    }
                    if (position == 6) {
                        stickerCategory = "couple";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.coupleStickers;
                    }
                    if (position == 7) {
                        stickerCategory = "dragon";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.dragonStickers;
                    }
                    if (position == 8) {
                        stickerCategory = "feathers";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.feathersStickers;
                    }
                    if (position == 9) {
                        stickerCategory = "extras";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.extrasStickers;
                    }
                    if (position == 10) {
                        stickerCategory = "dote";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.doteStickers;
                    }
                    if (position == 11) {
                        stickerCategory = "stroke";
                        AppState.stickerCategory = stickerCategory;
                        AppState.currentStickers = AppState.strokeStickers;
                    }
                    // A new adapter is built on every category tap, so the grid always shows the
                    // array just placed in AppState.currentStickers.
                    stickerAdapter = new StickerAdapter(getApplicationContext(), AppState.currentStickers);
                    stickerGrid.setAdapter(stickerAdapter);
                }
            }
        });
        // Uses its own counter toward the interstitial, then decodes the tapped resource from
        // AppState.currentStickers and adds it as a new drawable sticker. Hiding the grid
        // afterwards means another category tap is needed to add a second sticker.
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stickerClickCount = stickerClickCount + 1;
                Log.d("SecondActivity", "" + stickerClickCount);
                if (stickerClickCount == 15) {
                    try {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stickerClickCount = 0;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppState.currentStickers[position]);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                stickerView.addSticker(new DrawableSticker(drawable));
                stickerGrid.setVisibility(View.GONE);
            }
        });

        // Every callback only logs; sticker edits change no state in this activity.
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });
        // Only the two storage permissions are checked. Only WRITE_EXTERNAL_STORAGE is requested,
        // under code 110, and onRequestPermissionsResult looks for that code before adding the
        // text sticker.
        int writePermission = ActivityCompat.checkSelfPermission(SecondActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(SecondActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            addTextSticker();
        } else {
            ActivityCompat.requestPermissions(SecondActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }

    }

    /**
     * Builds the sticker from AppState.text rather than currentText, with AppState.textColor, size
     * 28 and the static currentTypeface, and places it at the centre. It is called from onCreate,
     * the permission result, Done and reset, and each call adds another sticker.
     */
    private void addTextSticker() {
        Log.d("SecondActivity", "TEXT  = = " + AppState.text);
        ContextCompat.getDrawable(this, R.drawable.bubble);
        TextStickerBuilder textBuilder = new TextStickerBuilder(getApplicationContext());
        textBuilder.setText(AppState.text);
        textBuilder.setTextColor(AppState.textColor);
        textBuilder.setTextSize(28);
        textBuilder.setTypeface(currentTypeface);
        stickerView.addStickerAt(textBuilder.build(), StickerView.POSITION_CENTER);
    }

    /**
     * Changes only the editor preview; existing stickers keep their colour until rebuilt from
     * AppState.textColor.
     */
    private void applyTextColor(int color) {
        displayText.setTextColor(color);
    }

    /**
     * Only request code 110 with a granted first result adds the text sticker; results for code 23
     * lead to nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addTextSticker();
        }
    }

    /**
     * Has the public View-taking signature of a layout onClick handler; the toast reports the
     * boolean from replaceSticker.
     */
    public void testReplace(View v) {
        if (stickerView.replaceSticker(pendingTextSticker)) {
            Toast.makeText(this, "Replace Sticker successfully!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Replace Sticker failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the lock state; the Next action forces it to true before the capture.
     */
    public void testLock(View v) {
        stickerView.setLocked(!stickerView.isLocked());
    }

    /**
     * The toast reports whether removeCurrentSticker returned true.
     */
    public void testRemove(View v) {
        if (stickerView.removeCurrentSticker()) {
            Toast.makeText(this, "Remove current Sticker successfully!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Remove current Sticker failed!", Toast.LENGTH_SHORT).show();
        }
    }

    public void testRemoveAll(View v) {
        stickerView.removeAllStickers();
    }

    /**
     * Clears every sticker and then adds one fresh text sticker from AppState, leaving only the
     * background and that text.
     */
    public void reset(View v) {
        stickerView.removeAllStickers();
        addTextSticker();
    }

    /**
     * Uses fixed text, blue colour and centre alignment, and sets no text size or typeface.
     */
    public void testAdd(View v) {
        TextStickerBuilder textBuilder = new TextStickerBuilder(this);
        textBuilder.setText("Hello, world!");
        textBuilder.setTextColor(Color.BLUE);
        textBuilder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textBuilder.build();
        stickerView.addSticker(textBuilder);
    }

    /**
     * Each tool button sets panelState to 1 so back closes the panel first. The text, background
     * and sticker buttons swap the shared options list adapter and set optionType, while the image
     * and colour buttons open a dialog and hide the list. Every case hides the sticker grid except
     * ll_bottom_btns, which only hides the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom_btns: {
                bottomListLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_text: {
                optionType = "text";
                // This local adapter shadows the fontAdapter field; each tap builds a new one.
                FontAdapter fontAdapter = new FontAdapter(getApplicationContext(), fontFiles);
                optionsList.setAdapter(fontAdapter);
                bottomListLayout.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                panelState = 1;
                break;
            }
            case R.id.ll_background: {
                panelState = 1;
                optionType = "background";
                BackgroundAdapter backgroundAdapter = new BackgroundAdapter(getApplicationContext(), AppState.backgroundThumbnails);
                optionsList.setAdapter(backgroundAdapter);
                bottomListLayout.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                panelState = 1;
                break;
            }
            case R.id.ll_images: {
                showImageDialog();
                panelState = 1;
                bottomListLayout.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.GONE);
                break;
            }
            case R.id.ll_sticker: {
                optionType = "sticker_categoty";
                // Here StickerAdapter shows the category thumbnails; the grid later reuses the
                // same class for the stickers of the chosen category.
                StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), AppState.stickerCategories);
                optionsList.setAdapter(stickerAdapter);
                bottomListLayout.setVisibility(View.VISIBLE);
                stickerGrid.setVisibility(View.GONE);
                panelState = 1;
                break;
            }
            case R.id.ll_bg_color: {
                ColorPicker.openPicker(this, 2);
                panelState = 1;
                bottomListLayout.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.GONE);
                break;

            }
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call, full width with wrapped height and a transparent window
     * background. The native ad loads only when online and is hidden otherwise. Gallery and camera
     * start their activity before dismissing, and the results come back through onActivityResult
     * with codes 1 and 2.
     */
    private void showImageDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dia_image_selector);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        NativeExpressAdView nativeAdView = dialog.findViewById(R.id.native_ad);

        if (isNetworkAvailable()) {

            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                nativeAdView.loadAd(adRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                nativeAdView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These fields are reassigned to the new dialog's views on every call.
        galleryLayout = dialog.findViewById(R.id.ll_gallery);
        cameraLayout = dialog.findViewById(R.id.ll_camera);
        Button cancelButton = dialog.findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return true;
    }

    /**
     * Returns true for the Next item; every other item, including home, is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        if (item.getItemId() == R.id.action_next) {

            // The stickers are locked before the capture. The layout is then drawn into
            // AppState.bitmap, SaveActivity is started, and this screen is finished.
            stickerView.setLocked(true);
            AppState.bitmap = viewToBitmap(savingLayout);
            startActivity(new Intent(SecondActivity.this, SaveActivity.class));
            finish();
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * The id says where the picker was opened: 1 from the text options list, 2 from the background
     * colour button, 3 from the editor's colour button. Ids not matched are ignored.
     */
    @Override
    public void onColorPicked(final ColorOption colorOption, final int color) {
        switch (colorOption.getId()) {
            case 1: {
                // refreshTextSticker reads AppState.textColor rather than its argument, so this
                // assignment must come first for the new colour to show.
                AppState.textColor = color;
                refreshTextSticker(color);
                break;
            }
            case 2: {
                fillBackground(color);
                break;
            }
            case 3: {
                applyTextColor(color);
                // The chosen colour is passed back to ColorPicker.updatePicker under the same id
                // 3.
                ColorPicker.updatePicker(SecondActivity.this, 3, color);
                AppState.textColor = color;
                break;
            }
            default:
                break;
        }
    }


    /**
     * Rebuilds the text sticker from currentText, size 28, AppState.textColor and currentTypeface,
     * and hands it to replaceSticker.
     */
    private void refreshTextSticker(int color) {
        TextStickerBuilder textBuilder = new TextStickerBuilder(getApplicationContext());
        textBuilder.setText(currentText);
        textBuilder.setTextSize(28);
        textBuilder.setTextColor(AppState.textColor);
        textBuilder.setTypeface(currentTypeface);
        stickerView.replaceSticker(textBuilder.build());

    }

    /**
     * Replaces the background with a flat bitmap as wide and tall as the screen. At 1080 px that
     * is 1080 x 1080 x 4 bytes, or 4,665,600 bytes, for ARGB_8888.
     */
    private void fillBackground(final int color) {

        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // now apply color to the canvas
        canvas.drawColor(color);
        backgroundView.setImageBitmap(bitmap);
    }

    /**
     * Static, so the last chosen font outlives this activity: a later SecondActivity in the same
     * process starts with it. While it is still null, text stickers are built with a null
     * typeface.
     */
    public static Typeface currentTypeface = null;
    TextView displayText;
    EditText textInput;
    GridView fontGrid;
    FontAdapter fontAdapter;
    ImageView textColorButton;
    RelativeLayout textEditorLayout;
    Button doneButton;

    /**
     * 116 asset file names for Typeface.createFromAsset, indexed by list and grid position. The
     * instance initializer below fills them before onCreate runs, so the adapters see a full
     * array. Some names occur at more than one index, such as 0 and 114.
     */
    String[] fontFiles = new String[116];

    {
        fontFiles[0] = "2PROT___.TTF";
        fontFiles[1] = "AbandoN.ttf";
        fontFiles[2] = "Adine Kirnberg.ttf";
        fontFiles[3] = "AlexBrush-Regular.ttf";
        fontFiles[4] = "AllCrackedOut.ttf";
        fontFiles[5] = "Alpenkreuzer.ttf";
        fontFiles[6] = "amydor.ttf";
        fontFiles[7] = "ANTFGC__.TTF";
        fontFiles[8] = "Arabella.ttf";
        fontFiles[9] = "Arizonia-Regular.ttf";
        fontFiles[10] = "Badinerie-LoveDemo.otf";
        fontFiles[11] = "barbatrick.ttf";
        fontFiles[12] = "BARBJSH_.TTF";
        fontFiles[13] = "Beyond Wonderland.ttf";
        fontFiles[14] = "Big Lou.ttf";
        fontFiles[15] = "BoringLesson.ttf";
        fontFiles[16] = "Brushstrike trial.ttf";
        fontFiles[17] = "burnstown dam.ttf";
        fontFiles[18] = "Carybe.otf";
        fontFiles[19] = "casa sans.ttf";
        fontFiles[20] = "cenobyte.ttf";
        fontFiles[21] = "CHLORINR.TTF";
        fontFiles[22] = "Chocolate Bar Demo.otf";
        fontFiles[23] = "DeadBitch-Regular.otf";
        fontFiles[24] = "Distant_Stroke.otf";
        fontFiles[25] = "DoubleFeature20.ttf";
        fontFiles[26] = "edosz.ttf";
        fontFiles[27] = "ElectionTime.ttf";
        fontFiles[28] = "ENDEAVOURFOREVER.TTF";
        fontFiles[29] = "Eutemia.ttf";
        fontFiles[30] = "fighting spirit TBS.ttf";
        fontFiles[31] = "Firecat-Medium.ttf";
        fontFiles[32] = "fofbb_reg.otf";
        fontFiles[33] = "gnyrwn971.ttf";
        fontFiles[34] = "good times rg.ttf";
        fontFiles[35] = "Hapshash.otf";
        fontFiles[36] = "JUNEBUG.TTF";
        fontFiles[37] = "kilsonburg.ttf";
        fontFiles[38] = "KRAZYNIGHTS.TTF";
        fontFiles[39] = "LeviReBrushed.ttf";
        fontFiles[40] = "Love Letters.ttf";
        fontFiles[41] = "LowerEastSideRegular.ttf";
        fontFiles[42] = "mathilde.otf";
        fontFiles[43] = "MrDafoe-Regular.ttf";
        fontFiles[44] = "NEILN___.TTF";
        fontFiles[45] = "new brilliant.ttf";
        fontFiles[46] = "Overdrive Sunset.otf";
        fontFiles[47] = "plasdrpe.ttf";
        fontFiles[48] = "Prida65.otf";
        fontFiles[49] = "PW Curvy regular script.ttf";
        fontFiles[50] = "rabiohead.ttf";
        fontFiles[51] = "ReasontoseeEvil.ttf";
        fontFiles[52] = "ReliefGrotesk.ttf";
        fontFiles[53] = "Rockmaker.ttf";
        fontFiles[54] = "Ruthie-Regular.ttf";
        fontFiles[55] = "SansPlateCaps.ttf";
        fontFiles[56] = "SCRATCHMYBACK.TTF";
        fontFiles[57] = "SCRIPTIN.ttf";
        fontFiles[58] = "SFGushingMeadowSC.ttf";
        fontFiles[59] = "sofachrome rg it.ttf";
        fontFiles[60] = "TOY SOLDIERS.ttf";
        fontFiles[61] = "vaporizedbb_ital.ttf";
        fontFiles[62] = "Wedgie Regular.ttf";
        fontFiles[63] = "youmurdererbb_reg.ttf";
        fontFiles[64] = "Fontdinerdotcom.ttf";
        fontFiles[65] = "FancySignature.ttf";
        fontFiles[66] = "blackjack.otf";
        fontFiles[67] = "AlexBrush-Regular.ttf";
        fontFiles[68] = "Milton_One_Bold.otf";
        fontFiles[69] = "KRHeartBalloons.ttf";
        fontFiles[70] = "KRBirthdayLetters.ttf";
        fontFiles[71] = "Kingthings Annexx.ttf";
        fontFiles[72] = "KaushanScript-Regular.otf";
        fontFiles[73] = "h20.ttf";
        fontFiles[74] = "bunga melati putih.ttf";
        fontFiles[75] = "font9.ttf";
        fontFiles[76] = "LobsterTwo-Italic.otf";
        fontFiles[77] = "croissant sandwich.ttf";
        fontFiles[78] = "DancingScript-Regular.otf";
        fontFiles[79] = "Lydia Puente).ttf";
        fontFiles[80] = "StephenType.otf";
        fontFiles[81] = "saman.ttf";
        fontFiles[82] = "Allura-Regular.otf";
        fontFiles[83] = "beyondwonderland.ttf";
        fontFiles[84] = "arabellademo.ttf";
        fontFiles[85] = "PrologueScriptLite-Regular.otf";
        fontFiles[86] = "Roselina Script.ttf";
        fontFiles[87] = "font24.ttf";
        fontFiles[88] = "font20.ttf";
        fontFiles[89] = "font13.ttf";
        fontFiles[90] = "h2.ttf";
        fontFiles[91] = "h3.ttf";
        fontFiles[92] = "m.TTF";
        fontFiles[93] = "youmurdererbb_reg.ttf";
        fontFiles[94] = "h8.ttf";
        fontFiles[95] = "h9.ttf";
        fontFiles[96] = "h12.ttf";
        fontFiles[97] = "h13.ttf";
        fontFiles[98] = "h16.otf";
        fontFiles[99] = "h17.ttf";
        fontFiles[100] = "h18.ttf";
        fontFiles[101] = "i.TTF";
        fontFiles[102] = "h.TTF";
        fontFiles[103] = "c.ttf";
        fontFiles[104] = "n.OTF";
        fontFiles[105] = "o.TTF";
        fontFiles[106] = "Bodega Script.otf";
        fontFiles[107] = "michael.otf";
        fontFiles[108] = "font6.ttf";
        fontFiles[109] = "font7.ttf";
        fontFiles[110] = "font11.ttf";
        fontFiles[111] = "font12.ttf";
        fontFiles[112] = "font15.ttf";
        fontFiles[113] = "1.ttf";
        fontFiles[114] = "2PROT___.TTF";
        fontFiles[115] = "AbandoN.ttf";
    }

    /**
     * Reads the connection state fresh on every call; true only when an active network exists and
     * reports connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The result arrives in onActivityResult as request code 1, carrying a content Uri that is
     * copied into tempPhotoFile.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, 1);
    }

    /**
     * If the view has never been measured, it is measured with the WRAP_CONTENT constants, laid
     * out at the origin and drawn. Otherwise it is drawn at its current size after being laid out
     * again at its current bounds. The bitmap matches the view size, so savingLayout gives
     * screenWidth x screenWidth, and a zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap;

        if (view.getMeasuredHeight() <= 0) {
            view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(c);
        }
        return bitmap;
    }

    /**
     * Asks a camera app to write to tempPhotoFile when storage is mounted, or to
     * ImageUris.defaultUri otherwise. The result comes back as request code 2, and if no camera
     * activity exists the exception is logged and nothing opens.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    Uri.fromFile(tempPhotoFile)
                    : ImageUris.defaultUri);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 2500-byte stream takes writes of
     * 1024, 1024 and 452 bytes. Neither stream is closed here; the caller does that.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Set in onCreate before any gallery, camera or crop request can run.
     */
    private File tempPhotoFile;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick, photo or crop does nothing, and super is not
     * called either. Code 1 copies the picked image and starts the crop, code 2 crops the camera
     * file, and code 3 takes the crop result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    try {
                        // The picked content is copied into tempPhotoFile so that the crop screen,
                        // which takes a file path, works on the same file the camera writes to.
                        // The streams are closed either way; any exception is logged and no crop
                        // starts.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        startCrop();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }

                    break;
                }
                case 2: {

                    // The camera wrote through EXTRA_OUTPUT, so the crop starts straight on
                    // tempPhotoFile with no copy.
                    startCrop();
                    break;
                }
                case 3: {
                    // A non-null path counts as success. The bitmap is then decoded from
                    // tempPhotoFile rather than from this path, and "imgeffect" is set to 111; a
                    // null path returns early and skips super.
                    String path = data.getStringExtra(CropImage.IMAGE_PATH);
                    if (path != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("imgeffect", 111);
                        editor.apply();
                        Bitmap croppedImage = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                        backgroundView.setImageBitmap(croppedImage);

                    } else {
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes the shared file path, scaling and a 4:4 aspect ratio to the crop screen, whose result
     * returns as request code 3.
     */
    private void startCrop() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 4);
        startActivityForResult(intent, 3);
    }

    /**
     * When online, the interstitial is shown on every back press if it is loaded. Back then closes
     * layers one at a time: the text editor first, then the options panel (restoring the buttons),
     * and only then leaves the screen, so with both open it takes three presses to leave.
     */
    @Override
    public void onBackPressed() {
        if (isNetworkAvailable()) {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (textEditorLayout.getVisibility() == View.VISIBLE) {
            textEditorLayout.setVisibility(View.GONE);
        } else if (panelState == 1) {
            bottomListLayout.setVisibility(View.GONE);
            bottomButtonsLayout.setVisibility(View.VISIBLE);
            panelState = 0;
        } else {
            super.onBackPressed();
        }

    }
}
