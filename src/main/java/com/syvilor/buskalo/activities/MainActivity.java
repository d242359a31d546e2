/*
 * Shows the selected game on a Google map and sends the player to its other screens. onCreate
 * loads the selected Juego through JuegoActions, binds the views and button listeners, and asks
 * for the map asynchronously. onMapReady turns on the location layer and draws markers only once
 * coarse-location permission is held. onResume fetches the Juego again, shows or hides buttons
 * depending on whether the game is unlocked, and redraws the markers. The two marker maps link
 * each drawn marker back to its Sitio or PruebaFinal, so a click on an info window can find the
 * model behind it.
 */
package com.syvilor.buskalo.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.PruebaFinal;
import com.syvilor.buskalo.models.Sitio;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {


    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    boolean localized;
    /**
     * Links each site marker on the map to its Sitio. It is cleared and refilled on every
     * cargarMarkers run, so its keys always match the markers currently drawn.
     */
    public HashMap<Marker, Sitio> dicmarkers;
    /**
     * Links the single final-test marker to the PruebaFinal. It is filled only while the game is
     * unlocked.
     */
    public HashMap<Marker, PruebaFinal> dicmarkers2;

    FrameLayout viewmapa;
    MapView mMapView;

    GoogleMap googleMap;

    Button btranking;
    Button btresolver;
    Button btpistas;
    Button btmisiones;
    Button btcompeticiones;

    /**
     * Screen size in pixels, filled by inicializarPosiciones.
     */
    int totwidth;
    int totheight;

    /**
     * Serves as the request code both when location permission is requested and when
     * onRequestPermissionsResult matches the answer.
     */
    int MY_PERMISSIONS_REQUEST_LOCATION;


    /**
     * Replaced in onResume with a freshly fetched Juego. The click listeners and cargarMarkers
     * read this field at run time, so they always use the latest copy.
     */
    Juego juego;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        JuegoActions juegoactions=new JuegoActions(MainActivity.this);

        juego=juegoactions.getJuegoSel();


        // Both maps must exist before cargarMarkers runs from onResume or onMapReady, because it
        // clears them first.
        dicmarkers=new HashMap<>();
        dicmarkers2=new HashMap<>();


        // The order matters. inicializarVista must find the buttons and the MapView before
        // listeners are attached to them and before the MapView receives its onCreate call.
        inicializarVista();
        inicializarAcciones();
        inicializarPosiciones();
        // MapView needs onCreate forwarded before getMapAsync. The map then arrives later through
        // onMapReady.
        mMapView.onCreate(savedInstanceState);

        mMapView.getMapAsync(this);

        juegoactions.checkCompeticiones();

    }

    private void inicializarVista(){

        viewmapa=(FrameLayout)findViewById(R.id.viewmapa);
        mMapView = (MapView) findViewById(R.id.mapView);

        btranking=(Button)findViewById(R.id.btranking);
        btresolver=(Button)findViewById(R.id.btresolver);
        btpistas=(Button)findViewById(R.id.btpistas);
        btmisiones=(Button)findViewById(R.id.btmisiones);
        btcompeticiones=(Button)findViewById(R.id.btcompeticiones);


    }

    private void inicializarAcciones(){

        btranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nint=new Intent(MainActivity.this, PerfilActivity.class);
                startActivity(nint);
            }
        });

        btresolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The strict comparison lets the player through at exactly the minimum. With a
                // minimum of 50, a player with 49 points sees the warning, and one with 50 opens
                // PreguntaDesbloqueoActivity.
                if(juego.getPuntos_conseguidos()<juego.getPrueba_final().getPuntos_minimos()){

                    // The dialog only informs the player. Its single neutral button just dismisses
                    // it.
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle("Aviso");
                    alertDialog.setMessage("Necesitas tener como mínimo "+juego.getPrueba_final().getPuntos_minimos()+" puntos para desbloqeuar y resolver la prueba final");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();

                }
                else{


                    Intent nint=new Intent(MainActivity.this, PreguntaDesbloqueoActivity.class);
                    startActivity(nint);

                }

            }
        });

        btpistas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nint=new Intent(MainActivity.this,PistasFinalesActivity.class);
                startActivity(nint);
            }
        });

        btmisiones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nint=new Intent(MainActivity.this,MisionesActivity.class);
                startActivity(nint);
            }
        });

        btcompeticiones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nint=new Intent(MainActivity.this,CompeticionesActivity.class);
                startActivity(nint);
            }
        });

    }

    private void inicializarPosiciones(){

        // Display.getSize writes the display width and height in pixels into the Point.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        totwidth=size.x;
        totheight=size.y;

    }

    /**
     * Registers for GPS updates, but the listener ignores every callback. Afterwards it warns by
     * toast when location is unavailable. On API 23 and above, updates are requested only when
     * both coarse and fine permission are already granted; otherwise it asks for both.
     */
    private void inicializarLocalizacion() {

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }


            public void onStatusChanged(String s, int i, Bundle bundle) {

            }


            public void onProviderEnabled(String s) {

            }

            public void onProviderDisabled(String s) {

            }
        };

        mLocationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);


        // Runtime permission checks exist only from API 23. Below that, the manifest permissions
        // are granted at install, so updates are requested straight away.
        if (Build.VERSION.SDK_INT >= 23) {


            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&

                    this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                // Requests updates at most every 1000 ms and only after a move of at least 1
                // metre.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,
                        mLocationListener);



                // If both providers are off, the player is told to enable location. If only the
                // network provider is on, the player is told to enable GPS. If GPS is on, no toast
                // appears.
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Toast.makeText(MainActivity.this, "Debe activar la localización para poder calcular los eventos más cercanos", Toast.LENGTH_LONG).show();
                } else {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Toast.makeText(MainActivity.this, "Debe activar el gps para poder calcular los eventos más cercanos", Toast.LENGTH_LONG).show();
                    }
                }


            }
            else {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }



        }
        else{

            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,
                    mLocationListener);

            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Toast.makeText(MainActivity.this, "Debe activar la localización para poder calcular los eventos más cercanos", Toast.LENGTH_LONG).show();
            } else {
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Toast.makeText(MainActivity.this, "Debe activar el gps para poder calcular los eventos más cercanos", Toast.LENGTH_LONG).show();
                }
            }


        }
    }

    /**
     * Public so that code holding this activity can show or hide the competitions button.
     */
    public void mostrarCompeticiones(){
        btcompeticiones.setVisibility(View.VISIBLE);
    }

    public void ocultarCompeticiones(){
        btcompeticiones.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        // The first branch handles a null map by showing a toast. Otherwise the permission gate
        // decides whether the map is set up now or after the permission answer.
        googleMap = mMap;

        if (googleMap == null) {

            Toast.makeText(MainActivity.this, "No se pudo iniciar el mapa", Toast.LENGTH_SHORT).show();
        } else {

            // On API below 23 the short-circuit skips the check. When coarse location is missing,
            // only that permission is requested, and a grant re-enters this method through
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 23 && this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // setMyLocationEnabled needs location permission, which is why it sits behind the
                // check above.
                googleMap.setMyLocationEnabled(true);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                cargarMarkers();

            }
        }

    }

    /**
     * Rebuilds every marker from the current juego on the UI thread. It does nothing while
     * googleMap is still null, so the onResume call on first launch is harmless, and onMapReady
     * loads the markers once the map arrives.
     */
    private void cargarMarkers(){


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (googleMap != null) {

                    // Clearing the map and both maps together keeps stale markers from staying as
                    // keys once the map has removed them.
                    googleMap.clear();
                    dicmarkers.clear();
                    dicmarkers2.clear();

                    // An unlocked game shows only the final test. Otherwise the regular sites are
                    // shown.
                    if(juego.getDesbloqueado()==1){

                        LatLngBounds.Builder b = new LatLngBounds.Builder();

                        if(juego.getPrueba_final()!=null){

                            int icono = R.drawable.pin;

                            // A completed final test uses pin2, and a pending one uses pin.
                            if (juego.getPrueba_final().getRealizada() == 1) {
                                icono = R.drawable.pin2;
                            }

                            LatLng coordenadas = new LatLng(juego.getPrueba_final().getLatitud(), juego.getPrueba_final().getLongitud());
                            Marker marker = googleMap.addMarker(new MarkerOptions().position(coordenadas).title(juego.getPrueba_final().getNombre()).icon(BitmapDescriptorFactory.fromResource(icono)));


                            // Only a pending final test gets the snippet inviting the player to do
                            // it.
                            if (juego.getPrueba_final().getRealizada() == 0) {
                                marker.setSnippet("Realizar prueba final");
                            }

                            b.include(marker.getPosition());

                            dicmarkers2.put(marker, juego.getPrueba_final());

                            LatLngBounds bounds = b.build();
                            // Fits the camera to the bounds inside a 900 by 900 pixel area with 5
                            // pixels of padding.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 900, 900, 5);
                            googleMap.animateCamera(cu);

                            // Each reload replaces the previous info-window listener, so clicks
                            // always resolve against the freshly filled dicmarkers2.
                            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    PruebaFinal pruebafinal = dicmarkers2.get(marker);

                                    // A finished final test shows a toast. A pending one opens
                                    // DetalleSitioFinalActivity.
                                    if (pruebafinal.getRealizada() == 1) {
                                        Toast.makeText(MainActivity.this, "Ya ha terminado la prueba final y el juego", Toast.LENGTH_LONG).show();
                                    } else {

                                        Intent nint = new Intent(MainActivity.this, DetalleSitioFinalActivity.class);
                                        startActivity(nint);
                                    }
                                }
                            });

                        }



                    }
                    else {

                        LatLngBounds.Builder b = new LatLngBounds.Builder();

                        if(juego.getSitios()!=null){

                            // Sites with tipo_sitio 1 are skipped here. MisionesActivity lists
                            // exactly those.
                            for (Sitio s : juego.getSitios()) {

                                if(s.getTipo_sitio()==1){
                                    continue;
                                }

                                int icono = R.drawable.pin;

                                if (s.getRealizado() == 1) {
                                    icono = R.drawable.pin2;
                                }

                                LatLng coordenadas = new LatLng(s.getLatitud(), s.getLongitud());
                                Marker marker = googleMap.addMarker(new MarkerOptions().position(coordenadas).title(s.getNombre()).snippet("Realizar prueba").icon(BitmapDescriptorFactory.fromResource(icono)));

                                b.include(marker.getPosition());

                                dicmarkers.put(marker, s);

                                // In a sequential game, drawing stops after the first unfinished
                                // site. For sites A (done), B (pending) and C (pending), only A
                                // and B get markers. Skipped type-1 sites never trigger this stop,
                                // because the continue comes first.
                                if (juego.getSecuencial() == 1 && s.getRealizado() == 0) {
                                    break;
                                }

                            }

                            // Bounds can only be built when at least one marker was added
                            if(dicmarkers.size()>0){

                                LatLngBounds bounds = b.build();
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 900, 900, 5);
                                googleMap.animateCamera(cu);

                            }

                            // Each reload replaces this listener as well. It looks up the Sitio
                            // that belongs to the clicked marker.
                            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    Sitio sitio = dicmarkers.get(marker);

                                    // A finished site only shows a toast. A pending site is passed
                                    // to JuegoActions.cargarSitio.
                                    if (sitio.getRealizado() == 1) {
                                        Toast.makeText(MainActivity.this, "Ya ha realizado esta prueba", Toast.LENGTH_LONG).show();
                                    } else {

                                        JuegoActions juegoaction = new JuegoActions(MainActivity.this);
                                        juegoaction.cargarSitio(sitio);

                                    }
                                }
                            });

                        }

                    }


                }

            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults array fails the length check, so a cancelled request does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The map skipped its location layer and markers while the permission was missing
                if (googleMap != null) {
                    // Running onMapReady again re-checks the permission, which now passes, so the
                    // location layer is enabled and the markers are loaded.
                    onMapReady(googleMap);
                }
                // The location manager is only set up by inicializarLocalizacion
                if (Build.VERSION.SDK_INT >= 23 && mLocationManager != null) {
                    // In both branches the player is warned when the GPS provider is off.
                    if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            Toast.makeText(MainActivity.this, "Debe activar el gps para poder calcular los eventos más cercanos", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            Toast.makeText(MainActivity.this, "Debe activar el gps para poder calcular los eventos más cercanos", Toast.LENGTH_LONG).show();
                        }
                    }

                }


            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity's pause, resume and destroy.
        mMapView.onResume();

        // Fetches the selected Juego again instead of reusing the copy from onCreate, so the
        // button states and markers below reflect its current values.
        JuegoActions juegoaction=new JuegoActions(MainActivity.this);
        juego=juegoaction.getJuegoSel();

        // Once the game is unlocked, the resolve, missions and clues buttons are hidden, leaving
        // the map with only the final test.
        if(juego.getDesbloqueado()==1){
            btresolver.setVisibility(View.INVISIBLE);
            btmisiones.setVisibility(View.INVISIBLE);
            btpistas.setVisibility(View.INVISIBLE);

        }
        else{

            btresolver.setVisibility(View.VISIBLE);
            btmisiones.setVisibility(View.VISIBLE);
            btpistas.setVisibility(View.VISIBLE);

        }

        // Redraws the markers with the Juego just fetched. Before the map is ready this is
        // skipped.
        cargarMarkers();


        // The score, selfies and videos are refreshed through JuegoActions after the screen has
        // been drawn.
        juegoaction.updateScore();
        juegoaction.updateSelfies();
        juegoaction.updateVideos();


    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
