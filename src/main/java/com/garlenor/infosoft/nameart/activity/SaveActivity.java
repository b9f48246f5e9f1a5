/*
 * Shows the finished image held in AppState.bitmap and lets the user save it as a JPEG file or
 * send it to other apps. onCreate sets up a black-tinted back arrow, a banner, an interstitial
 * that displays as soon as it loads and a native ad, each ad only when a network is present. It
 * then attaches one listener per action button. Saving goes through saveImageWithTimestamp into
 * saveBitmap. Each share button first calls prepareImageUri to insert the bitmap into MediaStore
 * and then sends that Uri in an ACTION_SEND Intent. AppState.bitmap must be set before this
 * activity starts, since display, save and share all read it.
 */
package com.garlenor.infosoft.nameart.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.digitech.nameart.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppState;

public class SaveActivity extends AppCompatActivity {
    ImageView saveImageView;
    String fileName;
    /**
     * Set by prepareImageUri before each share, and null when the MediaStore insert fails.
     */
    Uri savedImageUri;
    LinearLayout whatsappButton,facebookButton,instagramButton,messengerButton,hikeButton,moreButton,saveImageButton;
    private Toolbar toolbar;
    private InterstitialAd interstitialAd;
    private  AdView adView;
    private NativeExpressAdView nativeAdView;
    /**
     * Counts taps on the save button since the last ad attempt; it runs from 0 up to 5 and is
     * reset to 0 on the fifth tap.
     */
    int clickCount=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On API 21 and up the stock back arrow is tinted black and set as the up indicator; any
        // exception is printed so the rest of the setup continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Toast.makeText(getApplicationContext(),"SWIPE UP to Share Your Image...",Toast.LENGTH_SHORT).show();

        adView=findViewById(R.id.adView);

        try{
            // Same rule as the main screen: the banner loads only with a connection and is
            // otherwise set to GONE.
            if (isNetworkAvailable()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            else
            {
                adView.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        if(isNetworkAvailable()) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
                interstitialAd.loadAd(adRequest);

                // Unlike the main screen, this listener shows the interstitial as soon as loading
                // completes, so the ad appears on entering this screen whenever a network is
                // present and the load succeeds.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        nativeAdView= findViewById(R.id.native_adview);

        // The native ad is made visible and requested only with a network, and is set to GONE
        // otherwise.
        if(isNetworkAvailable()) {

            nativeAdView.setVisibility(View.VISIBLE);
            try {
                nativeAdView.loadAd(new AdRequest.Builder().build());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        else {
            try {
                nativeAdView.setVisibility(View.GONE);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        saveImageView=findViewById(R.id.save_img);

        // The same bitmap object shown here is the one later compressed to a file or inserted into
        // MediaStore.
        saveImageView.setImageBitmap(AppState.bitmap);

        // Installed for every API level and replaces the listener set inside the version check
        // above; both listeners only finish the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveImageButton=findViewById(R.id.ll_save_img);
        whatsappButton=findViewById(R.id.ll_whatsapp);
        facebookButton=findViewById(R.id.ll_facebook);
        instagramButton=findViewById(R.id.ll_instgram);
        messengerButton=findViewById(R.id.ll_messanger);
        hikeButton=findViewById(R.id.ll_hike);
        moreButton=findViewById(R.id.ll_more);


        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, taps 1 to 4 only save; tap 5 resets the count to 0, tries the ad
                // and still saves; tap 10 does the same again. The ad is skipped if there is no
                // network or it has not finished loading.
                clickCount++;
                Log.d("SaveActivity", clickCount +"");

                // every fifth save shows the interstitial ad
                if (clickCount==5){
                    clickCount=0;

                    if (isNetworkAvailable()) {
                        try {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                // The save runs on every tap, after the ad attempt, so the ad step never prevents
                // the file write.
                saveImageWithTimestamp();
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share tap inserts a new copy of the bitmap into MediaStore, so sharing
                // twice leaves two gallery entries. setPackage limits the Intent to one app; if
                // that app is not installed, startActivity throws ActivityNotFoundException, which
                // is turned into a toast.
                prepareImageUri();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                try {

                    startActivity(sendIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SaveActivity.this, "WhatsApp not Installed",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareImageUri();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_STREAM,savedImageUri);
                // The share buttons below differ only in target package and toast text; each adds
                // FLAG_ACTIVITY_NEW_TASK and a caption built from the app_name string.
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Create this are using this app: \n\n "+getResources().getString(R.string.app_name)+": "+"\n\n");
                sendIntent.setPackage("com.facebook.katana");
                try {

                    startActivity(sendIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Facebook", Toast.LENGTH_LONG).show();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prepareImageUri();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_STREAM,savedImageUri);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Create this are using this app: \n\n "+getResources().getString(R.string.app_name)+": "+"\n\n");
                sendIntent.setPackage("com.instagram.android");
                try {

                    startActivity(sendIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Instagram", Toast.LENGTH_LONG).show();
                }
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareImageUri();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_STREAM,savedImageUri);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Create this are using this app: \n\n "+getResources().getString(R.string.app_name)+": "+"\n\n");
                sendIntent.setPackage("com.facebook.orca");
                try {

                    startActivity(sendIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
                }
            }
        });
        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareImageUri();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_STREAM,savedImageUri);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Create this are using this app: \n\n "+getResources().getString(R.string.app_name)+": "+"\n\n");
                sendIntent.setPackage("com.bsb.hike");
                try {

                    startActivity(sendIntent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Please Install Hike", Toast.LENGTH_LONG).show();
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No package is set and a chooser wraps the Intent, so the user can pick any app
                // that accepts image/jpeg.
                prepareImageUri();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Create this are using this app: \n\n "+getResources().getString(R.string.app_name)+": "+"\n\n");
                sendIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(sendIntent,"Share image using"));
            }
        });


    }

    /**
     * Same check as in MainActivity: returns false when there is no active network or when it is
     * not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The MediaStore insert sets the Uri. If insertImage returns null, the Uri is null too.
     */
    private void prepareImageUri() {
        // Adds the bitmap to the shared image collection under the fixed title "Title" with no
        // description; the returned string is parsed into the Uri that the share Intents attach.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), AppState.bitmap, "Title", null);
        savedImageUri = path == null ? null : Uri.parse(path);
    }

    public void saveImageWithTimestamp()
    {
        // The pattern gives a 15-character name: eight date digits, an underscore, then six time
        // digits in 24-hour form. Two saves within the same second produce the same name, and the
        // later write replaces the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileName = sdf.format(new Date());
        saveBitmap(AppState.bitmap,fileName);
    }


    /**
     * Writes the bitmap as a JPEG at quality 100, named timestamp plus .jpg, into a folder named
     * by app_name. The whole image is compressed into memory first and then written in one call.
     */
    @SuppressLint("ShowToast") public void saveBitmap(Bitmap bitmap, String timestamp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The base path is fixed at /sdcard, and the folder name comes from the app_name string
        // resource.
        File dir = new File("/sdcard/"+getResources().getString(R.string.app_name)+"/");

        //Checks if it exists and creates a folder if it doesn't
        dir.mkdirs();

        File file = new File(dir, timestamp + ".jpg");
        try {
            // On an IOException the failure is printed and shown in a toast.
            file.createNewFile();
            // try-with-resources closes the stream even when write throws, and that IOException
            // reaches the outer catch. createNewFile returns false for an existing file, and the
            // stream then overwrites it.
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
            }
            Toast.makeText(SaveActivity.this,"Saved Successfully",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SaveActivity.this,"Save failed",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            // Shows the interstitial if it has loaded, then always calls super.onBackPressed,
            // which finishes the activity; the inner catch covers an interstitial that was never
            // created.
            if (isNetworkAvailable()) {
                try {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onBackPressed();


    }
}
