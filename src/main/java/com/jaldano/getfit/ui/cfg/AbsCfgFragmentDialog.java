/*
 * Base for the settings pickers; sets a title-less style in onCreate, before the dialog is built.
 */
package com.jaldano.getfit.ui.cfg;

import android.os.Bundle;

import org.zenvero.library.base.AbsDialog;

public class AbsCfgFragmentDialog extends AbsDialog {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
