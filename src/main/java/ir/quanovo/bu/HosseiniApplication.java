/*
 * Registers normal, italic and bold font files with Fonty once at process start, before any
 * activity applies them.
 */
package ir.quanovo.bu;

import android.app.Application;

import ir.quanovo.bu.Fonty.Fonty;

public class HosseiniApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fonty.context(this)
                .normalTypeface("IRS_MED.ttf")
                .italicTypeface("IRS_BOLD2.ttf")
                .boldTypeface("IRS_BOLD.ttf")
                .build();
    }
}
