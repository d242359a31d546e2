/*
 * Opens WebViewActivity on a video page and drives its WebChromeClient into fullscreen, checking
 * that a default video poster is supplied.
 */
package com.syvilor.buskalo;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.syvilor.buskalo.activities.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RecursosTest extends Escenario {

    /**
     * WebViewActivity decodes the poster_video drawable as the poster of a fullscreen video.
     */
    @Test
    public void elVideoAPantallaCompletaTieneSuPoster() {
        WebViewActivity web = abrir(new Intent(app, WebViewActivity.class)
                .putExtra("url", "https://media.gameserver.example/video/intro-casco.html"));
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.webview)).getWebChromeClient();
        // A bare FrameLayout and an empty callback are enough to reach the fullscreen path.
        chrome.onShowCustomView(new FrameLayout(web), () -> { });

        assertNotNull(chrome.getDefaultVideoPoster());
    }
}
