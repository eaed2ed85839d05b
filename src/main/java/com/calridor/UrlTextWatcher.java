/*
 * Recolors a "go" TextView as the user types in a url field. onTextChanged turns it green when the
 * text passes both a url syntax check and a web-url pattern search, and gray otherwise. The other
 * two callbacks do nothing.
 */
package com.calridor;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

class UrlTextWatcher implements TextWatcher {
    final NavDrawerNDMain navDrawer;
    final EditText urlText;
    final TextView goView;

    UrlTextWatcher(NavDrawerNDMain navDrawerNDMain, EditText text, TextView goView) {
        this.navDrawer = navDrawerNDMain;
        urlText = text;
        this.goView = goView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both checks must pass, and the field's current text is read instead of the callback
        // arguments. For example, "example.com" matches WEB_URL but fails isValidUrl for lack of a
        // scheme, so the view stays gray.
        if (URLUtil.isValidUrl(urlText.getText().toString()) && Patterns.WEB_URL.matcher(urlText.getText().toString()).find()) {
            goView.setTextColor(navDrawer.getResources().getColor(R.color.colorGreen));
        } else {
            goView.setTextColor(navDrawer.getResources().getColor(R.color.colorGrayLight));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
