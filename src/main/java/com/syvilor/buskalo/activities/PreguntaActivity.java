/*
 * Runs one quiz question screen for the selected game and site. onResume loads the game, the site
 * and the index of the current question, and cargarPregunta sets up the buttons for that
 * question's type. Answers come from typed text, a tapped option, tapped images, a camera photo or
 * a video capture, and each ends in acierto or fallo, which change the game's points and show a
 * result overlay. The overlay buttons then either show a final clue or mark the question done,
 * save the game through DBJuegos and move preguntasel on, finishing once the site's last question
 * is done. Two Timers run alongside: one moves the game clock on each time unit and the other
 * blinks the time label, and both skip their work while pausado is true.
 */
package com.syvilor.buskalo.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.actions.PreguntaActions;
import com.syvilor.buskalo.actions.SitioActions;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.models.Sitio;
import com.syvilor.buskalo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The whole screen is one layout whose FrameLayout overlays are shown and hidden in turn, so each
 * handler hides the overlay it was called from. The fields below hold view references, the loaded
 * game objects and the answer state of the current question.
 */
public class PreguntaActivity extends AppCompatActivity {
    /**
     * The timers and tasks belong to this instance. Each is cancelled on completion and in
     * onDestroy, and set to null in onDestroy; the null checks before every cancel rely on that.
     */
    private TimerTask timertask2;
    private Timer timer2;
    private TimerTask timertask;
    private Timer timer;
    private static final int ACTIVITY_RECORD_SOUND = 1;
    TextView txpregunta;
    /**
     * The question on screen, replaced by each cargarPregunta call. Every click handler reads this
     * field at click time, so handlers act on whatever question was loaded last, and onResume
     * loads one before the first tap can arrive.
     */
    Pregunta pregunta;
    /**
     * Buttons on the main question screen and on the answer, result, skip and clue overlays;
     * cargarPregunta decides which main buttons are visible for each question type.
     */
    Button btresponder,btenlace,btaudio,btselfie,btcontinuarinfo,btsaltar,btacierto,btreintentar,btsaltarprueba,btvolver,btaceptarmanual,btvolvermanual,btvolveropciones,btaceptarpista,btaceptarpistaayuda;
    Button btaceptarimagenes,btvolverimagenes,btcontinuarimagenes;
    EditText txrespuestamanual;
    ImageView imagen,impistas;
    /**
     * viewsimple is the one field here that inicializarVista never looks up; the others are the
     * containers of the option list and the two rows of the image grid.
     */
    LinearLayout viewsimple,viewmultiple,viewopciones,viewfila1,viewfila2;
    /**
     * viewrespuestaimagen is the image-answer overlay. Each of the four slots has a points box
     * (viewpuntos), a selection mark (viewsel) and an order badge (vieworden), numbered 1 to 4
     * like the images.
     */
    FrameLayout viewrespuestaimagen,viewpuntos1,viewpuntos2,viewpuntos3,viewpuntos4,viewsel1,viewsel2,viewsel3,viewsel4;
    FrameLayout vieworden1,vieworden2,vieworden3,vieworden4,viewr3,viewr4;
    /**
     * Overlays for typed answers, option answers, success, failure, skip confirmation, final clue
     * and help clue; only code in this class toggles them.
     */
    FrameLayout viewrespuesta,viewrespuestamanual,viewacierto,viewfallo,viewsaltar,viewpista,viewpistaayuda;
    TextView txpuntosganados, txpuntossaltar,txpuntosperdidos,txpuntospista;
    String mCurrentPhotoPath;
    /**
     * The MediaStore row created in getImagen. It has to stay in this field between
     * startActivityForResult and onActivityResult, because the photo is read back through it.
     */
    Uri mImageUri;
    /**
     * imagenrN are the four tappable answer images. imokN and imerrorN are the per-slot success
     * and error marks shown after a scored image answer.
     */
    ImageView imagenr1,imagenr2,imagenr3,imagenr4,imerror1,imerror2,imerror3,imerror4,imok1,imok2,imok3,imok4;
    /**
     * txpuntosN show each slot's point value from respuesta. txorderN show the tap position in an
     * ordering question.
     */
    TextView txpuntos1,txpuntos2,txpuntos3,txpuntos4,txorden1,txorden2,txorden3,txorden4;
    TextView txfecha;
    /**
     * Zero-based index of the current question within sitio.getPreguntas(). The completion checks
     * compare it with size()-1, so in a site with 3 questions the site ends when the question at
     * index 2 is done.
     */
    int preguntasel;
    Sitio sitio;
    Juego juego;
    JuegoActions juegoactions;
    SitioActions sitioactions;
    PreguntaActions preguntaactions;
    /**
     * Holds the game date. It is seeded once in onCreate from juego.getFecha_actual(), and the
     * first timer task moves it one day per tick when the game uses a date counter.
     */
    Calendar c;
    SimpleDateFormat formater;
    /**
     * Written on the UI thread by cargarPregunta and read by the first timer's own thread at each
     * tick. volatile makes each new value visible to that thread without locking.
     */
    volatile boolean pausado;
    /**
     * Image numbers "1" to "4", as strings, in the order the player tapped them. In ordering
     * questions it is the answer compared with respuesta. In single-choice questions it holds at
     * most one entry.
     */
    ArrayList<String> limagenesorden;
    /**
     * Per-slot selection flags for the four answer images. btresponder clears all four each time
     * the image overlay opens, and the scoring handlers read them to know which slots count.
     */
    boolean selr1,selr2,selr3,selr4;
    int MY_PERMISSIONS_REQUEST_CAMERA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregunta);

        // The action bar is hidden so the overlays and the time label use the full screen.
        getSupportActionBar().hide();

        // Starts unpaused; cargarPregunta sets the real value for each question from its
        // afectatiempo flag.
        pausado = false;
        juegoactions = new JuegoActions(this);
        sitioactions = new SitioActions(this);
        preguntaactions = new PreguntaActions(this);
        // The game has to be loaded here, before inicializarVista, because inicializarVista reads
        // juego's counter type and date to fill the time label.
        juego = juegoactions.getJuegoSel();

        // Created before inicializarVista for the same reason: the date label is formatted with
        // this day-month-year pattern there.
        formater = new SimpleDateFormat("dd-MM-yyyy");

        limagenesorden = new ArrayList<String>();

        // inicializarAcciones has to run after inicializarVista, because it attaches listeners to
        // the view fields that inicializarVista fills. Swapping the two calls would fail on null
        // views.
        inicializarVista();
        inicializarAcciones();

        // The calendar copies the game date once. After this, the timer task alone moves it
        // forward and writes each new value back to juego.
        c =  new GregorianCalendar();
        c.setTime(juego.getFecha_actual());

        // Tarea para pasar tiempo
        timertask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread, so each label change is
                // posted with runOnUiThread. While pausado is true the tick does nothing, so game
                // time stands still while the timer keeps running.
                if (!pausado) {
                    // Counter type 0 means the game clock is a calendar date that gains one day
                    // per tick. Any other type is a plain integer counter that loses one per tick.
                    if (juego.getTipo_contador() == 0) {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        juego.setFecha_actual(c.getTime());
                        // The new date is already stored in juego before this runnable runs, so
                        // the label always shows the stored value rather than a local copy.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                txfecha.setText(formater.format(juego.getFecha_actual()));
                                System.out.println("timer");
                            }
                        });

                    } else {
                        // The countdown stops at zero. With a counter of 2, the next two ticks
                        // show 1 and then 0, and later ticks leave both the value and the label as
                        // they are.
                        if (juego.getContador_actual() > 0) {
                            juego.setContador_actual(juego.getContador_actual() - 1);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    txfecha.setText(String.valueOf(juego.getContador_actual()));
                                    System.out.println("timer");
                                }
                            });
                        }
                    }
                }
            }
        };
        timer = new Timer("Timer");
        // The first delay and the period are both the game's time unit in milliseconds. With a
        // unit of 60000, the first step happens one minute after the screen opens and then every
        // minute.
        timer.scheduleAtFixedRate(timertask, juego.getUnidadTiempo(), juego.getUnidadTiempo());

        // Tarea para cambiar color del tiempo
        timertask2 = new TimerTask() {
            @Override
            public void run() {
                // The colour toggle touches a view, so the whole body runs on the UI thread, and
                // pausado is read there too.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!pausado) {
                            // Flips between white and red at each tick. If the label starts in any
                            // other colour, the first tick sets it to white.
                            if (txfecha.getCurrentTextColor() == Color.WHITE) {
                                txfecha.setTextColor(Color.RED);
                            } else {
                                txfecha.setTextColor(Color.WHITE);
                            }
                        }
                    }
                });
            }
        };
        timer2 = new Timer("Timer2");
        // A fixed one-second blink, whatever the game's time unit is; it stops only when timer2 is
        // cancelled.
        timer2.scheduleAtFixedRate(timertask2, 1000, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The game, site and question index are reloaded on every resume, including the first one
        // after onCreate. The first timer task reads the juego field at each tick, so it picks up
        // the reloaded object.
        juego = juegoactions.getJuegoSel();
        sitio = sitioactions.getSitioSel(juego);
        // The index comes from PreguntaActions for the loaded site. After a resume, the question
        // shown is the one at the index it returns, not the index held before.
        preguntasel = preguntaactions.getPreguntaOrden(sitio);

        // cargarPregunta also sets pausado, and it finishes the activity when there is no question
        // at this index.
        cargarPregunta();
    }

    /**
     * Looks up every view once and fills the time label. It needs juego and formater to be set
     * already, which the order of steps in onCreate ensures.
     */
    private void inicializarVista(){
        imagen = (ImageView) findViewById(R.id.imagen);

        txpregunta = (TextView) findViewById(R.id.txpregunta);

        btenlace = (Button) findViewById(R.id.btenlace);
        btresponder = (Button) findViewById(R.id.btresponder);
        btsaltar = (Button) findViewById(R.id.btsaltar);
        btselfie = (Button) findViewById(R.id.btselfie);
        btaudio = (Button) findViewById(R.id.btaudio);
        btcontinuarinfo = (Button) findViewById(R.id.btcontinuarinfo);

        viewrespuesta = (FrameLayout) findViewById(R.id.viewrespuesta);
        viewrespuestamanual = (FrameLayout) findViewById(R.id.viewrespuestamanual);
        viewmultiple = (LinearLayout) findViewById(R.id.viewmultiple);
        viewopciones = (LinearLayout) findViewById(R.id.viewopciones);
        viewacierto = (FrameLayout) findViewById(R.id.viewacierto);
        viewfallo = (FrameLayout) findViewById(R.id.viewfallo);
        viewsaltar = (FrameLayout) findViewById(R.id.viewsaltar);
        viewpista = (FrameLayout) findViewById(R.id.viewpista);
        viewpistaayuda = (FrameLayout) findViewById(R.id.viewpistaayuda);

        btacierto = (Button) findViewById(R.id.btacierto);
        btreintentar = (Button) findViewById(R.id.btreintentar);
        btsaltarprueba = (Button) findViewById(R.id.btsaltarprueba);
        btvolver = (Button) findViewById(R.id.btvolver);
        btaceptarmanual = (Button) findViewById(R.id.btaceptarmanual);
        btvolvermanual = (Button) findViewById(R.id.btvolvermanual);
        btvolveropciones = (Button) findViewById(R.id.btvolveropciones);
        btaceptarpista = (Button) findViewById(R.id.btaceptarpista);
        btaceptarpistaayuda = (Button) findViewById(R.id.btaceptarpistaayuda);

        btaceptarimagenes = (Button) findViewById(R.id.btaceptarimagenes);
        btvolverimagenes = (Button) findViewById(R.id.btvolverimagenes);
        btcontinuarimagenes = (Button) findViewById(R.id.btcontinuarimagenes);

        txpuntosganados = (TextView) findViewById(R.id.txpuntosganados);
        txpuntosperdidos = (TextView) findViewById(R.id.txpuntosperdidos);
        txpuntossaltar = (TextView) findViewById(R.id.txpuntossalta);
        txpuntospista = (TextView) findViewById(R.id.txpuntospista);

        txrespuestamanual = (EditText) findViewById(R.id.txrespuestamanual);

        txfecha = (TextView) findViewById(R.id.txfecha);
        // Shows the date for counter type 0 and the remaining count otherwise, in the same format
        // the first timer task writes at each tick.
        if (juego.getTipo_contador() == 0) {
            txfecha.setText(formater.format(juego.getFecha_actual()));
        } else {
            txfecha.setText(String.valueOf(juego.getContador_actual()));
        }

        impistas = (ImageView) findViewById(R.id.impistas);

        // Para imagenes
        viewrespuestaimagen = (FrameLayout) findViewById(R.id.viewrespuestaimagen);

        imagenr1 = (ImageView) findViewById(R.id.imagenr1);
        imagenr2 = (ImageView) findViewById(R.id.imagenr2);
        imagenr3 = (ImageView) findViewById(R.id.imagenr3);
        imagenr4 = (ImageView) findViewById(R.id.imagenr4);
        viewpuntos1 = (FrameLayout) findViewById(R.id.viewpuntos1);
        viewpuntos2 = (FrameLayout) findViewById(R.id.viewpuntos2);
        viewpuntos3 = (FrameLayout) findViewById(R.id.viewpuntos3);
        viewpuntos4 = (FrameLayout) findViewById(R.id.viewpuntos4);
        vieworden1 = (FrameLayout) findViewById(R.id.vieworden1);
        vieworden2 = (FrameLayout) findViewById(R.id.vieworden2);
        vieworden3 = (FrameLayout) findViewById(R.id.vieworden3);
        vieworden4 = (FrameLayout) findViewById(R.id.vieworden4);
        viewsel1 = (FrameLayout) findViewById(R.id.viewsel1);
        viewsel2 = (FrameLayout) findViewById(R.id.viewsel2);
        viewsel3 = (FrameLayout) findViewById(R.id.viewsel3);
        viewsel4 = (FrameLayout) findViewById(R.id.viewsel4);
        txpuntos1 = (TextView) findViewById(R.id.txpuntos1);
        txpuntos2 = (TextView) findViewById(R.id.txpuntos2);
        txpuntos3 = (TextView) findViewById(R.id.txpuntos3);
        txpuntos4 = (TextView) findViewById(R.id.txpuntos4);
        txorden1 = (TextView) findViewById(R.id.txorden1);
        txorden2 = (TextView) findViewById(R.id.txorden2);
        txorden3 = (TextView) findViewById(R.id.txorden3);
        txorden4 = (TextView) findViewById(R.id.txorden4);
        viewfila1 = (LinearLayout) findViewById(R.id.viewfila1);
        viewfila2 = (LinearLayout) findViewById(R.id.viewfila2);
        viewr3 = (FrameLayout) findViewById(R.id.viewr3);
        viewr4 = (FrameLayout) findViewById(R.id.viewr4);
        imok1 = (ImageView) findViewById(R.id.imok1);
        imok2 = (ImageView) findViewById(R.id.imok2);
        imok3 = (ImageView) findViewById(R.id.imok3);
        imok4 = (ImageView) findViewById(R.id.imok4);
        imerror1 = (ImageView) findViewById(R.id.imerror1);
        imerror2 = (ImageView) findViewById(R.id.imerror2);
        imerror3 = (ImageView) findViewById(R.id.imerror3);
        imerror4 = (ImageView) findViewById(R.id.imerror4);

    }

    /**
     * Attaches every click handler. Each handler reads pregunta, sitio, juego and preguntasel when
     * it is clicked, not when it is attached, so reloading a question needs no re-wiring.
     */
    private void inicializarAcciones(){
        btenlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link button depends on the question type. Type 1 opens the question's image
                // path on the media server in the in-app web view. Type 3 hands the link to any
                // app that can show it. Other types open a non-empty link in the web view and do
                // nothing for a null or empty one.
                if (pregunta.getTipo_pregunta() == 1) {
                    Intent navpostal = new Intent(PreguntaActivity.this, WebViewActivity.class);
                    navpostal.putExtra("url", "http://media.quizgame.example" + pregunta.getImagen());
                    startActivity(navpostal);
                } else if (pregunta.getTipo_pregunta() == 3) {
                    Intent navpostal = new Intent(Intent.ACTION_VIEW, Uri.parse(pregunta.getEnlace()));
                    startActivity(navpostal);

                } else {
                    if (pregunta.getEnlace() != null && !pregunta.getEnlace().equalsIgnoreCase("")) {
                        Intent navpostal = new Intent(PreguntaActivity.this, WebViewActivity.class);
                        navpostal.putExtra("url", pregunta.getEnlace());
                        startActivity(navpostal);
                    }
                }
            }
        });

        // Imagenes
        imagenr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 9 is an ordering question. A tap on an unselected image gives it the next
                // position, and a tap on any selected image clears every selection so the player
                // starts over. Example: tapping image 3 and then image 1 labels image 3 as "1" and
                // image 1 as "2", leaving the list ["3","1"].
                if (pregunta.getTipo_pregunta() == 9) {
                    if (selr1) {
                        selr1 = false;
                        selr2 = false;
                        selr3 = false;
                        selr4 = false;
                        vieworden1.setVisibility(View.INVISIBLE);
                        vieworden2.setVisibility(View.INVISIBLE);
                        vieworden3.setVisibility(View.INVISIBLE);
                        vieworden4.setVisibility(View.INVISIBLE);
                        txorden1.setText("");
                        txorden2.setText("");
                        txorden3.setText("");
                        txorden4.setText("");
                        limagenesorden.clear();
                    } else {
                        // The badge number is the list size before adding, plus one. The first
                        // pick gets 1 and the fourth gets 4, and each image can be added only once
                        // because selr1 blocks a second add.
                        txorden1.setText(String.valueOf(limagenesorden.size()+1));
                        limagenesorden.add("1");
                        vieworden1.setVisibility(View.VISIBLE);
                        selr1 = true;
                    }
                } else if (pregunta.getTipo_pregunta() == 10) {
                    // Type 10 is a scored pick. The player toggles any set of images, but once the
                    // continue button is visible the points are already revealed and taps change
                    // nothing.
                    if (btcontinuarimagenes.getVisibility() != View.VISIBLE) {
                        if (selr1) {
                            viewsel1.setVisibility(View.INVISIBLE);
                            selr1 = false;
                        } else {
                            // respuesta is read as a comma-separated list of points per slot and
                            // padded with "0" to four entries. With "5,-3", image 1 shows 5, image
                            // 2 shows -3, and images 3 and 4 would show 0.
                            ArrayList<String> impuntos = new ArrayList<String>(Arrays.asList(pregunta.getRespuesta().split(",")));
                            while (impuntos.size()<4) {
                                impuntos.add("0");
                            }
                            viewsel1.setVisibility(View.VISIBLE);
                            txpuntos1.setText(impuntos.get(0));
                            selr1 = true;
                        }
                    }
                } else if (pregunta.getTipo_pregunta() == 11) {
                    // Type 11 is a single choice. The tapped image replaces any earlier pick, so
                    // the list holds only this image's number and only its badge stays visible.
                    selr2 = false;
                    selr3 = false;
                    selr4 = false;
                    vieworden1.setVisibility(View.VISIBLE);
                    vieworden2.setVisibility(View.INVISIBLE);
                    vieworden3.setVisibility(View.INVISIBLE);
                    vieworden4.setVisibility(View.INVISIBLE);
                    txorden1.setText("");
                    txorden2.setText("");
                    txorden3.setText("");
                    txorden4.setText("");
                    limagenesorden.clear();
                    limagenesorden.add("1");
                    vieworden1.setVisibility(View.VISIBLE);
                    selr1 = true;
                }
            }
        });
        imagenr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pregunta.getTipo_pregunta() == 9) {
                    // Same rules as the first image, for slot 2. Deselecting any chosen image in
                    // an ordering question still resets all four slots.
                    if (selr2) {
                        selr1 = false;
                        selr2 = false;
                        selr3 = false;
                        selr4 = false;
                        vieworden1.setVisibility(View.INVISIBLE);
                        vieworden2.setVisibility(View.INVISIBLE);
                        vieworden3.setVisibility(View.INVISIBLE);
                        vieworden4.setVisibility(View.INVISIBLE);
                        txorden1.setText("");
                        txorden2.setText("");
                        txorden3.setText("");
                        txorden4.setText("");
                        limagenesorden.clear();
                    } else {
                        txorden2.setText(String.valueOf(limagenesorden.size()+1));
                        limagenesorden.add("2");
                        vieworden2.setVisibility(View.VISIBLE);
                        selr2 = true;
                    }
                } else if (pregunta.getTipo_pregunta() == 10) {
                    if (btcontinuarimagenes.getVisibility() != View.VISIBLE) {
                        if (selr2) {
                            viewsel2.setVisibility(View.INVISIBLE);
                            selr2 = false;
                        } else {
                            ArrayList<String> impuntos = new ArrayList<String>(Arrays.asList(pregunta.getRespuesta().split(",")));
                            while (impuntos.size()<4) {
                                impuntos.add("0");
                            }
                            viewsel2.setVisibility(View.VISIBLE);
                            // Slot 2 takes the second respuesta entry, index 1 of the padded list.
                            txpuntos2.setText(impuntos.get(1));
                            selr2 = true;
                        }

                    }
                } else if (pregunta.getTipo_pregunta() == 11) {
                    selr1 = false;
                    selr3 = false;
                    selr4 = false;
                    vieworden1.setVisibility(View.INVISIBLE);
                    vieworden2.setVisibility(View.VISIBLE);
                    vieworden3.setVisibility(View.INVISIBLE);
                    vieworden4.setVisibility(View.INVISIBLE);
                    txorden1.setText("");
                    txorden2.setText("");
                    txorden3.setText("");
                    txorden4.setText("");
                    limagenesorden.clear();
                    limagenesorden.add("2");
                    vieworden2.setVisibility(View.VISIBLE);
                    selr2 = true;
                }
            }
        });
        imagenr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pregunta.getTipo_pregunta() == 9) {
                    // Same rules as the first image, for slot 3, which is visible only when the
                    // question has three or four images.
                    if (selr3) {
                        selr1 = false;
                        selr2 = false;
                        selr3 = false;
                        selr4 = false;
                        vieworden1.setVisibility(View.INVISIBLE);
                        vieworden2.setVisibility(View.INVISIBLE);
                        vieworden3.setVisibility(View.INVISIBLE);
                        vieworden4.setVisibility(View.INVISIBLE);
                        txorden1.setText("");
                        txorden2.setText("");
                        txorden3.setText("");
                        txorden4.setText("");
                        limagenesorden.clear();
                    } else {
                        txorden3.setText(String.valueOf(limagenesorden.size()+1));
                        limagenesorden.add("3");
                        vieworden3.setVisibility(View.VISIBLE);
                        selr3 = true;
                    }
                } else if (pregunta.getTipo_pregunta() == 10) {
                    if (btcontinuarimagenes.getVisibility() != View.VISIBLE) {
                        if (selr3) {
                            viewsel3.setVisibility(View.INVISIBLE);
                            selr3 = false;
                        } else {
                            ArrayList<String> impuntos = new ArrayList<String>(Arrays.asList(pregunta.getRespuesta().split(",")));
                            while (impuntos.size()<4) {
                                impuntos.add("0");
                            }
                            viewsel3.setVisibility(View.VISIBLE);
                            // Slot 3 takes the third respuesta entry, or "0" when respuesta lists
                            // fewer than three values.
                            txpuntos3.setText(impuntos.get(2));
                            selr3 = true;
                        }
                    }
                } else if (pregunta.getTipo_pregunta() == 11) {
                    selr2 = false;
                    selr1 = false;
                    selr4 = false;
                    vieworden1.setVisibility(View.INVISIBLE);
                    vieworden2.setVisibility(View.INVISIBLE);
                    vieworden3.setVisibility(View.VISIBLE);
                    vieworden4.setVisibility(View.INVISIBLE);
                    txorden1.setText("");
                    txorden2.setText("");
                    txorden3.setText("");
                    txorden4.setText("");
                    limagenesorden.clear();
                    limagenesorden.add("3");
                    vieworden3.setVisibility(View.VISIBLE);
                    selr3 = true;
                }
            }
        });
        imagenr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pregunta.getTipo_pregunta() == 9) {
                    // Same rules as the first image, for slot 4, which btresponder shows only when
                    // the question has four images or fewer than two.
                    if (selr4) {
                        selr1 = false;
                        selr2 = false;
                        selr3 = false;
                        selr4 = false;
                        vieworden1.setVisibility(View.INVISIBLE);
                        vieworden2.setVisibility(View.INVISIBLE);
                        vieworden3.setVisibility(View.INVISIBLE);
                        vieworden4.setVisibility(View.INVISIBLE);
                        txorden1.setText("");
                        txorden2.setText("");
                        txorden3.setText("");
                        txorden4.setText("");
                        limagenesorden.clear();
                    } else {
                        txorden4.setText(String.valueOf(limagenesorden.size()+1));
                        limagenesorden.add("4");
                        vieworden4.setVisibility(View.VISIBLE);
                        selr4 = true;
                    }
                } else if (pregunta.getTipo_pregunta() == 10) {
                    if (btcontinuarimagenes.getVisibility() != View.VISIBLE) {
                        if (selr4) {
                            viewsel4.setVisibility(View.INVISIBLE);
                            selr4 = false;
                        } else {
                            ArrayList<String> impuntos = new ArrayList<String>(Arrays.asList(pregunta.getRespuesta().split(",")));
                            while (impuntos.size()<4) {
                                impuntos.add("0");
                            }
                            viewsel4.setVisibility(View.VISIBLE);
                            // Slot 4 takes the fourth respuesta entry; any entries after the
                            // fourth are never shown.
                            txpuntos4.setText(impuntos.get(3));
                            selr4 = true;
                        }
                    }
                } else if (pregunta.getTipo_pregunta() == 11) {
                    selr2 = false;
                    selr3 = false;
                    selr1 = false;
                    vieworden1.setVisibility(View.INVISIBLE);
                    vieworden2.setVisibility(View.INVISIBLE);
                    vieworden3.setVisibility(View.INVISIBLE);
                    vieworden4.setVisibility(View.VISIBLE);
                    txorden1.setText("");
                    txorden2.setText("");
                    txorden3.setText("");
                    txorden4.setText("");
                    limagenesorden.clear();
                    limagenesorden.add("4");
                    vieworden4.setVisibility(View.VISIBLE);
                    selr4 = true;
                }
            }
        });
        btaceptarimagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks an ordering answer. Both lists are padded with "0" to four entries and
                // compared slot by slot, so the unused trailing slots must match too. With
                // respuesta "2,1" and taps on 2 then 1, both lists become ["2","1","0","0"] and
                // the answer is right. Tapping 1 then 2, or also tapping a third image, is a miss.
                if (pregunta.getTipo_pregunta() == 9) {
                    ArrayList<String> imorden = new ArrayList<String>(Arrays.asList(pregunta.getRespuesta().split(",")));
                    while (limagenesorden.size()<4) {
                        limagenesorden.add("0");
                    }
                    while (imorden.size()<4) {
                        imorden.add("0");
                    }
                    boolean ok = true;
                    // Each tap adds at most one entry per image, so the padded list has exactly
                    // four entries and only the first four respuesta values are compared.
                    for (int i=0;i<limagenesorden.size();i++) {
                        if (!limagenesorden.get(i).equals(imorden.get(i))) {
                            ok = false;
                        }
                    }
                    if (ok) {
                        acierto();
                    } else {
                        fallo();
                    }
                } else if (pregunta.getTipo_pregunta() == 10) {
                    // Type 10 reveals the result instead of judging it at once. Accept and back
                    // are hidden and continue appears, which also locks the image taps. Each
                    // selected image shows its points, with the success mark for a positive value,
                    // the error mark for a negative one and neither for zero.
                    btaceptarimagenes.setVisibility(View.GONE);
                    btvolverimagenes.setVisibility(View.GONE);
                    btcontinuarimagenes.setVisibility(View.VISIBLE);
                    int puntos;
                    if (selr1) {
                        // The points are read back from the text the tap handler placed in the
                        // label, so that label text is the only source of each slot's value.
                        puntos = Integer.valueOf(txpuntos1.getText().toString());
                        if (puntos > 0) {
                            imok1.setVisibility(View.VISIBLE);
                        } else if (puntos < 0) {
                            imerror1.setVisibility(View.VISIBLE);
                        }
                        viewpuntos1.setVisibility(View.VISIBLE);
                    }
                    if (selr2) {
                        puntos = Integer.valueOf(txpuntos2.getText().toString());
                        if (puntos > 0) {
                            imok2.setVisibility(View.VISIBLE);
                        } else if (puntos < 0) {
                            imerror2.setVisibility(View.VISIBLE);
                        }
                        viewpuntos2.setVisibility(View.VISIBLE);
                    }
                    if (selr3) {
                        puntos = Integer.valueOf(txpuntos3.getText().toString());
                        if (puntos > 0) {
                            imok3.setVisibility(View.VISIBLE);
                        } else if (puntos < 0) {
                            imerror3.setVisibility(View.VISIBLE);
                        }
                        viewpuntos3.setVisibility(View.VISIBLE);
                    }
                    if (selr4) {
                        puntos = Integer.valueOf(txpuntos4.getText().toString());
                        if (puntos > 0) {
                            imok4.setVisibility(View.VISIBLE);
                        } else if (puntos < 0) {
                            imerror4.setVisibility(View.VISIBLE);
                        }
                        viewpuntos4.setVisibility(View.VISIBLE);
                    }
                } else if (pregunta.getTipo_pregunta() == 11) {
                    // The single selected image number must equal the whole respuesta string. For
                    // example, "3" matches only a tap on slot 3, and no tap is a miss.
                    String imcorrecta = pregunta.getRespuesta();
                    if (!limagenesorden.isEmpty() && limagenesorden.get(0).equals(imcorrecta)) {
                        acierto();
                    } else {
                        fallo();
                    }
                }
            }
        });
        btvolverimagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the image overlay keeps the current selections until btresponder opens
                // it again and clears them.
                viewrespuestaimagen.setVisibility(View.INVISIBLE);
            }
        });
        btcontinuarimagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds up the points of the selected images only, again read from their labels.
                // With no image selected the total is 0.
                int totpuntosim = 0;
                if (selr1) {
                    totpuntosim = totpuntosim + Integer.valueOf(txpuntos1.getText().toString());
                }
                if (selr2) {
                    totpuntosim = totpuntosim + Integer.valueOf(txpuntos2.getText().toString());
                }
                if (selr3) {
                    totpuntosim = totpuntosim + Integer.valueOf(txpuntos3.getText().toString());
                }
                if (selr4) {
                    totpuntosim = totpuntosim + Integer.valueOf(txpuntos4.getText().toString());
                }
                // Zero counts as a pass. Picks worth 5 and -5 total 0 and go to aciertoImagenes.
                // Picks worth 2 and -4 total -2 and go to falloImagenes.
                if (totpuntosim >= 0) {
                    aciertoImagenes(totpuntosim);
                } else {
                    falloImagenes(totpuntosim);
                }
            }
        });


        btresponder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three image types share one overlay, whose layout depends on how many image
                // paths the question has.
                if (pregunta.getTipo_pregunta() == 9 || pregunta.getTipo_pregunta() == 10 || pregunta.getTipo_pregunta() == 11) {

                    // Counts the slots with a non-null, non-empty image path. The layout below
                    // hides slots from the end, so with 2 images only the first row, slots 1 and
                    // 2, stays visible.
                    int numimagenes = 0;
                    if (pregunta.getImagenr1() != null && !pregunta.getImagenr1().equals("")) {
                        numimagenes++;
                    }
                    if (pregunta.getImagenr2() != null && !pregunta.getImagenr2().equals("")) {
                        numimagenes++;
                    }
                    if (pregunta.getImagenr3() != null && !pregunta.getImagenr3().equals("")) {
                        numimagenes++;
                    }
                    if (pregunta.getImagenr4() != null && !pregunta.getImagenr4().equals("")) {
                        numimagenes++;
                    }

                    // Each opening of the overlay starts from scratch: selections, order badges,
                    // points and result marks are cleared. A retry after a failure therefore
                    // carries nothing over from the previous attempt.
                    selr1 = false;
                    selr2 = false;
                    selr3 = false;
                    selr4 = false;
                    limagenesorden.clear();
                    viewpuntos1.setVisibility(View.INVISIBLE);
                    viewpuntos2.setVisibility(View.INVISIBLE);
                    viewpuntos3.setVisibility(View.INVISIBLE);
                    viewpuntos4.setVisibility(View.INVISIBLE);
                    vieworden1.setVisibility(View.INVISIBLE);
                    vieworden2.setVisibility(View.INVISIBLE);
                    vieworden3.setVisibility(View.INVISIBLE);
                    vieworden4.setVisibility(View.INVISIBLE);
                    viewsel1.setVisibility(View.INVISIBLE);
                    viewsel2.setVisibility(View.INVISIBLE);
                    viewsel3.setVisibility(View.INVISIBLE);
                    viewsel4.setVisibility(View.INVISIBLE);
                    imerror1.setVisibility(View.GONE);
                    imerror2.setVisibility(View.GONE);
                    imerror3.setVisibility(View.GONE);
                    imerror4.setVisibility(View.GONE);
                    imok1.setVisibility(View.GONE);
                    imok2.setVisibility(View.GONE);
                    imok3.setVisibility(View.GONE);
                    imok4.setVisibility(View.GONE);
                    txpuntos1.setText("");
                    txpuntos2.setText("");
                    txpuntos3.setText("");
                    txpuntos4.setText("");
                    txorden1.setText("");
                    txorden2.setText("");
                    txorden3.setText("");
                    txorden4.setText("");
                    viewfila1.setVisibility(View.VISIBLE);
                    viewfila2.setVisibility(View.VISIBLE);
                    viewr3.setVisibility(View.VISIBLE);
                    viewr4.setVisibility(View.VISIBLE);
                    // Two images hide the whole second row, and three hide only the fourth slot.
                    // Four images, and also zero or one, leave all four slots visible.
                    if (numimagenes == 2) {
                        viewfila2.setVisibility(View.GONE);
                    } else if (numimagenes == 3) {
                        viewr4.setVisibility(View.GONE);
                    }

                    viewrespuestaimagen.setVisibility(View.VISIBLE);
                    btaceptarimagenes.setVisibility(View.VISIBLE);
                    btvolverimagenes.setVisibility(View.VISIBLE);
                    btcontinuarimagenes.setVisibility(View.GONE);


                } else {
                    // For the other types, tipo_respuesta chooses the input: 0 opens the text box,
                    // 1 opens the option list, and any other value opens nothing.
                    if (pregunta.getTipo_respuesta() == 0) {
                        // Manual
                        txrespuestamanual.setText("");
                        viewrespuestamanual.setVisibility(View.VISIBLE);
                    } else if (pregunta.getTipo_respuesta() == 1) {
                        // Multiple
                        viewrespuesta.setVisibility(View.VISIBLE);
                        // The options are rebuilt on each opening, and removeAllViews keeps
                        // earlier copies from piling up across attempts.
                        viewopciones.removeAllViews();
                        for (final String respuesta : pregunta.getOpciones()) {
                            TextView textView = new TextView(PreguntaActivity.this);
                            textView.setText(respuesta);
                            textView.setTextSize(30);
                            textView.setTextColor(Color.BLACK);
                            textView.setPadding(20,25,20,25);
                            textView.setGravity(Gravity.CENTER);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tapped text must equal respuesta ignoring case, so
                                    // "rojo" matches "ROJO", but a trailing space makes it a miss.
                                    // Each option keeps its own final copy of its text for this
                                    // check.
                                    if (respuesta.equalsIgnoreCase(pregunta.getRespuesta())) {
                                        acierto();
                                    } else {
                                        fallo();
                                    }
                                }
                            });

                            viewopciones.addView(textView);
                        }
                    }
                }



            }
        });

        btsaltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saltar();
            }
        });

        btacierto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive tipo_resultado means a correct answer first gives a final clue. The
                // clue is shown, appended to the game's final clues and saved, and moving on is
                // left to btaceptarpista.
                if (pregunta.getTipo_resultado() > 0) {
                    viewacierto.setVisibility(View.INVISIBLE);
                    String txtiempo = pregunta.getPista_final().getPista();
                    // Sites of type 0 get an extra line reminding the player that time keeps
                    // passing and that the clue can be read again from the map screen.
                    if (sitio.getTipo_sitio() == 0) {
                        txtiempo = txtiempo + "\n\nRecuerda que el tiempo pasa y puedes consultarlas despues desde la pantalla del mapa";
                    }
                    txpuntospista.setText(txtiempo);
                    viewpista.setVisibility(View.VISIBLE);
                    juego.getPistasfinales().add(pregunta.getPista_final());
                    DBJuegos db = new DBJuegos(PreguntaActivity.this);
                    db.actualizar(juego);

                } else {
                    // Otherwise the question is marked done. If it is flagged as the last one,
                    // both timers stop here so game time no longer moves.
                    pregunta.setRealizada(1);
                    if (pregunta.getUltima() == 1) {
                        if (timer != null) {
                            timertask.cancel();
                            timer.cancel();
                        }
                        if (timer2 != null) {
                            timertask2.cancel();
                            timer2.cancel();
                        }
                    }
                    // Only the site's last index ends the screen. The site is marked done and the
                    // game saved, the timers stop, compruebaPasarMision may open the missions
                    // screen, and the activity finishes. Any earlier index saves first, then moves
                    // preguntasel on, and reloads the view before hiding the overlay.
                    if (preguntasel == sitio.getPreguntas().size()-1) {
                        sitio.setRealizado(1);
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);
                        viewacierto.setVisibility(View.INVISIBLE);
                        if (timer != null) {
                            timertask.cancel();
                            timer.cancel();
                        }
                        if (timer2 != null) {
                            timertask2.cancel();
                            timer2.cancel();
                        }
                        compruebaPasarMision();
                        finish();
                    } else {
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);
                        preguntasel++;
                        cargarPregunta();
                        viewacierto.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Closes the final-clue overlay with the same completion steps as a correct answer without
        // a clue: mark the question done, stop the timers for the last question, then either
        // finish the site or load the next question.
        btaceptarpista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pregunta.setRealizada(1);
                // The clue text is cleared so it does not appear, even briefly, when the overlay
                // is shown again for another question.
                txpuntospista.setText("");
                if (pregunta.getUltima() == 1) {
                    if (timer != null) {
                        timertask.cancel();
                        timer.cancel();
                    }
                    if (timer2 != null) {
                        timertask2.cancel();
                        timer2.cancel();
                    }
                }
                if (preguntasel == sitio.getPreguntas().size()-1) {
                    sitio.setRealizado(1);
                    DBJuegos db = new DBJuegos(PreguntaActivity.this);
                    db.actualizar(juego);
                    viewpista.setVisibility(View.INVISIBLE);
                    if (timer != null) {
                        timertask.cancel();
                        timer.cancel();
                    }
                    if (timer2 != null) {
                        timertask2.cancel();
                        timer2.cancel();
                    }
                    compruebaPasarMision();
                    finish();
                } else {
                    DBJuegos db = new DBJuegos(PreguntaActivity.this);
                    db.actualizar(juego);
                    preguntasel++;
                    cargarPregunta();
                    viewpista.setVisibility(View.INVISIBLE);
                }
            }
        });
        // For most types this only closes the help-clue overlay, leaving the success overlay that
        // acierto opened underneath it. For type 8, an information screen with nothing to answer,
        // closing it counts as a correct answer and follows the same path as btacierto.
        btaceptarpistaayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pregunta.getTipo_pregunta() != 8) {
                    viewpistaayuda.setVisibility(View.INVISIBLE);
                } else {
                    // Como es la pregunta en la que muestra la ayuda, entonces actúa como si fuese una acertada
                    if (pregunta.getTipo_resultado() > 0) {
                        viewacierto.setVisibility(View.INVISIBLE);
                        String txtiempo = pregunta.getPista_final().getPista();
                        if (sitio.getTipo_sitio() == 0) {
                            txtiempo = txtiempo + "\n\nRecuerda que el tiempo pasa y puedes consultarlas despues desde la pantalla del mapa";
                        }
                        txpuntospista.setText(txtiempo);
                        viewpista.setVisibility(View.VISIBLE);
                        juego.getPistasfinales().add(pregunta.getPista_final());
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);

                    } else {
                        pregunta.setRealizada(1);
                        if (pregunta.getUltima() == 1) {
                            if (timer != null) {
                                timertask.cancel();
                                timer.cancel();
                            }
                            if (timer2 != null) {
                                timertask2.cancel();
                                timer2.cancel();
                            }
                        }
                        if (preguntasel == sitio.getPreguntas().size()-1) {
                            sitio.setRealizado(1);
                            DBJuegos db = new DBJuegos(PreguntaActivity.this);
                            db.actualizar(juego);
                            viewsaltar.setVisibility(View.INVISIBLE);
                            if (timer != null) {
                                timertask.cancel();
                                timer.cancel();
                            }
                            if (timer2 != null) {
                                timertask2.cancel();
                                timer2.cancel();
                            }
                            compruebaPasarMision();
                            finish();
                        } else {
                            DBJuegos db = new DBJuegos(PreguntaActivity.this);
                            db.actualizar(juego);
                            preguntasel++;
                            cargarPregunta();
                            viewpistaayuda.setVisibility(View.INVISIBLE);
                        }
                    }

                }


            }
        });

        // A failure does not move on. Closing the failure overlay returns to the same question so
        // the player can try again, and each further miss takes the failure points off again.
        btreintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewfallo.setVisibility(View.INVISIBLE);
            }
        });
        btsaltarprueba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming a skip costs puntos_saltar on every path. When there is a final clue,
                // the reminder line is added whatever the site type.
                if (pregunta.getTipo_resultado() > 0) {
                    viewsaltar.setVisibility(View.INVISIBLE);
                    txpuntospista.setText(pregunta.getPista_final().getPista() + "\n\nRecuerda que el tiempo pasa y puedes consultarlas despues desde la pantalla del mapa");
                    viewpista.setVisibility(View.VISIBLE);
                    juego.getPistasfinales().add(pregunta.getPista_final());
                    // The points are taken off before the save, so the lower score is stored
                    // together with the new clue.
                    juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                    DBJuegos db = new DBJuegos(PreguntaActivity.this);
                    db.actualizar(juego);

                } else {
                    pregunta.setRealizada(1);
                    if (pregunta.getUltima() == 1) {
                        if (timer != null) {
                            timertask.cancel();
                            timer.cancel();
                        }
                        if (timer2 != null) {
                            timertask2.cancel();
                            timer2.cancel();
                        }
                    }
                    // Same completion steps as a correct answer, with the skip cost taken off
                    // before each save.
                    if (preguntasel == sitio.getPreguntas().size()-1) {
                        sitio.setRealizado(1);
                        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);
                        viewsaltar.setVisibility(View.INVISIBLE);
                        if (timer != null) {
                            timertask.cancel();
                            timer.cancel();
                        }
                        if (timer2 != null) {
                            timertask2.cancel();
                            timer2.cancel();
                        }
                        compruebaPasarMision();
                        finish();
                    } else {
                        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);
                        preguntasel++;
                        cargarPregunta();
                        viewsaltar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Cancels the skip confirmation and leaves the question as it was, with no points taken.
        btvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewsaltar.setVisibility(View.INVISIBLE);
            }
        });


        btaceptarmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the result overlay is not covered. The typed
                // text must match respuesta ignoring case only, so extra spaces make it a miss.
                Utils.hideKeyboard(PreguntaActivity.this);
                if (txrespuestamanual.getText().toString().equalsIgnoreCase(pregunta.getRespuesta())) {
                    acierto();
                } else {
                    fallo();
                }
            }
        });
        // Clears the text box on the way out so the next opening starts empty.
        btvolvermanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewrespuestamanual.setVisibility(View.INVISIBLE);
                txrespuestamanual.setText("");
            }
        });
        btvolveropciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewrespuesta.setVisibility(View.INVISIBLE);
            }
        });
        // Photo questions have no separate check step: a photo that can be decoded counts as
        // correct in onActivityResult.
        btselfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImagen();
            }
        });
        // The audio button starts a video capture, whose result onActivityResult handles under
        // request code 3.
        btaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabaraudio();
            }
        });
        // Type 8 questions only show information, and this button takes the place of an answer.
        // When dapista is set, one help clue is added, its overlay is shown, and
        // btaceptarpistaayuda then completes the question. Otherwise the question is completed
        // here, the same way btacierto does it.
        btcontinuarinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pregunta.getDapista() == 1) { // Si da una pista hay que mostrar primero la pantalla en la que muestra la pista
                    // Adds one to the available clues and saves at once, so the gain is stored
                    // before the overlay is closed.
                    juego.setPistas_disponibles(juego.getPistas_disponibles()+1);
                    viewpistaayuda.setVisibility(View.VISIBLE);
                    DBJuegos db = new DBJuegos(PreguntaActivity.this);
                    db.actualizar(juego);
                } else {
                    if (pregunta.getTipo_resultado() > 0) {
                        viewacierto.setVisibility(View.INVISIBLE);
                        String txtiempo = pregunta.getPista_final().getPista();
                        if (sitio.getTipo_sitio() == 0) {
                            txtiempo = txtiempo + "\n\nRecuerda que el tiempo pasa y puedes consultarlas despues desde la pantalla del mapa";
                        }
                        txpuntospista.setText(txtiempo);
                        viewpista.setVisibility(View.VISIBLE);
                        juego.getPistasfinales().add(pregunta.getPista_final());
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);

                    } else {
                        pregunta.setRealizada(1);
                        if (pregunta.getUltima() == 1) {
                            if (timer != null) {
                                timertask.cancel();
                                timer.cancel();
                            }
                            if (timer2 != null) {
                                timertask2.cancel();
                                timer2.cancel();
                            }
                        }
                        if (preguntasel == sitio.getPreguntas().size()-1) {
                            sitio.setRealizado(1);
                            DBJuegos db = new DBJuegos(PreguntaActivity.this);
                            db.actualizar(juego);
                            viewsaltar.setVisibility(View.INVISIBLE);
                            if (timer != null) {
                                timertask.cancel();
                                timer.cancel();
                            }
                            if (timer2 != null) {
                                timertask2.cancel();
                                timer2.cancel();
                            }
                            compruebaPasarMision();
                            finish();
                        } else {
                            DBJuegos db = new DBJuegos(PreguntaActivity.this);
                            db.actualizar(juego);
                            preguntasel++;
                            cargarPregunta();
                            viewsaltar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        // Opens the list of clues for this question. cargarPregunta shows this icon only when the
        // question has clues.
        impistas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent navpistas = new Intent(PreguntaActivity.this, PistasPreguntaActivity.class);
                startActivity(navpistas);

            }
        });

    }

    /**
     * Loads the question at preguntasel, sets the pause flag and the visible buttons for its type,
     * and loads the answer images for the image types. When the lookup returns null, both timers
     * stop and the activity finishes, opening the missions screen for sequential games.
     */
    private void cargarPregunta(){
        pregunta = preguntaactions.getPreguntaSel(sitio,preguntasel);
        if (pregunta == null) {
            if (timer != null) {
                timertask.cancel();
                timer.cancel();
            }
            if (timer2 != null) {
                timertask2.cancel();
                timer2.cancel();
            }
            compruebaPasarMision();
            finish();
            return;
        }
        // Questions flagged with afectatiempo freeze both the clock and the blink while they are
        // on screen, and any other question lets them run. The flag is set again on every load, so
        // a pause does not carry over.
        if (pregunta.getAfectatiempo() == 1) {
            pausado = true;
        } else {
            pausado = false;
        }
        txpregunta.setText(pregunta.getPregunta());

        // Types 0 to 5 are answered through btresponder, and types 1 to 5 also show a media link
        // button with a label for their kind. Type 6 asks for a photo, type 7 for a recording,
        // type 8 has only continue, and types 9 to 11 use the image overlay. Any other type leaves
        // the buttons as the previous question set them.
        if (pregunta.getTipo_pregunta() == 0) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 1) {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER IMAGEN");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 2) {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 3) {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO 360º");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 4) {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("ESCUCHAR AUDIO");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 5) {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER HOLOGRAMA");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 6) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.VISIBLE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 7) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.VISIBLE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 8) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btsaltar.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.VISIBLE);
        } else if (pregunta.getTipo_pregunta() == 9) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
            // Image paths are relative to the media server. They are loaded with RGB_565, which
            // uses two bytes per pixel instead of four, halving the memory each answer image
            // takes.
            if (pregunta.getImagenr1() != null&& !pregunta.getImagenr1().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr1()).config(Bitmap.Config.RGB_565).into(imagenr1);
            }
            if (pregunta.getImagenr2() != null&& !pregunta.getImagenr2().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr2()).config(Bitmap.Config.RGB_565).into(imagenr2);
            }
            if (pregunta.getImagenr3() != null&& !pregunta.getImagenr3().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr3()).config(Bitmap.Config.RGB_565).into(imagenr3);
            }
            if (pregunta.getImagenr4() != null&& !pregunta.getImagenr4().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr4()).config(Bitmap.Config.RGB_565).into(imagenr4);
            }
        } else if (pregunta.getTipo_pregunta() == 10) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
            if (pregunta.getImagenr1() != null&& !pregunta.getImagenr1().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr1()).config(Bitmap.Config.RGB_565).into(imagenr1);
            }
            if (pregunta.getImagenr2() != null&& !pregunta.getImagenr2().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr2()).config(Bitmap.Config.RGB_565).into(imagenr2);
            }
            if (pregunta.getImagenr3() != null&& !pregunta.getImagenr3().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr3()).config(Bitmap.Config.RGB_565).into(imagenr3);
            }
            if (pregunta.getImagenr4() != null&& !pregunta.getImagenr4().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr4()).config(Bitmap.Config.RGB_565).into(imagenr4);
            }
        } else if (pregunta.getTipo_pregunta() == 11) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
            if (pregunta.getImagenr1() != null&& !pregunta.getImagenr1().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr1()).config(Bitmap.Config.RGB_565).into(imagenr1);
            }
            if (pregunta.getImagenr2() != null&& !pregunta.getImagenr2().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr2()).config(Bitmap.Config.RGB_565).into(imagenr2);
            }
            if (pregunta.getImagenr3() != null&& !pregunta.getImagenr3().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr3()).config(Bitmap.Config.RGB_565).into(imagenr3);
            }
            if (pregunta.getImagenr4() != null&& !pregunta.getImagenr4().equals("")) {
                Picasso.with(this).load("http://media.quizgame.example" + pregunta.getImagenr4()).config(Bitmap.Config.RGB_565).into(imagenr4);
            }
        }

        // The clue icon is set INVISIBLE rather than GONE when there are no clues, so it keeps its
        // space and the layout does not shift between questions.
        if (pregunta.getPistas() != null && pregunta.getPistas().size() != 0) {
            impistas.setVisibility(View.VISIBLE);
        } else {
            impistas.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called on a wrong answer. It closes every answer overlay, shows the loss and takes
     * puntos_fallo off the game's points. It neither marks the question done nor saves, so the
     * player stays on the question and the next save stores the score. Example: 100 points with a
     * cost of 10 leaves 90.
     */
    private void fallo(){
        txpuntosperdidos.setText("Has perdido " + pregunta.getPuntos_fallo() + " puntos");
        viewfallo.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_fallo());
    }
    /**
     * Handles a failed image-scoring answer without a retry: the question is marked done, and the
     * game either finishes the site or moves to the next question, like the other completion
     * paths.
     */
    private void falloImagenes(int totpuntos) {
        txpuntosperdidos.setText("Has perdido " + totpuntos + " puntos");
        viewfallo.setVisibility(View.VISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_fallo());
        pregunta.setRealizada(1);
        if (pregunta.getUltima() == 1) {
            if (timer != null) {
                timertask.cancel();
                timer.cancel();
            }
            if (timer2 != null) {
                timertask2.cancel();
                timer2.cancel();
            }
        }
        // Unlike fallo, this moves on at once. The site's last question finishes the screen, and
        // any other loads the next question.
        if (preguntasel == sitio.getPreguntas().size() - 1) {
            viewsaltar.setVisibility(View.INVISIBLE);
            sitio.setRealizado(1);
            DBJuegos db = new DBJuegos(PreguntaActivity.this);
            db.actualizar(juego);
            if (timer != null) {
                timertask.cancel();
                timer.cancel();
            }
            if (timer2 != null) {
                timertask2.cancel();
                timer2.cancel();
            }
            compruebaPasarMision();
            finish();

        } else {
            DBJuegos db = new DBJuegos(PreguntaActivity.this);
            db.actualizar(juego);
            preguntasel++;
            cargarPregunta();
            viewsaltar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Closes every answer overlay, shows the gain and adds puntos_acierto. The score is saved here
     * only when a help clue is granted; otherwise it is saved by the overlay button that comes
     * next.
     */
    private void acierto(){
        txpuntosganados.setText("Has ganado " + pregunta.getPuntos_acierto() + " puntos!");
        viewacierto.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() + pregunta.getPuntos_acierto());
        // The help-clue overlay is shown above the success overlay, and the extra clue is saved at
        // once.
        if (pregunta.getDapista() == 1) { // Si da una pista hay que mostrar primero la pantalla en la que muestra la pista
            juego.setPistas_disponibles(juego.getPistas_disponibles()+1);
            viewpistaayuda.setVisibility(View.VISIBLE);
            DBJuegos db = new DBJuegos(PreguntaActivity.this);
            db.actualizar(juego);
        }
    }
    /**
     * Success path for the image-scoring type. The message shows the summed image points, and the
     * clue handling then works as in acierto.
     */
    private void aciertoImagenes(int totpuntos) {
        txpuntosganados.setText("Has ganado " + totpuntos + " puntos!");
        viewacierto.setVisibility(View.VISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() + pregunta.getPuntos_acierto());
        if (pregunta.getDapista() == 1) { // Si da una pista hay que mostrar primero la pantalla en la que muestra la pista
            juego.setPistas_disponibles(juego.getPistas_disponibles()+1);
            viewpistaayuda.setVisibility(View.VISIBLE);
            DBJuegos db = new DBJuegos(PreguntaActivity.this);
            db.actualizar(juego);
        }
    }
    /**
     * A positive skip cost asks for confirmation through viewsaltar. A skip that costs nothing
     * completes the question at once with no change to the points.
     */
    private void saltar(){
        if (pregunta.getPuntos_saltar() > 0) {
            txpuntossaltar.setText("Vas a perder " + pregunta.getPuntos_saltar() + " puntos");
            viewsaltar.setVisibility(View.VISIBLE);
            viewrespuesta.setVisibility(View.INVISIBLE);

        } else {
            pregunta.setRealizada(1);
            // The last question stops the clock here, before the site check. That check stops it
            // again when this is also the site's last question, and a second cancel has no effect.
            if (pregunta.getUltima() == 1) {
                if (timer != null) {
                    timertask.cancel();
                    timer.cancel();
                }
                if (timer2 != null) {
                    timertask2.cancel();
                    timer2.cancel();
                }
            }
            if (preguntasel == sitio.getPreguntas().size()-1) {
                viewsaltar.setVisibility(View.INVISIBLE);
                sitio.setRealizado(1);
                DBJuegos db = new DBJuegos(PreguntaActivity.this);
                db.actualizar(juego);
                if (timer != null) {
                    timertask.cancel();
                    timer.cancel();
                }
                if (timer2 != null) {
                    timertask2.cancel();
                    timer2.cancel();
                }
                compruebaPasarMision();
                finish();

            } else {
                DBJuegos db = new DBJuegos(PreguntaActivity.this);
                db.actualizar(juego);
                preguntasel++;
                cargarPregunta();
                viewsaltar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Starts the photo capture. On API 23 and later, both the camera and the storage permission
     * are needed. If either is missing, both are requested and nothing else happens, so the player
     * must tap the button again after granting them.
     */
    private void getImagen(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                // An empty MediaStore image row is created first and passed as EXTRA_OUTPUT. The
                // camera app writes the photo into it, and onActivityResult finds the file again
                // through mImageUri.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "Imagen");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Captura");
                mImageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                mCurrentPhotoPath = mImageUri.getPath();
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                // Request code 0 sends the result to the photo branch of onActivityResult.
                startActivityForResult(takePictureIntent, 0);
            }
        } else {
            // Below API 23 no output location is given, so the result is read back from the data
            // URI of the returned intent.
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra("android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(takePicture, 0);
        }
    }
    /**
     * Handles the two capture results: request 0 is the photo from getImagen and request 3 is the
     * video from grabaraudio. A cancelled capture, or any other request code, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch(requestCode) {
            case 0:
                if(resultCode == RESULT_OK){
                    // On API 23 and later the photo is read from the file path stored in the
                    // MediaStore row that getImagen inserted, not from the returned intent.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if(imageReturnedIntent != null) {
                            mCurrentPhotoPath = String.valueOf(imageReturnedIntent.getData());
                        }

                        String path="";
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                        // moveToLast returns false when there are no rows, so a missing row ends
                        // the handling without any points.
                        if (cursor == null || !cursor.moveToLast()) {
                            break;
                        } else {
                            // The photo is the row getImagen inserted for the camera, read through
                            // its DATA column.
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            path = cursor.getString(columnIndex);
                            cursor.close();
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The photo is decoded in full 32-bit colour, then passed to
                        // Utils.scaleDown with 800 before it is stored. If decoding throws, the
                        // exception is swallowed and bitmap stays null.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeFile(path, options);
                            bitmap = Utils.scaleDown(bitmap, 800, true);
                        } catch (Exception ex) {

                        }
                        // A photo that can't be read gives no points and stores nothing.
                        if (bitmap == null) {
                            break;
                        }


                        // Points are granted before the photo is stored. The selfie is then
                        // encoded with Utils.encodeTobase64, appended to the game's selfies and
                        // saved, and that save also stores the points from acierto.
                        acierto();

                        juego.getSelfies().add(Utils.encodeTobase64(bitmap));
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);



                    } else {
                        // Below API 23 the image comes from the returned intent's data URI. It is
                        // decoded through Utils.decodeUri with 1024 and then scaled as in the
                        // other branch. If decoding throws or gives null, the handler ends without
                        // points.
                        Uri selectedImage = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;

                        Bitmap bitmap = null;
                        try {
                            bitmap = Utils.decodeUri(this, selectedImage, 1024);
                            bitmap = Utils.scaleDown(bitmap, 800, true);
                        } catch (Exception ex) {

                        }
                        if (bitmap == null) {
                            break;
                        }

                        acierto();

                        juego.getSelfies().add(Utils.encodeTobase64(bitmap));
                        DBJuegos db = new DBJuegos(PreguntaActivity.this);
                        db.actualizar(juego);
                    }
                    System.out.println("FOTO");
                }
                break;
            // A recorded video counts as a correct answer at every API level. The video itself is
            // not stored by this class.
            case 3:
                if(resultCode == RESULT_OK){
                    if (Build.VERSION.SDK_INT >= 23) {
                        acierto();
                    } else {
                        acierto();
                    }
                    System.out.println("VIDEO");
                }
                break;
        }
    }
    /**
     * Only sequential games open the missions screen. Every caller finishes this activity right
     * after, so the missions screen takes its place.
     */
    private void compruebaPasarMision(){
        // Si es un juego secuencial hay que cargar al siguiente sitio
        if (juego.getSecuencial() == 1) {
            Intent navpostal = new Intent(PreguntaActivity.this, MisionesActivity.class);
            startActivity(navpostal);
        }
    }

    /**
     * Opens the system video recorder with a 6-second limit; EXTRA_DURATION_LIMIT is measured in
     * seconds. Request code 3 sends the result to the video branch of onActivityResult.
     */
    private void grabaraudio(){
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 6);
        startActivityForResult(takeVideoIntent, 3);
    }
    MediaRecorder recorder = null;
    private void startRecording(File mOutPutFile) {
        if(recorder != null){
            recorder.release();
        }

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        recorder.setOutputFile(mOutPutFile.getAbsolutePath());

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException ioe) {
            Log.e("giftlist", "io problems while preparing [" + mOutPutFile.getAbsolutePath() + "]: " + ioe.getMessage());
        }
    }


    /**
     * Back does nothing here, so the screen closes only through the paths that call finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy(){
        // Timer.cancel and TimerTask.cancel have no effect when called again, so these calls are
        // harmless after the completion paths have already cancelled the timers.
        super.onDestroy();
        // This cancels this instance's timers and sets them to null, so the null checks elsewhere
        // skip them.
        if(timer!=null) {
            timertask.cancel();
            timer.cancel();
            timertask = null;
            timer = null;
        }
        if(timer2!=null) {
            timertask2.cancel();
            timer2.cancel();
            timertask2 = null;
            timer2 = null;
        }

    }
}
