/*
 * Builds the name-styling screen: the user types text, picks one of 114 bundled font assets from a
 * grid and a text color, and sees the result in a preview TextView. onCreate does all the wiring:
 * it loads the banner and interstitial ads when a network is present, fills the static fontFiles
 * table, hands that table to the grid adapter and attaches the listeners. The preview's text and
 * typeface reach the next screen through AppState.text and SecondActivity.currentTypeface when
 * done is pressed. The chosen color reaches AppState.textColor through the onColorPicked callback.
 * Back press is replaced by an exit confirmation dialog that carries a native ad.
 */
package com.garlenor.infosoft.nameart.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.digitech.nameart.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.ColorOption;
import unnamed.ColorPicker;
import unnamed.FontListAdapter;

/**
 * Implements ColorPicker.ColorPickListener so that ColorPicker.openPicker can report the user's
 * choice back through onColorPicked.
 */
public class MainActivity extends BaseActivity implements ColorPicker.ColorPickListener{


    /**
     * Asset file names indexed by grid position. The size 114 must match the assignments in
     * onCreate (indices 0 to 113), and each name must exist in the app's assets, because the grid
     * click loads fontFiles[position] directly. Being static, it is shared by all instances and
     * refilled on each onCreate.
     */
    public static String[] fontFiles = new String[114];
    int selectedIndex=0;
    TextView displayText;
    FontListAdapter fontAdapter;
    GridView styleGrid;
    Button doneButton;
    /**
     * Stays null until a grid cell is tapped, so pressing done before choosing a font passes null
     * on as SecondActivity.currentTypeface.
     */
    Typeface selectedTypeface;
    EditText inputText;
    ImageView textColorButton;
    /**
     * Used as the Dialog's context in onBackPressed.
     */
    final Context context = this;
    private  AdView adView;
    /**
     * Created only in onCreate, and only when a network was present at that moment; otherwise it
     * stays null and the uses below end in their catch blocks.
     */
    private InterstitialAd interstitialAd;
    NativeExpressAdView nativeAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // requestAppPermissions comes from BaseActivity and is called only on API 23 (M) and up;
        // any exception it throws is printed so the rest of the screen still builds.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAppPermissions(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The Mobile Ads SDK is initialized with the app id string resource before any ad
            // request below; the loop then logs every extra the launching Intent carried, one line
            // per key.
            MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.app_id));
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);
                    Log.d("MainActivity", "Key: " + key + " Value: " + value);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        adView=findViewById(R.id.adView);
        try{
        // The banner loads only if a connection exists right now; without one it is set to GONE so
        // it takes no layout space. Network state is checked once here and not re-checked later.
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



        // The interstitial is created and requested here, but this listener does nothing on load.
        // The ad is shown later, either from the text color button or from the listener that
        // onBackPressed installs.
        if(isNetworkAvailable()) {
            try {

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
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

        styleGrid = findViewById(R.id.grid_names_styles);
        displayText = findViewById(R.id.tv_display_text);
        inputText=findViewById(R.id.et_add_text);
        textColorButton=findViewById(R.id.iv_text_color);
        doneButton=findViewById(R.id.btn_done_main);

        // Index order is both the order the grid shows and the order onItemClick looks up.
        // Inserting or removing a name shifts every later cell, and the array size must change to
        // match.
        fontFiles[0]="2PROT___.TTF";
        fontFiles[1]="AbandoN.ttf";
        fontFiles[2]="Adine Kirnberg.ttf";
        fontFiles[3]="AlexBrush-Regular.ttf";
        fontFiles[4]="AllCrackedOut.ttf";
        fontFiles[5]="Alpenkreuzer.ttf";
        fontFiles[6]="amydor.ttf";
        fontFiles[7]="ANTFGC__.TTF";
        fontFiles[8]="Arabella.ttf";
        fontFiles[9]="Arizonia-Regular.ttf";
        fontFiles[10]="Badinerie-LoveDemo.otf";
        fontFiles[11]="barbatrick.ttf";
        fontFiles[12]="BARBJSH_.TTF";
        fontFiles[13]="Beyond Wonderland.ttf";
        fontFiles[14]="Big Lou.ttf";
        fontFiles[15]="BoringLesson.ttf";
        fontFiles[16]="Brushstrike trial.ttf";
        fontFiles[17]="burnstown dam.ttf";
        fontFiles[18]="Carybe.otf";
        fontFiles[19]="casa sans.ttf";
        fontFiles[20]="cenobyte.ttf";
        fontFiles[21]="CHLORINR.TTF";
        fontFiles[22]="Chocolate Bar Demo.otf";
        fontFiles[23]="DeadBitch-Regular.otf";
        fontFiles[24]="Distant_Stroke.otf";
        fontFiles[25]="DoubleFeature20.ttf";
        fontFiles[26]="edosz.ttf";
        fontFiles[27]="ElectionTime.ttf";
        fontFiles[28]="ENDEAVOURFOREVER.TTF";
        fontFiles[29]="Eutemia.ttf";
        fontFiles[30]="fighting spirit TBS.ttf";
        fontFiles[31]="Firecat-Medium.ttf";
        fontFiles[32]="fofbb_reg.otf";
        fontFiles[33]="gnyrwn971.ttf";
        fontFiles[34]="good times rg.ttf";
        fontFiles[35]="Hapshash.otf";
        fontFiles[36]="JUNEBUG.TTF";
        fontFiles[37]="kilsonburg.ttf";
        fontFiles[38]="KRAZYNIGHTS.TTF";
        fontFiles[39]="LeviReBrushed.ttf";
        fontFiles[40]="Love Letters.ttf";
        fontFiles[41]="LowerEastSideRegular.ttf";
        fontFiles[42]="mathilde.otf";
        fontFiles[43]="MrDafoe-Regular.ttf";
        fontFiles[44]="NEILN___.TTF";
        fontFiles[45]="new brilliant.ttf";
        fontFiles[46]="Overdrive Sunset.otf";
        fontFiles[47]="plasdrpe.ttf";
        fontFiles[48]="Prida65.otf";
        fontFiles[49]="PW Curvy regular script.ttf";
        fontFiles[50]="rabiohead.ttf";
        fontFiles[51]="ReasontoseeEvil.ttf";
        fontFiles[52]="ReliefGrotesk.ttf";
        fontFiles[53]="Rockmaker.ttf";
        fontFiles[54]="Ruthie-Regular.ttf";
        fontFiles[55]="SansPlateCaps.ttf";
        fontFiles[56]="SCRATCHMYBACK.TTF";
        fontFiles[57]="SCRIPTIN.ttf";
        fontFiles[58]="SFGushingMeadowSC.ttf";
        fontFiles[59]="sofachrome rg it.ttf";
        fontFiles[60]="TOY SOLDIERS.ttf";
        fontFiles[61]="vaporizedbb_ital.ttf";
        fontFiles[62]="Wedgie Regular.ttf";
        fontFiles[63]="youmurdererbb_reg.ttf";
        fontFiles[64]="Fontdinerdotcom.ttf";
        fontFiles[65]="FancySignature.ttf";
        fontFiles[66]="blackjack.otf";
        fontFiles[67]="AlexBrush-Regular.ttf";
        fontFiles[68]="Milton_One_Bold.otf";
        fontFiles[69]="KRHeartBalloons.ttf";
        fontFiles[70]="KRBirthdayLetters.ttf";
        fontFiles[71]="Kingthings Annexx.ttf";
        fontFiles[72]="KaushanScript-Regular.otf";
        fontFiles[73]="h20.ttf";
        fontFiles[74]="bunga melati putih.ttf";
        fontFiles[75]="font9.ttf";
        fontFiles[76]="LobsterTwo-Italic.otf";
        fontFiles[77]="croissant sandwich.ttf";
        fontFiles[78]="DancingScript-Regular.otf";
        fontFiles[79]="Lydia Puente).ttf";
        fontFiles[80]="StephenType.otf";
        fontFiles[81]="saman.ttf";
        fontFiles[82]="Allura-Regular.otf";
        fontFiles[83]="beyondwonderland.ttf";
        fontFiles[84]="arabellademo.ttf";
        fontFiles[85]="PrologueScriptLite-Regular.otf";
        fontFiles[86]="Roselina Script.ttf";
        fontFiles[87]="font24.ttf";
        fontFiles[88]="font20.ttf";
        fontFiles[89]="font13.ttf";
        fontFiles[90]="h2.ttf";
        fontFiles[91]="h3.ttf";
        fontFiles[92]="m.TTF";
        fontFiles[93]="youmurdererbb_reg.ttf";
        fontFiles[94]="h8.ttf";
        fontFiles[95]="h9.ttf";
        fontFiles[96]="h12.ttf";
        fontFiles[97]="h13.ttf";
        fontFiles[98]="h16.otf";
        fontFiles[99]="h17.ttf";
        fontFiles[100]="h18.ttf";
        fontFiles[101]="i.TTF";
        fontFiles[102]="h.TTF";
        fontFiles[103]="c.ttf";
        fontFiles[104]="n.OTF";
        fontFiles[105]="o.TTF";
        fontFiles[106]="Bodega Script.otf";
        fontFiles[107]="michael.otf";
        fontFiles[108]="font6.ttf";
        fontFiles[109]="font7.ttf";
        fontFiles[110]="font11.ttf";
        fontFiles[111]="font12.ttf";
        fontFiles[112]="font15.ttf";
        fontFiles[113]="1.ttf";

      // The adapter receives the same array, so grid position p maps to fontFiles[p].
      fontAdapter=new FontListAdapter(getApplicationContext(),fontFiles);
        styleGrid.setAdapter(fontAdapter);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
                // Runs after every edit, including deletions, and copies the whole current text
                // into the preview; an empty field gives an empty preview.
                displayText.setText(inputText.getText().toString());
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Data reaches SecondActivity through static fields rather than Intent extras, so
                // both fields must be set before startActivity. The text is read from the preview,
                // which mirrors the input field.
                AppState.text= displayText.getText().toString();
                SecondActivity.currentTypeface=selectedTypeface;
                Intent intent=new Intent(getApplicationContext(),SecondActivity.class);
                startActivity(intent);
            }
        });

        styleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new Typeface is created from assets on each tap, even for the cell already
                // chosen. For example, tapping cell 0 loads fontFiles[0] and applies it to the
                // preview at once.
                selectedTypeface= Typeface.createFromAsset(getApplicationContext().getAssets(),
                        fontFiles[position]);
                displayText.setTypeface(selectedTypeface);
            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the interstitial has finished loading it is shown first, and the picker then
                // opens in either case; with no network the ad step is skipped entirely.
                if(isNetworkAvailable()) {
                    try {


                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The 2 is the dialog id that onColorPicked switches on; both places must use
                // the same value.
                ColorPicker.openPicker(MainActivity.this, 2);
            }
        });

    }
    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when one
     * exists but is not connected. Every ad request and display in this class is gated on it.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the ad only once loading has completed; it is called from the listener installed in
     * onBackPressed.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the listener set in onCreate so that the next completed load shows the ad
        // immediately; the catch keeps any failure here from blocking the exit dialog.
        if(isNetworkAvailable()) {

            try {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // super.onBackPressed is never called, so back press alone never leaves this screen; the
        // activity closes only through the dialog's yes button.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);

        WindowManager.LayoutParams params = new  WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        // The dialog window's current attributes are copied before resizing so its other settings
        // are kept; the width then fills the screen and the height wraps the layout.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);


        Button yesButton = dialog.findViewById(R.id.btn_yes);
        Button noButton = dialog.findViewById(R.id.btn_no);

        nativeAdView= dialog.findViewById(R.id.native_adview);

        // The native ad inside the dialog is made visible and requested only when a network is
        // present; otherwise it is set to GONE so the dialog shrinks around the buttons.
        if(isNetworkAvailable()) {

            nativeAdView.setVisibility(View.VISIBLE);
            try {
                nativeAdView.loadAd(new AdRequest.Builder().addTestDevice("98694B2BE4FF80B123AD85315818B7E8").build());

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

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes dismisses the dialog and closes only this activity; No just dismisses the
                // dialog and stays on the screen.
                dialog.dismiss();
                finish();

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onColorPicked(ColorOption colorOption, int color) {

        // Only option id 2, the one opened by the text color button, is handled; any other id is
        // ignored. For id 2 the color is applied to the preview, pushed back into the picker so
        // the picker shows the current choice, and stored in AppState.textColor for later screens.
        switch (colorOption.getId()) {
            case 2:
                applyTextColor(color);
                ColorPicker.updatePicker(MainActivity.this, 2, color);
                AppState.textColor = color;
                break;
            default:
                break;
           }
    }


    /**
     * Changes only the preview TextView; AppState.textColor is set separately in onColorPicked.
     */
    private void applyTextColor(int color) {
        displayText.setTextColor(color);
    }
}
