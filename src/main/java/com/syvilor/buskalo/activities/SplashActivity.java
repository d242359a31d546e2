/*
 * Creating the activity hands all start-up to SplashActions.cargaInicial; the activity sets no
 * layout of its own.
 */
package com.syvilor.buskalo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvilor.buskalo.actions.SplashActions;

/**
 * Launcher: loads the games and opens the intro.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new SplashActions(this).cargaInicial();
    }
}
