/*
 * The start of the app here, where Robolectric stands in for the Android device: it starts the
 * game-server stand-in on 127.0.0.1, points Config.urlbase at it, grants the permissions a player
 * accepts, opens the launcher the manifest declares and prints the games the intro then shows.
 * Run it with: mvn -q test -Dtest=Arranque
 */
package com.syvilor.buskalo.stubs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        ServidorJuegos servidor = ServidorJuegos.iniciar("stubs/juegos.json");
        Config.urlbase = servidor.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        abrir(lanzador);
        Intent siguiente = null;
        for (int i = 0; i < 400 && siguiente == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            siguiente = shadowOf(app).getNextStartedActivity();
        }
        Activity intro = abrir(siguiente);

        ViewPager pager = intro.findViewById(R.id.viewpager);
        LinkedHashSet<String> juegos = new LinkedHashSet<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < pager.getChildCount(); j++) {
                juegos.add(((TextView) pager.getChildAt(j).findViewById(R.id.lbnombre)).getText().toString());
            }
        }
        System.out.println(intro.getClass().getSimpleName() + ": " + juegos);
        servidor.parar();
    }

    @SuppressWarnings("unchecked")
    private static Activity abrir(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }
}
