/*
 * Collects three asset paths through a builder. build() loads them into static Typefaces that
 * every screen shares. setFonts then walks a view tree recursively and gives each TextView one of
 * the three fonts according to its current style. build must run before any setFonts call, because
 * the static fields stay null until it does.
 */
package ir.quanovo.bu.Fonty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Registers the app's three fonts from assets once, then sets them on every TextView (buttons and
 * fields included) under a screen or view: bold text gets the bold font, italic text the italic
 * one, and the rest the normal one.
 */
public class Fonty {
    /**
     * These are static so that a single build serves every screen, and so the identity checks in
     * setFont recognise fonts set by earlier calls.
     */
    private static Typeface normal, italic, bold;

    private final Context context;
    private String normalName, italicName, boldName;

    private Fonty(Context context) {
        this.context = context;
    }

    public static Fonty context(Context context) {
        // The application context is kept so that loading assets does not hold on to an activity.
        return new Fonty(context.getApplicationContext());
    }

    public Fonty normalTypeface(String asset) {
        normalName = asset;
        return this;
    }

    public Fonty italicTypeface(String asset) {
        italicName = asset;
        return this;
    }

    public Fonty boldTypeface(String asset) {
        boldName = asset;
        return this;
    }

    /**
     * All three names must be set before this call. Typeface.createFromAsset fails when an asset
     * path cannot be found.
     */
    public void build() {
        normal = Typeface.createFromAsset(context.getAssets(), normalName);
        italic = Typeface.createFromAsset(context.getAssets(), italicName);
        bold = Typeface.createFromAsset(context.getAssets(), boldName);
    }

    public static void setFonts(Activity activity) {
        // Starts from the decor view, so views outside the content layout are covered as well.
        setFonts((ViewGroup) activity.getWindow().getDecorView());
    }

    public static void setFonts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Groups are walked into at any depth. Button and EditText are TextView subclasses, so
            // they are reached by the second branch.
            if (child instanceof ViewGroup) {
                setFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                setFont((TextView) child);
            }
        }
    }

    private static void setFont(TextView view) {
        Typeface current = view.getTypeface();
        // A view set on an earlier pass keeps its font; its style no longer tells which it was.
        if (current == normal || current == italic || current == bold) return;
        // A null typeface counts as normal. BOLD_ITALIC (value 3) carries the BOLD bit, so it gets
        // the bold font, not the italic one.
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        view.setTypeface((style & Typeface.BOLD) != 0 ? bold : (style & Typeface.ITALIC) != 0 ? italic : normal);
    }
}
