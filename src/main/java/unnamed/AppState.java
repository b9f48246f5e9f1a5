package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.digitech.nameart.R;

/**
 * What the three screens hand on to each other: the name and its colour, the finished picture,
 * and the drawables of the backgrounds and sticker categories.
 */
public class AppState {

    /**
     * Static fields last only while the process lives; nothing here is saved.
     */
    public static String text = "";
    /** Black until a colour is picked, so the name shows on the white canvas. */
    public static int textColor = Color.BLACK;
    /**
     * Null until a screen stores the finished picture.
     */
    public static Bitmap bitmap;

    public static String stickerCategory;
    public static int[] currentStickers;

    /** Full images; backgroundThumbnails holds their thumbnails in the same order. */
    public static int[] backgroundImages = {
            R.drawable.background_1, R.drawable.background_2, R.drawable.background_3};
    /**
     * Must stay the same length and order as backgroundImages.
     */
    public static int[] backgroundThumbnails = {
            R.drawable.background_thumb_1, R.drawable.background_thumb_2, R.drawable.background_thumb_3};

    /** In the order of the editor's category branches, position 0 to 11. */
    public static int[] stickerCategories = {
            R.drawable.category_ipl, R.drawable.category_birthday, R.drawable.category_football,
            R.drawable.category_colorfull, R.drawable.category_cool, R.drawable.category_heart,
            R.drawable.category_couple, R.drawable.category_dragon, R.drawable.category_feathers,
            R.drawable.category_extras, R.drawable.category_dote, R.drawable.category_stroke};

    public static int[] iplStickers = {R.drawable.ipl_sticker_1, R.drawable.ipl_sticker_2};
    public static int[] birthdayStickers = {R.drawable.birthday_sticker_1, R.drawable.birthday_sticker_2};
    public static int[] footballStickers = {R.drawable.football_sticker_1, R.drawable.football_sticker_2};
    public static int[] colorfullStickers = {R.drawable.colorfull_sticker_1, R.drawable.colorfull_sticker_2};
    public static int[] coolStickers = {R.drawable.cool_sticker_1, R.drawable.cool_sticker_2};
    public static int[] heartStickers = {R.drawable.heart_sticker_1, R.drawable.heart_sticker_2};
    public static int[] coupleStickers = {R.drawable.couple_sticker_1, R.drawable.couple_sticker_2};
    public static int[] dragonStickers = {R.drawable.dragon_sticker_1, R.drawable.dragon_sticker_2};
    public static int[] feathersStickers = {R.drawable.feathers_sticker_1, R.drawable.feathers_sticker_2};
    public static int[] extrasStickers = {R.drawable.extras_sticker_1, R.drawable.extras_sticker_2};
    public static int[] doteStickers = {R.drawable.dote_sticker_1, R.drawable.dote_sticker_2};
    public static int[] strokeStickers = {R.drawable.stroke_sticker_1, R.drawable.stroke_sticker_2};
}
