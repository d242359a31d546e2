/*
 * Runs the questions of one mission site in order. It shows each question with buttons suited to
 * its type, checks the player's answer and updates the selected game's points, available hints,
 * final hints, selfies and completion flags. onResume reloads the game, the site and the question
 * index, then cargarPregunta sets up the screen; answer handlers call acierto, fallo or their
 * image variants, which raise overlay panels. The panel buttons mark the question done, write the
 * whole game through DBJuegos.actualizar, then load the next question or call finish() after the
 * site's last one. The four image tap handlers and the accept button share the selr flags and
 * limagenesorden, which are reset whenever the image panel opens.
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
import java.util.ArrayList;
import java.util.Arrays;

public class PreguntaMisionActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions in getImagen. This class has no
     * onRequestPermissionsResult override, so after granting, the player has to tap the selfie
     * button again.
     */
    int MY_PERMISSIONS_REQUEST_CAMERA;

    /**
     * Request code 1; onActivityResult breaks out of this case without acting.
     */
    private static final int ACTIVITY_RECORD_SOUND = 1;

    /**
     * juego is the object handed to every DBJuegos.actualizar call. sitio is looked up from it and
     * pregunta from sitio, and each change to their realizada or realizado flags is followed by an
     * actualizar(juego) call on that path.
     */
    Juego juego;
    Sitio sitio;
    Pregunta pregunta;

    /**
     * Zero-based index of the shown question in sitio.getPreguntas(). Every completion path
     * compares it with size() - 1 to choose between finish() and loading the next question. For
     * example, with 3 questions, index 2 finishes the activity.
     */
    int preguntasel;

    JuegoActions juegoactions;
    SitioActions sitioactions;
    PreguntaActions preguntaactions;

    /**
     * Selection state of the four answer images, read differently by type. In type 9 it marks
     * images already given an order number, in type 10 it marks chosen images whose points count,
     * and in type 11 at most one is true.
     */
    boolean selr1;
    boolean selr2;
    boolean selr3;
    boolean selr4;

    /**
     * Image numbers "1" to "4" in the order they were tapped, for types 9 and 11. For type 9 it is
     * compared position by position with the comma-separated answer; for type 11 it holds at most
     * one entry.
     */
    ArrayList<String> limagenesorden;

    TextView txpregunta;

    Button btenlace;
    Button btresponder;
    Button btsaltar;


    Button btaudio;
    Button btselfie;

    /**
     * Overlay panels on the same layout, switched only by visibility. Several can be visible at
     * once: after a correct answer to a question that grants a hint, viewpistaayuda appears over
     * viewacierto.
     */
    FrameLayout viewrespuesta;
    FrameLayout viewacierto;
    FrameLayout viewfallo;
    FrameLayout viewrespuestamanual;
    FrameLayout viewsaltar;
    FrameLayout viewpista;
    FrameLayout viewpistaayuda;
    FrameLayout viewrespuestaimagen;
    LinearLayout viewopciones;

    /**
     * For type 10, accepting is a two-step action. btaceptarimagenes reveals the scores and swaps
     * itself for btcontinuarimagenes. The visibility of btcontinuarimagenes is also the lock that
     * makes the image tap handlers ignore further selections.
     */
    Button btaceptarimagenes;
    Button btvolverimagenes;
    Button btcontinuarimagenes;
    Button btcontinuarinfo;

    /**
     * Buttons on the success, failure and skip panels. Only btacierto, btsaltarprueba and the hint
     * buttons move on to the next question; btreintentar and btvolver only close their panel.
     */
    Button btacierto;
    Button btreintentar;
    Button btsaltarprueba;
    Button btvolver;

    Button btaceptarmanual;
    Button btvolvermanual;

    Button btaceptarpista;
    Button btaceptarpistaayuda;

    /**
     * txpuntospista holds the text of the final hint, not a score; the other three show the points
     * won, lost or to be lost when skipping.
     */
    TextView txpuntosganados;
    TextView txpuntosperdidos;
    TextView txpuntossaltar;
    TextView txpuntospista;

    Button btvolveropciones;

    /**
     * Free-text answer field for tipo_respuesta 0. It is cleared whenever the manual panel opens
     * or closes and on every result.
     */
    EditText txrespuestamanual;

    /**
     * Opens the hints screen. cargarPregunta shows it only when the question has at least one
     * hint.
     */
    ImageView impistas;

    ImageView imagenr1;
    ImageView imagenr2;
    ImageView imagenr3;
    ImageView imagenr4;

    /**
     * Per-image score box. It is made visible only for selected images once type 10 scoring is
     * revealed.
     */
    FrameLayout viewpuntos1;
    FrameLayout viewpuntos2;
    FrameLayout viewpuntos3;
    FrameLayout viewpuntos4;

    /**
     * Rows and slots of the two-by-two image grid. btresponder hides the second row when there are
     * 2 images, or the fourth slot when there are 3.
     */
    LinearLayout viewfila1;

    LinearLayout viewfila2;

    FrameLayout viewr3;
    FrameLayout viewr4;

    /**
     * Per-image order badge: it shows the tap position in type 9 and marks the single choice in
     * type 11.
     */
    FrameLayout vieworden1;
    FrameLayout vieworden2;
    FrameLayout vieworden3;
    FrameLayout vieworden4;

    /**
     * Per-image selection marker, used only by type 10.
     */
    FrameLayout viewsel1;
    FrameLayout viewsel2;
    FrameLayout viewsel3;
    FrameLayout viewsel4;

    /**
     * Result icons for type 10: imok shows for a positive image value and imerror for a negative
     * one; a value of zero shows neither.
     */
    ImageView imok1;
    ImageView imok2;
    ImageView imok3;
    ImageView imok4;

    ImageView imerror1;
    ImageView imerror2;
    ImageView imerror3;
    ImageView imerror4;

    /**
     * Each selected image's point value, copied from the answer string by the tap handler. Accept
     * and continue parse it back with Integer.valueOf.
     */
    TextView txpuntos1;
    TextView txpuntos2;
    TextView txpuntos3;
    TextView txpuntos4;

    /**
     * Order number text shown in each vieworden badge for type 9.
     */
    TextView txorden1;
    TextView txorden2;
    TextView txorden3;
    TextView txorden4;

    LinearLayout viewmultiple;

    ImageView imagen;


    /**
     * Audio recorder; startRecording releases any earlier instance before building a new one.
     */
    MediaRecorder recorder = null;

    /**
     * mImageUri is the MediaStore row created before the camera opens on API 23 and later.
     * onActivityResult queries that row for the photo's file path. mCurrentPhotoPath is set from
     * the row and then from the result intent.
     */
    String mCurrentPhotoPath;
    Uri mImageUri;


    /**
     * Builds the helpers, reads the selected game, binds the views and attaches the listeners. The
     * first question is loaded by onResume, which runs after this and again each time the activity
     * returns to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preguntamision);
        this.getSupportActionBar().hide();

        juegoactions = new JuegoActions(this);
        sitioactions = new SitioActions(this);
        preguntaactions = new PreguntaActions(this);

        juego = juegoactions.getJuegoSel();

        // Created before inicializarAcciones so the image handlers never see a null list.
        limagenesorden = new ArrayList<String>();
        inicializarVista();
        inicializarAcciones();
    }

    /**
     * Runs again after the camera, the web view or the hints screen return. Game, site and index
     * are re-read from the helpers, so the question shown is whatever getPreguntaOrden reports at
     * that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        juego = juegoactions.getJuegoSel();
        sitio = sitioactions.getMisionSel(juego);
        // Starting index chosen by PreguntaActions for this site. A value past the last question
        // makes cargarPregunta get null and finish.
        preguntasel = preguntaactions.getPreguntaOrden(sitio);
        cargarPregunta();
    }

    /**
     * Only looks views up by id; their visibility is set later by cargarPregunta and the click
     * handlers.
     */
    private void inicializarVista() {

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

        btaceptarimagenes = (Button) findViewById(R.id.btaceptarimagenes);
        btvolverimagenes = (Button) findViewById(R.id.btvolverimagenes);
        btcontinuarimagenes = (Button) findViewById(R.id.btcontinuarimagenes);
        btacierto = (Button) findViewById(R.id.btacierto);
        btreintentar = (Button) findViewById(R.id.btreintentar);
        btsaltarprueba = (Button) findViewById(R.id.btsaltarprueba);
        btvolver = (Button) findViewById(R.id.btvolver);
        btaceptarmanual = (Button) findViewById(R.id.btaceptarmanual);
        btvolvermanual = (Button) findViewById(R.id.btvolvermanual);
        btvolveropciones = (Button) findViewById(R.id.btvolveropciones);
        btaceptarpista = (Button) findViewById(R.id.btaceptarpista);
        btaceptarpistaayuda = (Button) findViewById(R.id.btaceptarpistaayuda);

        txpuntosganados = (TextView) findViewById(R.id.txpuntosganados);
        txpuntosperdidos = (TextView) findViewById(R.id.txpuntosperdidos);
        txpuntossaltar = (TextView) findViewById(R.id.txpuntossalta);
        txpuntospista = (TextView) findViewById(R.id.txpuntospista);

        txrespuestamanual = (EditText) findViewById(R.id.txrespuestamanual);
        impistas = (ImageView) findViewById(R.id.impistas);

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
     * Attaches every listener once. Each handler reads pregunta at click time, so it acts on
     * whichever question cargarPregunta loaded last.
     */
    private void inicializarAcciones() {


        // Image 1 tap; the three other image handlers repeat this logic for their own index.
        imagenr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 9 ordering: tapping an unmarked image appends it and labels it with its
                // position. Tapping a marked one clears every mark and the list, so the order
                // starts again. For example, tapping 3 then 1 labels image 3 "1" and image 1 "2"
                // and leaves ["3","1"].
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
                        // The label is the list size before adding plus one, which makes the first
                        // tap "1".
                        txorden1.setText(String.valueOf(limagenesorden.size() + 1));
                        limagenesorden.add("1");
                        vieworden1.setVisibility(View.VISIBLE);
                        selr1 = true;
                    }
                } else if (pregunta.getTipo_pregunta() == 10) {

                    // Once scores have been revealed, btcontinuarimagenes is visible and taps are
                    // ignored. Otherwise the tap toggles the image. Selecting it copies the
                    // image's value from the comma-separated answer at index 0.
                    if (btcontinuarimagenes.getVisibility() != View.VISIBLE) {
                        if (selr1) {
                            viewsel1.setVisibility(View.INVISIBLE);
                            selr1 = false;
                        } else {
                            // The answer is padded with "0" up to four entries, so an image beyond
                            // the listed values is worth zero. For example, with "5,-3", image 1
                            // gets "5" and image 4 gets "0".
                            ArrayList<String> impuntos = new ArrayList<String>(Arrays.asList(pregunta.getRespuesta().split(",")));
                            while (impuntos.size() < 4) {
                                impuntos.add("0");
                            }
                            viewsel1.setVisibility(View.VISIBLE);
                            txpuntos1.setText(impuntos.get(0));
                            selr1 = true;
                        }
                    }

                } else if (pregunta.getTipo_pregunta() == 11) {

                    // Type 11 single choice: the other flags, labels and the list are cleared,
                    // then this image alone is recorded, so the list never holds more than one
                    // entry.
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

        // Image 2 tap, same logic as image 1; its order label, list entry "2" and type 10 value
        // (index 1) are its own.
        imagenr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pregunta.getTipo_pregunta() == 9) {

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
                        txorden2.setText(String.valueOf(limagenesorden.size() + 1));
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
                            while (impuntos.size() < 4) {
                                impuntos.add("0");
                            }
                            viewsel2.setVisibility(View.VISIBLE);
                            // Index 1 of the padded answer list, the second image's value.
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

        // Image 3 tap, same logic as image 1, using entry "3" and answer index 2.
        imagenr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pregunta.getTipo_pregunta() == 9) {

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
                        txorden3.setText(String.valueOf(limagenesorden.size() + 1));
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
                            while (impuntos.size() < 4) {
                                impuntos.add("0");
                            }
                            viewsel3.setVisibility(View.VISIBLE);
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
        // Image 4 tap, same logic as image 1, using entry "4" and answer index 3.
        imagenr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pregunta.getTipo_pregunta() == 9) {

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
                        txorden4.setText(String.valueOf(limagenesorden.size() + 1));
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
                            while (impuntos.size() < 4) {
                                impuntos.add("0");
                            }
                            viewsel4.setVisibility(View.VISIBLE);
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

        // Checks the image answer according to the question type.
        btaceptarimagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pregunta.getTipo_pregunta() == 9) {
                    // Type 9: the tapped order and the expected order are both padded to four with
                    // "0" and compared slot by slot, and any mismatch fails. With answer "2,1",
                    // tapping 2 then 1 passes, while tapping 2, 1, 3 fails because slot three
                    // holds "3" against "0".
                    boolean ok = true;
                    ArrayList<String> imorden = new ArrayList<String>(Arrays.asList(pregunta.getRespuesta().split(",")));
                    while (limagenesorden.size() < 4) {
                        limagenesorden.add("0");
                    }
                    while (imorden.size() < 4) {
                        imorden.add("0");
                    }
                    for (int i = 0; i < limagenesorden.size(); i++) {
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

                    // Type 10 reveal step. Accept and back are hidden and continue is shown, which
                    // also locks the tap handlers. Each selected image gets its score box and an
                    // icon matching the sign of its value.
                    btaceptarimagenes.setVisibility(View.GONE);
                    btvolverimagenes.setVisibility(View.GONE);
                    btcontinuarimagenes.setVisibility(View.VISIBLE);

                    int puntos = 0;

                    if (selr1) {
                        // Parses the text the tap handler copied from the answer. A non-numeric
                        // entry, including one with spaces, makes Integer.valueOf throw
                        // NumberFormatException.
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
                    String imcorrecta = pregunta.getRespuesta();
                    // For type 11 the answer is a single image number as text, for example "3". It
                    // is compared with the one entry left by the image taps; none is a miss.
                    if (!limagenesorden.isEmpty() && limagenesorden.get(0).equals(imcorrecta)) {
                        acierto();
                    } else {
                        fallo();
                    }
                }
            }
        });

        // Closes the image panel but keeps the selections; they are reset only when btresponder
        // opens the panel again.
        btvolverimagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewrespuestaimagen.setVisibility(View.INVISIBLE);

            }
        });
        // Adds up the values of the selected images. A total of zero or more goes to
        // aciertoImagenes, including when nothing is selected; a negative total goes to
        // falloImagenes. For example, 5 and -3 give 2, while -3 alone gives -3. The total is only
        // displayed: the game score changes by the question's fixed puntos_acierto or puntos_fallo
        // inside those methods.
        btcontinuarimagenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int puntos = 0;
                int totpuntosim = 0;

                if (selr1) {
                    puntos = Integer.valueOf(txpuntos1.getText().toString());
                    totpuntosim = totpuntosim + puntos;
                }

                if (selr2) {
                    puntos = Integer.valueOf(txpuntos2.getText().toString());
                    totpuntosim = totpuntosim + puntos;
                }

                if (selr3) {
                    puntos = Integer.valueOf(txpuntos3.getText().toString());
                    totpuntosim = totpuntosim + puntos;
                }

                if (selr4) {
                    puntos = Integer.valueOf(txpuntos4.getText().toString());
                    totpuntosim = totpuntosim + puntos;
                }

                if (totpuntosim >= 0) {
                    aciertoImagenes(totpuntosim);
                } else {
                    falloImagenes(totpuntosim);
                }
            }
        });

        // Opens the question's media.
        btenlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 loads the question's image path, appended to the fixed media host, in
                // WebViewActivity. Type 3 hands the link to any app that handles ACTION_VIEW.
                // Every other type opens the link in WebViewActivity, and only when the link is
                // non-empty.
                if (pregunta.getTipo_pregunta() == 1) {
                    Intent intent = new Intent(PreguntaMisionActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "http://media.quizhost.example" + pregunta.getImagen());
                    startActivity(intent);
                } else if (pregunta.getTipo_pregunta() == 3) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pregunta.getEnlace()));
                    startActivity(browserIntent);
                } else {
                    if (pregunta.getEnlace() != null && !pregunta.getEnlace().equalsIgnoreCase("")) {
                        Intent intent = new Intent(PreguntaMisionActivity.this, WebViewActivity.class);
                        intent.putExtra("url", pregunta.getEnlace());
                        startActivity(intent);
                    }
                }
            }
        });

        // Opens the answer input that fits the question.
        btresponder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pregunta.getTipo_pregunta() == 9 || pregunta.getTipo_pregunta() == 10 || pregunta.getTipo_pregunta() == 11) {

                    // For types 9 to 11, counts the non-empty image paths and starts a Picasso
                    // load for each into its slot. RGB_565 uses 2 bytes per pixel instead of the 4
                    // of ARGB_8888.
                    int numimagenes = 0;
                    if (pregunta.getImagenr1() != null && !pregunta.getImagenr1().equals("")) {
                        Picasso.with(PreguntaMisionActivity.this).load("http://media.quizhost.example" + pregunta.getImagenr1()).config(Bitmap.Config.RGB_565).into(imagenr1);
                        numimagenes++;
                    }

                    if (pregunta.getImagenr2() != null && !pregunta.getImagenr2().equals("")) {
                        Picasso.with(PreguntaMisionActivity.this).load("http://media.quizhost.example" + pregunta.getImagenr2()).config(Bitmap.Config.RGB_565).into(imagenr2);
                        numimagenes++;
                    }

                    if (pregunta.getImagenr3() != null && !pregunta.getImagenr3().equals("")) {
                        Picasso.with(PreguntaMisionActivity.this).load("http://media.quizhost.example" + pregunta.getImagenr3()).config(Bitmap.Config.RGB_565).into(imagenr3);
                        numimagenes++;
                    }
                    if (pregunta.getImagenr4() != null && !pregunta.getImagenr4().equals("")) {
                        Picasso.with(PreguntaMisionActivity.this).load("http://media.quizhost.example" + pregunta.getImagenr4()).config(Bitmap.Config.RGB_565).into(imagenr4);
                        numimagenes++;
                    }

                    // Clears every selection, list entry, badge, marker, icon and label, so
                    // nothing from an earlier question or attempt carries over, and restores the
                    // full grid before trimming it.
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

                    // Only counts of 2 and 3 change the grid; counts of 1 or 4 leave all four
                    // slots visible.
                    if (numimagenes == 2) {
                        viewfila2.setVisibility(View.GONE);
                    } else if (numimagenes == 3) {
                        viewr4.setVisibility(View.GONE);
                    }


                    viewrespuestaimagen.setVisibility(View.VISIBLE);


                    // Starts in the accept state, which unlocks the type 10 tap handlers.
                    btaceptarimagenes.setVisibility(View.VISIBLE);
                    btvolverimagenes.setVisibility(View.VISIBLE);
                    btcontinuarimagenes.setVisibility(View.GONE);


                } else {

                    // tipo_respuesta 0 opens the free-text panel and 1 opens a list of tappable
                    // options; any other value opens nothing.
                    if (pregunta.getTipo_respuesta() == 0) {
                        txrespuestamanual.setText("");
                        viewrespuestamanual.setVisibility(View.VISIBLE);
                    } else if (pregunta.getTipo_respuesta() == 1) {
                        viewrespuesta.setVisibility(View.VISIBLE);
                        // Options are rebuilt on each open, so reopening the panel does not
                        // duplicate them.
                        viewopciones.removeAllViews();
                        for (final String respuesta : pregunta.getOpciones()) {
                            TextView textView = new TextView(PreguntaMisionActivity.this);
                            textView.setText(respuesta);
                            textView.setTextSize(30);
                            textView.setTextColor(Color.BLACK);
                            textView.setPadding(20, 25, 20, 25);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Case-insensitive exact match between the option text and the
                                    // stored answer.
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

        // Costs and flow of skipping are handled in saltar.
        btsaltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saltar();
            }
        });

        // Continue button on the success panel.
        btacierto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If tipo_resultado is positive, the final hint panel replaces the success panel,
                // the hint is added to the game's list and the game is saved. Completing the
                // question is left to btaceptarpista.
                if (pregunta.getTipo_resultado() > 0) {

                    viewacierto.setVisibility(View.INVISIBLE);
                    // Appends a fixed Spanish note telling the player that hints can be checked
                    // later from the map screen.
                    txpuntospista.setText(pregunta.getPista_final().getPista() + "\n\nRecuerda que el tiempo pasa y puedes consultarlas despues desde la pantalla del mapa");
                    viewpista.setVisibility(View.VISIBLE);
                    juego.getPistasfinales().add(pregunta.getPista_final());
                    DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                    db.actualizar(juego);

                } else {
                    // Marks the question done before saving, so the saved game includes the flag.
                    // On the last question the site is marked done and the activity ends;
                    // otherwise the index moves on and the next question loads.
                    pregunta.setRealizada(1);
                    if (preguntasel == sitio.getPreguntas().size() - 1) {

                        sitio.setRealizado(1);
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);

                        // TERMINAR
                        viewacierto.setVisibility(View.INVISIBLE);
                        finish();

                    } else {
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);
                        preguntasel++;
                        cargarPregunta();
                        viewacierto.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Completes the question once the final hint has been read, and clears the hint text
        // first. The last question ends the activity and any other loads the next one.
        btaceptarpista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pregunta.setRealizada(1);
                txpuntospista.setText("");
                if (preguntasel == sitio.getPreguntas().size() - 1) {
                    sitio.setRealizado(1);
                    DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                    db.actualizar(juego);
                    // TERMINAR
                    viewpista.setVisibility(View.INVISIBLE);
                    finish();
                } else {
                    DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                    db.actualizar(juego);
                    preguntasel++;
                    cargarPregunta();
                    viewpista.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Acknowledges the earned-hint notice.
        btaceptarpistaayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For every type but 8 it only closes the notice, and the question completes
                // through the success panel. For type 8, an information-only question, this is
                // where the question completes, because btcontinuarinfo only showed the notice.
                if (pregunta.getTipo_pregunta() != 8) {
                    viewpistaayuda.setVisibility(View.INVISIBLE);
                } else {
                    pregunta.setRealizada(1);
                    if (preguntasel == sitio.getPreguntas().size() - 1) {

                        sitio.setRealizado(1);
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);

                        // TERMINAR
                        viewsaltar.setVisibility(View.INVISIBLE);
                        finish();


                    } else {
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);
                        preguntasel++;
                        cargarPregunta();
                        viewpistaayuda.setVisibility(View.INVISIBLE);

                    }

                }
            }
        });


        // Leaves the question on screen for another try. fallo has already subtracted
        // puntos_fallo, so each wrong attempt costs again.
        btreintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewfallo.setVisibility(View.INVISIBLE);
            }
        });

        // Confirms a paid skip.
        btsaltarprueba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In both branches puntos_saltar is subtracted and saved. For example, 100 points
                // with a skip cost of 20 become 80. With a positive tipo_resultado the final hint
                // is shown and completion waits for btaceptarpista.
                if (pregunta.getTipo_resultado() > 0) {

                    viewsaltar.setVisibility(View.INVISIBLE);
                    txpuntospista.setText(pregunta.getPista_final().getPista() + "\n\nRecuerda que el tiempo pasa y puedes consultarlas despues desde la pantalla del mapa");
                    viewpista.setVisibility(View.VISIBLE);
                    juego.getPistasfinales().add(pregunta.getPista_final());
                    juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                    DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                    db.actualizar(juego);

                } else {
                    pregunta.setRealizada(1);
                    if (preguntasel == sitio.getPreguntas().size() - 1) {
                        // AL FINALIZAR SE PIERDEN LOS PUNTOS

                        sitio.setRealizado(1);
                        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);

                        // TERMINAR
                        viewsaltar.setVisibility(View.INVISIBLE);
                        finish();


                    } else {
                        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);
                        preguntasel++;
                        cargarPregunta();
                        viewsaltar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Cancels the skip confirmation without any cost.
        btvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewsaltar.setVisibility(View.INVISIBLE);
            }
        });

        // Checks the free-text answer.
        btaceptarmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(PreguntaMisionActivity.this);
                // Case-insensitive but otherwise exact, with no trimming, so "Roma " does not
                // match "roma". A null stored answer makes equalsIgnoreCase return false, which is
                // a miss.
                if (txrespuestamanual.getText().toString().equalsIgnoreCase(pregunta.getRespuesta())) {
                    acierto();
                } else {
                    fallo();
                }
            }
        });

        // Cancels the free-text answer and clears the field.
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

        btselfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImagen();
            }
        });

        btaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabaraudio();
            }
        });

        // Continue button of type 8 information questions.
        btcontinuarinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the question grants a hint, the counter is raised, the notice is shown and
                // the game is saved; btaceptarpistaayuda then completes the question. Otherwise it
                // completes here.
                if (pregunta.getDapista() == 1) {
                    juego.setPistas_disponibles(juego.getPistas_disponibles() + 1);
                    viewpistaayuda.setVisibility(View.VISIBLE);
                    DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                    db.actualizar(juego);
                } else {
                    pregunta.setRealizada(1);
                    if (preguntasel == sitio.getPreguntas().size() - 1) {

                        sitio.setRealizado(1);
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);

                        // TERMINAR
                        viewsaltar.setVisibility(View.INVISIBLE);
                        finish();


                    } else {
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);
                        preguntasel++;
                        cargarPregunta();
                        viewsaltar.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

        // Opens the hints screen with no extras in the intent.
        impistas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreguntaMisionActivity.this, PistasPreguntaMisionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the question at preguntasel and sets which buttons show for its type.
     */
    private void cargarPregunta() {

        pregunta = preguntaactions.getPreguntaSel(sitio, preguntasel);


        // A null question, such as an index past the end, closes the activity at once.
        if (pregunta == null) {
            finish();
            return;
        }

        txpregunta.setText(pregunta.getPregunta());
        // Types 0 to 5 show answer and skip, and types 1 to 5 also show the media button with a
        // type label. Type 6 shows selfie and skip, 7 shows capture and skip, and 8 shows only
        // continue. Types 9 to 11 show answer and skip. A type outside 0 to 11 keeps the buttons
        // as the previous question left them.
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
        } else if (pregunta.getTipo_pregunta() == 10) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if (pregunta.getTipo_pregunta() == 11) {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }

        // Hidden when the hint list is null or empty. INVISIBLE keeps the icon's space in the
        // layout.
        if (pregunta.getPistas() == null || pregunta.getPistas().size() == 0) {
            impistas.setVisibility(View.INVISIBLE);
        } else {
            impistas.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the failure panel, closes every answer panel and clears the text field.
     */
    private void fallo() {
        txpuntosperdidos.setText("Has perdido " + pregunta.getPuntos_fallo() + " puntos");
        viewfallo.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
        // Subtracts in memory only. For example, 50 points with puntos_fallo 10 become 40. The
        // next actualizar call on any path stores it.
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_fallo());
    }

    /**
     * Failure path for type 10 with a negative total.
     */
    private void falloImagenes(int totpuntos) {
        txpuntosperdidos.setText("Has perdido " + totpuntos + " puntos");
        viewfallo.setVisibility(View.VISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        // The message shows the summed value, for example -3, while the score drops by the
        // question's puntos_fallo.
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_fallo());
        // Unlike fallo, it completes the question straight away: it saves, then loads the next
        // question or finishes. The failure panel set visible above is not hidden by this method.
        pregunta.setRealizada(1);


        if (preguntasel == sitio.getPreguntas().size() - 1) {

            viewsaltar.setVisibility(View.INVISIBLE);

            sitio.setRealizado(1);
            DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
            db.actualizar(juego);

            // TERMINAR
            finish();

        } else {
            DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
            db.actualizar(juego);
            preguntasel++;

            cargarPregunta();
            viewsaltar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Success path for text, option, type 9 and 11 answers and for selfie or capture results. The
     * question only completes once btacierto is pressed.
     */
    private void acierto() {
        txpuntosganados.setText("Has ganado " + pregunta.getPuntos_acierto() + " puntos!");
        viewacierto.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
        // Added in memory only. The game is saved here only when the question grants a hint;
        // otherwise the btacierto path saves it.
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() + pregunta.getPuntos_acierto());

        // The earned-hint notice opens on top of the success panel, so the player dismisses it
        // before pressing continue.
        if (pregunta.getDapista() == 1) {
            juego.setPistas_disponibles(juego.getPistas_disponibles() + 1);
            viewpistaayuda.setVisibility(View.VISIBLE);
            DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
            db.actualizar(juego);
        }
    }

    /**
     * Success path for type 10. It shows the summed total but adds the question's fixed
     * puntos_acierto. Only the image panel is closed, because the text and option panels are not
     * open for image types.
     */
    private void aciertoImagenes(int totpuntos) {
        txpuntosganados.setText("Has ganado " + totpuntos + " puntos!");
        viewacierto.setVisibility(View.VISIBLE);
        viewrespuestaimagen.setVisibility(View.INVISIBLE);
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() + pregunta.getPuntos_acierto());
        if (pregunta.getDapista() == 1) {
            juego.setPistas_disponibles(juego.getPistas_disponibles() + 1);
            viewpistaayuda.setVisibility(View.VISIBLE);
            DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
            db.actualizar(juego);
        }
    }

    /**
     * Skips the current question.
     */
    private void saltar() {
        // A positive skip cost opens the confirmation panel, and btsaltarprueba applies the cost.
        // A cost of zero or less completes the question at once, with no final hint even when
        // tipo_resultado is positive.
        if (pregunta.getPuntos_saltar() > 0) {
            txpuntossaltar.setText("Vas a perder " + pregunta.getPuntos_saltar() + " puntos");
            viewsaltar.setVisibility(View.VISIBLE);
            viewrespuesta.setVisibility(View.INVISIBLE);
        } else {
            // Free skip: the question is marked done and saved, then the next one loads or the
            // activity finishes after the last.
            pregunta.setRealizada(1);
            if (preguntasel == sitio.getPreguntas().size() - 1) {

                viewsaltar.setVisibility(View.INVISIBLE);

                sitio.setRealizado(1);
                DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                db.actualizar(juego);

                // TERMINAR
                finish();


            } else {
                DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                db.actualizar(juego);
                preguntasel++;
                cargarPregunta();
                viewsaltar.setVisibility(View.INVISIBLE);
            }

        }

    }

    private void getImagen() {
        // From API 23 storage and camera permissions are granted at runtime. If one is missing, both
        // are requested and the camera is not launched, so the player has to tap again after granting.
        // When it is granted, a new MediaStore entry is created and passed as EXTRA_OUTPUT, so the
        // camera writes the photo there.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "Imagen");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Captura");
                // The new row's Uri becomes EXTRA_OUTPUT, and onActivityResult reads the file path
                // back from it.
                mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                mCurrentPhotoPath = mImageUri.getPath();

                // An extra some camera apps read to open the front camera; other apps ignore it.
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

                startActivityForResult(takePictureIntent, 0);
            }


        } else {

            // FRONTAL
            Intent takePicture;
            // Below API 23 no output Uri is given, so onActivityResult takes the photo from the
            // returned intent's data.
            takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra("android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(takePicture, 0);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Request code 0 is the selfie and 3 is the capture started by grabaraudio;
        // ACTIVITY_RECORD_SOUND results are ignored. Any RESULT_OK with a readable photo, or any
        // recording, counts as a correct answer.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= 23) {

                        if (imageReturnedIntent != null) {
                            // With EXTRA_OUTPUT set, the camera may return a null intent, so the
                            // row in mImageUri is queried rather than this value.
                            mCurrentPhotoPath = String.valueOf(imageReturnedIntent.getData());
                        }

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // The row inserted for the camera holds the captured photo
                        Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                        // With no row from the media query, nothing is awarded or saved.
                        if (cursor == null || !cursor.moveToLast()) {
                            break;
                        }

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        // The DATA column holds a file path that BitmapFactory can decode
                        // directly.
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = null;
                        // Decode or scale errors are swallowed; with no bitmap nothing is awarded
                        // or saved either.
                        try {
                            // Decoding and scaling share one try block. If decoding succeeds but
                            // Utils.scaleDown throws, the unscaled bitmap stays assigned and is
                            // still awarded.
                            bitmap = BitmapFactory.decodeFile(filePath, options);
                            bitmap = Utils.scaleDown(bitmap, 600, true);
                        } catch (Exception e) {
                        }
                        if (bitmap == null) {
                            break;
                        }


                        // acierto saves only when the question grants a hint, so the actualizar
                        // call below stores both the points and the new selfie.
                        acierto();

                        // The selfie is kept in the game as the string that Utils.encodeTobase64
                        // returns.
                        juego.getSelfies().add(Utils.encodeTobase64(bitmap));
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);

                    } else {

                        // A null intent passes a null Uri to Utils.decodeUri. If that throws or
                        // yields no bitmap, nothing is awarded.
                        Uri selectedImage = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;

                        Bitmap bitmap = null;

                        try {
                            bitmap = Utils.decodeUri(this, selectedImage, 1024);
                            bitmap = Utils.scaleDown(bitmap, 600, true);
                        } catch (Exception e) {
                        }
                        if (bitmap == null) {
                            break;
                        }
                        acierto();
                        juego.getSelfies().add(Utils.encodeTobase64(bitmap));
                        DBJuegos db = new DBJuegos(PreguntaMisionActivity.this);
                        db.actualizar(juego);
                    }
                    System.out.println("FOTO");
                }
                break;
            case ACTIVITY_RECORD_SOUND:

                break;
            // Result of the capture started by grabaraudio. Any RESULT_OK counts as correct, and
            // the recording is neither checked nor stored.
            case 3:
                if (resultCode == RESULT_OK) {
                    acierto();

                }
        }
    }


    /**
     * Starts the system video capture action with request code 3, which onActivityResult handles.
     */
    private void grabaraudio() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, 3);
    }


    /**
     * Records microphone audio into the given file.
     */
    private void startRecording(File file) {

        // Releases any earlier recorder so only one instance holds the microphone.
        if (recorder != null) {
            recorder.release();
        }

        recorder = new MediaRecorder();

        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        recorder.setOutputFile(file.getAbsolutePath());

        // An IOException from prepare is only logged; the recorder stays assigned and no recording
        // runs.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Log.e("giftlist", "io problems while preparing [" + file.getAbsolutePath() + "]: " + e.getMessage());
        }
    }

    /**
     * Empty override, so the back button does nothing. The activity closes only through the
     * finish() calls on the completion paths.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
