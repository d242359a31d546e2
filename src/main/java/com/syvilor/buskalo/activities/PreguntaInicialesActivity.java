/*
 * Walks the player through the initial questions of the selected game one at a time, scoring
 * answers, skips and selfie or audio captures, and marks the game as started after the last one.
 * The game comes from JuegoActions in onCreate and again in onResume, which then shows the
 * question at index preguntasel through cargarPregunta. The answer, fail, skip and capture
 * handlers share and change the juego and pregunta fields. acierto and fallo change only the
 * in-memory score, while the buttons that move on write juego through DBJuegos, advance
 * preguntasel and reload. Overlays such as viewacierto, viewfallo, viewsaltar and the answer
 * panels are shown and hidden over the same screen by visibility alone.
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
import com.syvilor.buskalo.actions.PreguntaInicialesActions;
import com.syvilor.buskalo.actions.SitioActions;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.utils.Utils;

import java.io.File;
import java.io.IOException;

public class PreguntaInicialesActivity extends AppCompatActivity {
    Juego juego;
    PreguntaInicialesActions preguntaactions;
    JuegoActions juegoactions;
    SitioActions sitioactions;
    ImageView imagen;
    TextView txpregunta;
    Button btenlace,btresponder, btsaltar,btselfie,btaudio,btcontinuarinfo;
    Button btacierto ,btsaltarprueba, btvolver,btreintentar,btaceptarmanual, btvolvermanual,btaceptarpista;
    FrameLayout viewacierto,viewfallo,viewrespuesta,viewsaltar,viewrespuestamanual,viewpista;
    EditText txrespuestamanual;
    TextView txpuntosganados,txpuntosperdidos,txpuntossaltar;
    LinearLayout viewopciones;
    /**
     * Index of the current question in juego.getPreguntasiniciales(). It starts at the int default
     * 0 and only grows by one after a question is finished. Its last valid value is size() - 1,
     * which the handlers check to choose between advancing and finishing.
     */
    int preguntasel;
    Pregunta pregunta;
    LinearLayout viewmultiple,viewsimple;
    ImageView impistas;


    private static final int ACTIVITY_RECORD_SOUND = 1;
    /**
     * Kept so that startRecording can release an earlier recorder before it creates a new one.
     */
    MediaRecorder recorder = null;
    String mCurrentPhotoPath;
    /**
     * Content URI of the MediaStore row inserted in getImagen; on API 23 and above,
     * onActivityResult queries it to find the file the camera wrote.
     */
    Uri mImageUri;
    /**
     * Never assigned, so the permission request code is the int default 0.
     */
    int MY_PERMISSIONS_REQUEST_CAMERA;

    @Override

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregunta);
        getSupportActionBar().hide();


        juegoactions = new JuegoActions(this);
        sitioactions = new SitioActions(this);
        preguntaactions = new PreguntaInicialesActions(this);
        // The listeners see the game read here until onResume replaces it.
        juego = juegoactions.getJuegoSel();


        // Views must be bound before inicializarAcciones attaches listeners to them; reversing the
        // two calls would dereference null fields.
        inicializarVista();
        inicializarAcciones();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the camera or the recorder, and Android delivers
        // onActivityResult before it, so the juego changed there is replaced here by whatever
        // getJuegoSel returns; preguntasel keeps its value.
        juego = juegoactions.getJuegoSel();

        // Because loading happens here and not in onCreate, the question, or the finish on a null
        // one, is worked out again each time the screen returns to the foreground.
        cargarPregunta();
    }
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

        btacierto = (Button) findViewById(R.id.btacierto);
        btreintentar = (Button) findViewById(R.id.btreintentar);
        btsaltarprueba = (Button) findViewById(R.id.btsaltarprueba);
        btvolver = (Button) findViewById(R.id.btvolver);
        btaceptarmanual = (Button) findViewById(R.id.btaceptarmanual);
        btvolvermanual = (Button) findViewById(R.id.btvolvermanual);
        btaceptarpista = (Button) findViewById(R.id.btaceptarpista);

        txpuntosganados = (TextView) findViewById(R.id.txpuntosganados);
        txpuntosperdidos = (TextView) findViewById(R.id.txpuntosperdidos);
        txpuntossaltar = (TextView) findViewById(R.id.txpuntossalta);



        txrespuestamanual = (EditText) findViewById(R.id.txrespuestamanual);
        impistas = (ImageView) findViewById(R.id.impistas);

     
    }
    private void inicializarAcciones() {

        btenlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action depends on the question type. Type 1 builds a web address from a
                // fixed host plus the question's imagen path and opens it in WebViewActivity. Type
                // 3 hands enlace to any app that can view it through ACTION_VIEW. Any other type
                // opens enlace in WebViewActivity only when it is non-null and not empty;
                // otherwise the press does nothing.
                if (pregunta.getTipo_pregunta() == 1) {
                    Intent i = new Intent(PreguntaInicialesActivity.this, WebViewActivity.class);
                    i.putExtra("url", "http://media.example"+pregunta.getImagen());
                    startActivity(i);

                } else if(pregunta.getTipo_pregunta() == 3){
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pregunta.getEnlace()));
                    startActivity(i);
                } else if(pregunta.getEnlace()!=null && !pregunta.getEnlace().equalsIgnoreCase("")){
                    Intent i = new Intent(PreguntaInicialesActivity.this, WebViewActivity.class);
                    i.putExtra("url", pregunta.getEnlace());
                    startActivity(i);
                }
            }
        });

        btresponder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // tipo_respuesta 0 means free text and 1 means a choice among opciones; any other
                // value makes the press do nothing.
                if (pregunta.getTipo_respuesta() == 0) {
                    // Cleared so the text from the previous attempt is not shown again.
                    txrespuestamanual.setText("");
                    viewrespuestamanual.setVisibility(View.VISIBLE);
                } else if (pregunta.getTipo_respuesta() == 1){
                    viewrespuesta.setVisibility(View.VISIBLE);
                    // Old option views are removed first so options from earlier questions or
                    // earlier presses do not pile up.
                    viewopciones.removeAllViews();

                    // One large centred TextView is made per option. Its click compares the option
                    // with the stored answer, ignoring case, so "paris" matches "Paris", and then
                    // calls acierto or fallo.
                    for(final String respuesta: pregunta.getOpciones()){
                        TextView tv= new TextView(PreguntaInicialesActivity.this);

                        tv.setText(respuesta);
                        tv.setTextSize(30);
                        tv.setTextColor(Color.BLACK);
                        tv.setPadding(20, 25, 20, 25);
                        tv.setGravity(Gravity.CENTER);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(respuesta.equalsIgnoreCase(pregunta.getRespuesta())){
                                    acierto();
                                } else {
                                    fallo();
                                }
                            }
                        });
                        viewopciones.addView(tv);
                    }
                }
            }
        });

        btsaltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saltar();
            }
        });

        btacierto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button on the correct-answer overlay. The points were already added by acierto,
                // so this marks the question done and saves juego. On the last question, for
                // example index 2 of 3, it sets iniciado to 1, saves and starts MainActivity with
                // NEW_TASK and CLEAR_TASK, which drops this screen from the back stack. Otherwise
                // it saves, moves to the next index and reloads before hiding the overlay.
                pregunta.setRealizada(1);
                if(preguntasel==juego.getPreguntasiniciales().size()-1){
                    juego.setIniciado(1);
                    DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                    db.actualizar(juego);
                    viewacierto.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(PreguntaInicialesActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                    db.actualizar(juego);
                    preguntasel++;
                    cargarPregunta();
                    viewacierto.setVisibility(View.INVISIBLE);
                }
            }
        });

        btreintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the fail overlay. The same question stays loaded so the player can
                // answer again, and each further wrong answer subtracts puntos_fallo once more.
                viewfallo.setVisibility(View.INVISIBLE);
            }
        });

        btsaltarprueba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmed skip: puntos_saltar is taken from the score before saving, so 50
                // points with puntos_saltar 10 become 40. It then finishes or advances exactly as
                // btacierto does.
                pregunta.setRealizada(1);
                if(preguntasel==juego.getPreguntasiniciales().size()-1){
                    juego.setIniciado(1);
                    juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                    DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                    db.actualizar(juego);
                    viewsaltar.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(PreguntaInicialesActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_saltar());
                    DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                    db.actualizar(juego);
                    preguntasel++;
                    cargarPregunta();
                    viewsaltar.setVisibility(View.INVISIBLE);
                }
            }
        });

        btvolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the skip; neither the game nor the question changes.
                viewsaltar.setVisibility(View.INVISIBLE);
            }
        });

        btaceptarmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(PreguntaInicialesActivity.this);

                // The typed text is compared as entered, ignoring only case, so "Madrid " with a
                // trailing space does not match "Madrid".
                if(txrespuestamanual.getText().toString().equalsIgnoreCase(pregunta.getRespuesta())){
                    acierto();
                } else {
                    fallo();
                }
            }
        });

        btvolvermanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the manual panel clears the field so that a reopened panel starts empty.
                viewrespuestamanual.setVisibility(View.INVISIBLE);
                txrespuestamanual.setText("");
            }
        });



        btselfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImagen();
            }
        });

        btaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                grabaraudio();
            }
        });


        btcontinuarinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Used for type 8 questions, which show only this button. It marks the question
                // done without changing the score, then finishes or advances the same way
                // btacierto does.
                pregunta.setRealizada(1);
                if(preguntasel==juego.getPreguntasiniciales().size()-1){
                    juego.setIniciado(1);
                    DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                    db.actualizar(juego);
                    viewsaltar.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(PreguntaInicialesActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                    db.actualizar(juego);
                    preguntasel++;
                    cargarPregunta();
                    viewsaltar.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    private void cargarPregunta() {

        // getPreguntaSel picks the question for the current index from the game's list. A null
        // result closes the activity, and the return keeps the rest of the method from using a
        // null pregunta.
        pregunta= preguntaactions.getPreguntaSel(juego.getPreguntasiniciales(), preguntasel);
        if(pregunta==null){
            finish();
            return;
        }

        txpregunta.setText(pregunta.getPregunta());

        // Each tipo_pregunta from 0 to 8 sets all six action buttons. Types 0 to 5 offer answer
        // and skip, and types 1 to 5 also show btenlace with a label for the media. Type 6 offers
        // a selfie and type 7 an audio recording, both with skip. Type 8 shows only continue. A
        // value outside 0 to 8 leaves the buttons as the previous question set them.
        if(pregunta.getTipo_pregunta()==0){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==1){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER IMAGEN");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==2){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==3){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO 360º");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==4){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("ESCUCHAR AUDIO");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==5){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER HOLOGRAMA");
            btresponder.setVisibility(View.VISIBLE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==6){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.VISIBLE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==7){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btsaltar.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.VISIBLE);
            btcontinuarinfo.setVisibility(View.GONE);
        } else if(pregunta.getTipo_pregunta()==8){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btsaltar.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.VISIBLE);
        }

        // The hint icon shows only for a non-null, non-empty pistas list; INVISIBLE keeps its
        // space in the layout.
        if(pregunta.getPistas()!=null && pregunta.getPistas().size()!=0){
            impistas.setVisibility(View.VISIBLE);
        } else {
            impistas.setVisibility(View.INVISIBLE);
        }
        
        


    }

    private void fallo() {
        // Shows the fail overlay, closes both answer panels and subtracts puntos_fallo from the
        // in-memory score, so 100 points with puntos_fallo 5 become 95. Nothing is saved here; the
        // score is written when a later handler calls DBJuegos.
        txpuntosperdidos.setText("Has perdido "+pregunta.getPuntos_fallo()+" puntos");
        viewfallo.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() - pregunta.getPuntos_fallo());
    }

    private void acierto() {
        // Counterpart of fallo that adds puntos_acierto. The question is not marked done yet; that
        // happens when btacierto is pressed.
        txpuntosganados.setText("Has ganado "+pregunta.getPuntos_acierto()+" puntos!");
        viewacierto.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
        juego.setPuntos_conseguidos(juego.getPuntos_conseguidos() + pregunta.getPuntos_acierto());
    }


    private void saltar() {

        // A positive puntos_saltar asks for confirmation through viewsaltar, whose buttons
        // btsaltarprueba and btvolver apply or cancel the skip. With a cost of zero or less the
        // question is skipped at once and the score is unchanged. On the last question this path
        // calls finish(), while the other completion paths start MainActivity.
        if(pregunta.getPuntos_saltar()>0){
            txpuntossaltar.setText("Vas a perder "+pregunta.getPuntos_saltar()+" puntos");
            viewsaltar.setVisibility(View.VISIBLE);
            viewrespuesta.setVisibility(View.INVISIBLE);
        } else {
            pregunta.setRealizada(1);
            if(preguntasel==juego.getPreguntasiniciales().size()-1){
                viewsaltar.setVisibility(View.INVISIBLE);
                juego.setIniciado(1);
                DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                db.actualizar(juego);
                finish();
            } else {
                DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                db.actualizar(juego);
                preguntasel++;
                cargarPregunta();
                viewsaltar.setVisibility(View.INVISIBLE);
            }
        }

    }


    private void getImagen() {
        // On API 23 and above, when the storage or the camera permission is missing, both are
        // requested and no capture starts; capture happens on a later press once they are granted.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
            {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
            else
            {
                // The camera writes the full picture into a new MediaStore row created here and
                // passed as EXTRA_OUTPUT, and its URI is kept in mImageUri for onActivityResult.
                // Request code 0 sends the result to the photo case.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.TITLE, "Imagen");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Captura");

                mImageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                mCurrentPhotoPath = mImageUri.getPath();

                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);//1 = selfie

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

                startActivityForResult(takePictureIntent, 0);


            }
        }
        else
        {
            // Below API 23 no output URI is given, so onActivityResult reads the picture back from
            // the data URI of the result intent.
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra("android.intent.extras.CAMERA_FACING", 1);//1 = selfie
            startActivityForResult(takePicture, 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Code 0 is the selfie from getImagen and code 3 is the recording from grabaraudio. Any
        // other code is ignored, as is any result other than RESULT_OK.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) 
                {
                    Bitmap selectedImage= null;
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (imageReturnedIntent != null) {
                            Uri imageUri = imageReturnedIntent.getData();
                            mCurrentPhotoPath=String.valueOf(imageUri);
                        }

                        // the row inserted for the camera holds the captured photo
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);

                        // moveToLast reads the last row returned, and the cursor is closed as soon
                        // as the path has been read.
                        if (cursor != null && cursor.moveToLast()) {

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The file is decoded as ARGB_8888 and then passed to Utils.scaleDown
                            // with 600. Any exception in either step is swallowed, and
                            // selectedImage keeps whatever was assigned before it.
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            try
                            {
                                selectedImage = BitmapFactory.decodeFile(picturePath, options);
                                selectedImage =  Utils.scaleDown(selectedImage, 600, true);
                            }catch(Exception ee){

                            }

                        } else {
                            // When the query returns no row, the capture is dropped: no points
                            // are given and nothing is stored.
                            break;
                        }
                        // Likewise when the photo can't be read.
                        if (selectedImage == null) {
                            break;
                        }

                        // Scoring comes before the Base64-encoded picture is added to the game's
                        // selfies, and the single save then writes the points and the stored
                        // selfie together. The correct-answer overlay then lets the player move
                        // on.
                        acierto();
                        juego.getSelfies().add(Utils.encodeTobase64(selectedImage));
                        DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                        db.actualizar(juego);

                    } else {

                        // The data URI is null when the camera returns no intent. decodeUri then
                        // gets null, any exception is swallowed, and the null check below drops
                        // the capture.
                        Uri imageUri = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;
                        try
                        {
                            selectedImage = Utils.decodeUri(PreguntaInicialesActivity.this, imageUri, 600);
                            selectedImage =  Utils.scaleDown(selectedImage, 600, true);
                        }catch(Exception ee){

                        }
                        if (selectedImage == null) {
                            break;
                        }

                        acierto();
                        juego.getSelfies().add(Utils.encodeTobase64(selectedImage));
                        DBJuegos db = new DBJuegos(PreguntaInicialesActivity.this);
                        db.actualizar(juego);
                    
                    }

                    System.out.println("FOTO");

                }
                break;

            case 3:
                if (resultCode == RESULT_OK)
                {
                    // A completed recording counts as a correct answer. The recording itself is
                    // not stored, and the score change stays in memory until btacierto saves it.
                    acierto();

                }
                break;

        }
    }

    private void grabaraudio() {
        // Recording is handed to whichever app handles RECORD_SOUND_ACTION; request code 3 matches
        // the audio case in onActivityResult.
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        startActivityForResult(intent, 3);
    }


    /**
     * Start recording the sound to the given file.
     */
    private void startRecording(File audioFile) {
        // The earlier recorder is released first so that its microphone and native resources are
        // freed before a new one is created.
        if (recorder != null) {
            recorder.release();
        }

        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and output
        // file, all before prepare; changing this order makes the setters throw
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        recorder.setOutputFile(audioFile.getAbsolutePath());

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            // A failure only writes a log line. recorder stays assigned, so the next call releases
            // it.
            Log.e("giftlist", "io problems while preparing ["+audioFile.getAbsolutePath()+"]: " + e.getMessage());
        }
    }



    @Override
    public void onBackPressed() {
        // The back key is consumed without calling super. The player can leave only through the
        // completion paths, which start MainActivity or call finish(), or through cargarPregunta
        // finding a null question.
        return;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
