/*
 * Walks the player through the selected game's final-test questions one at a time and saves
 * progress after each step. onResume reloads the selected game and calls cargarPregunta, which
 * fetches the question at index preguntasel and shows the buttons its question type needs. A typed
 * answer, a tapped option, a photo or a sound recording can each lead to acierto; its overlay
 * button then moves to the next index or finishes. The info button (btcontinuarinfo) moves on
 * without an answer. Every step changes the shared juego object and writes it back with
 * DBJuegos.actualizar, and the screen closes after the last index or when no question comes back.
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
import com.syvilor.buskalo.actions.PreguntaFinalesActions;
import com.syvilor.buskalo.actions.SitioActions;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.utils.Utils;

import java.io.File;
import java.io.IOException;

public class PreguntaFinalActivity extends AppCompatActivity {

    JuegoActions juegoactions;
    SitioActions sitioactions;
    PreguntaFinalesActions preguntaactions;
    Juego juego;
    Pregunta pregunta;
    /**
     * Index of the current question in the final test's question list. It starts at 0 and goes up
     * by one for each step forward. It is not saved in the Bundle, so a recreated activity starts
     * again at 0.
     */
    int preguntasel;

    ImageView imagen;
    Button btenlace, btresponder, btselfie, btaudio, btcontinuarinfo;
    FrameLayout viewrespuesta, viewrespuestamanual;
    LinearLayout viewmultiple;
    // OPCIONES DE RESPUESTA
    LinearLayout viewsimple;
    LinearLayout viewopciones;
    Button btaceptarmanual, btvolvermanual;
    EditText txrespuestamanual;
    // ACIERTO
    FrameLayout viewacierto;
    Button btacierto;
    TextView txpuntosganados;
    // FALLO
    FrameLayout viewfallo;
    TextView txpuntosperdidos;
    Button btreintentar;
    // TEXTOS
    TextView txpregunta, txpuntossaltar;

    private static final int ACTIVITY_RECORD_SOUND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preguntafinal);
        getSupportActionBar().hide();

        juegoactions = new JuegoActions(PreguntaFinalActivity.this);
        sitioactions = new SitioActions(PreguntaFinalActivity.this);
        preguntaactions = new PreguntaFinalesActions(PreguntaFinalActivity.this);

        // Loaded here and again in onResume, which always runs before the user can tap anything,
        // so the handlers work on the copy from onResume.
        juego = juegoactions.getJuegoSel();

        inicializarVista();
        inicializarAcciones();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs again after every screen this activity starts, including WebView, camera and
        // recorder. For example, after a photo, onActivityResult saves juego and shows the success
        // overlay. Then this line fetches juego again, and cargarPregunta reloads the same index,
        // leaving the overlay's visibility as it was.
        juego = juegoactions.getJuegoSel();

        cargarPregunta();
    }

    private void inicializarVista() {
        imagen = (ImageView) findViewById(R.id.imagen);
        txpregunta = (TextView) findViewById(R.id.txpregunta);
        btenlace = (Button) findViewById(R.id.btenlace);
        btresponder = (Button) findViewById(R.id.btresponder);
        btselfie = (Button) findViewById(R.id.btselfie);
        btaudio = (Button) findViewById(R.id.btaudio);
        btcontinuarinfo = (Button) findViewById(R.id.btcontinuarinfo);
        viewrespuesta = (FrameLayout) findViewById(R.id.viewrespuesta);
        viewrespuestamanual = (FrameLayout) findViewById(R.id.viewrespuestamanual);
        viewmultiple = (LinearLayout) findViewById(R.id.viewmultiple);
        viewopciones = (LinearLayout) findViewById(R.id.viewopciones);
        viewacierto = (FrameLayout) findViewById(R.id.viewacierto);
        viewfallo = (FrameLayout) findViewById(R.id.viewfallo);
        btacierto = (Button) findViewById(R.id.btacierto);
        btreintentar = (Button) findViewById(R.id.btreintentar);
        btaceptarmanual = (Button) findViewById(R.id.btaceptarmanual);
        btvolvermanual = (Button) findViewById(R.id.btvolvermanual);
        txpuntosganados = (TextView) findViewById(R.id.txpuntosganados);
        txpuntosperdidos = (TextView) findViewById(R.id.txpuntosperdidos);
        txpuntossaltar = (TextView) findViewById(R.id.txpuntossalta);
        txrespuestamanual = (EditText) findViewById(R.id.txrespuestamanual);
    }

    private void inicializarAcciones() {
        btenlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Question types 1 and 9 open the question's image field, appended to the media
                // host, in WebViewActivity. Type 3 hands enlace to any app that handles
                // ACTION_VIEW. Every other type opens enlace in WebViewActivity, and only when it
                // is non-null and non-empty.
                if (pregunta.getTipo_pregunta() == 1 || pregunta.getTipo_pregunta() == 9) {
                    Intent intent = new Intent(PreguntaFinalActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "http://media.example" + pregunta.getImagen());
                    startActivity(intent);
                } else if (pregunta.getTipo_pregunta() == 3) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pregunta.getEnlace()));
                    startActivity(intent);
                } else {
                    if(pregunta.getEnlace()!=null && !pregunta.getEnlace().equalsIgnoreCase("")) {
                        Intent intent = new Intent(PreguntaFinalActivity.this, WebViewActivity.class);
                        intent.putExtra("url", pregunta.getEnlace());
                        startActivity(intent);
                    }
                }
            }
        });
        btresponder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tipo_respuesta 0 opens the typed-answer panel and 1 opens the option list. Any
                // other value makes this button do nothing.
                if (pregunta.getTipo_respuesta() == 0) {
                    txrespuestamanual.setText("");
                    viewrespuestamanual.setVisibility(View.VISIBLE);
                } else if (pregunta.getTipo_respuesta() == 1) {
                    viewrespuesta.setVisibility(View.VISIBLE);
                    // Clearing first means that opening the panel again, or on a later question,
                    // shows only the current question's options and not repeats.
                    viewopciones.removeAllViews();
                    for (final String respuesta : pregunta.getOpciones()) {
                        TextView tx = new TextView(PreguntaFinalActivity.this);
                        tx.setText(respuesta);
                        tx.setTextSize(30);
                        tx.setTextColor(Color.BLACK);
                        tx.setPadding(20, 25, 20, 25);
                        tx.setGravity(Gravity.CENTER);
                        tx.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This check ignores case but not accents, unlike the typed-answer
                                // path, which strips accents on both sides first.
                                if (respuesta.equalsIgnoreCase(pregunta.getRespuesta())) {
                                    acierto();
                                } else {
                                    fallo();
                                }
                            }
                        });
                        viewopciones.addView(tx);
                    }
                }
            }
        });
        btacierto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the question is flagged as last, the final test is marked done and saved,
                // even if more questions follow in the list. This handler never marks the question
                // itself done, unlike the info button.
                if (pregunta.getUltima() == 1) {
                    juego.getPrueba_final().setRealizada(1);
                    DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                    db.actualizar(juego);
                }
                // Only the list's end decides between closing and moving on. With three questions,
                // preguntasel 2 equals 3 - 1, so the test is saved as done and the activity
                // finishes. With preguntasel 0 or 1, the index goes up and the next question
                // loads.
                if (preguntasel == juego.getPrueba_final().getPreguntas_finales().size() - 1) {
                    juego.getPrueba_final().setRealizada(1);
                    DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                    db.actualizar(juego);
                    viewacierto.setVisibility(View.INVISIBLE);
                    finish();
                } else {
                    // GUARDAR JUEGO Y CARGAR SIGUIENTE PREGUNTA
                    DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                    // Saved before the index moves, so the stored game reflects everything done so
                    // far if the next question fails to load and the screen closes.
                    db.actualizar(juego);

                    preguntasel++;
                    cargarPregunta();
                    viewacierto.setVisibility(View.INVISIBLE);
                }
            }
        });
        btreintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failure overlay is hidden. The same question stays loaded, and the
                // player opens the answer panel again with btresponder.
                viewfallo.setVisibility(View.INVISIBLE);
            }
        });
        btaceptarmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(PreguntaFinalActivity.this);
                // Both the typed text and the stored answer go through Utils.quitarAcentos before
                // a case-insensitive comparison, so both sides are normalised the same way.
                String r = Utils.quitarAcentos(txrespuestamanual.getText().toString());
                String respuesta = Utils.quitarAcentos(pregunta.getRespuesta());
                if (r.equalsIgnoreCase(respuesta)) {
                    acierto();
                } else {
                    fallo();
                }
            }
        });
        btvolvermanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel also clears the text, so reopening it starts empty, just as
                // btresponder does.
                viewrespuestamanual.setVisibility(View.INVISIBLE);
                txrespuestamanual.setText("");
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
        btcontinuarinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the question done in memory; the save calls below persist it as part of
                // juego.
                pregunta.setRealizada(1);
                if (pregunta.getUltima() == 1) {
                    juego.getPrueba_final().setRealizada(1);
                    DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                    db.actualizar(juego);
                }
                if (preguntasel == juego.getPrueba_final().getPreguntas_finales().size() - 1) {
                    juego.getPrueba_final().setRealizada(1);
                    DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                    db.actualizar(juego);
                    finish();
                } else {
                    // GUARDAR JUEGO Y CARGAR SIGUIENTE PREGUNTA
                    DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                    db.actualizar(juego);

                    // When lanza is 1, a page opens after saving. enlace2 is used when the game is
                    // no longer running, meaning a date counter (tipo_contador 0) whose current
                    // date is after fecha_final, or a count counter (1) with contador_actual at 0
                    // or below. Otherwise enlace is used. On the last question the activity
                    // finishes in the branch above and no page opens.
                    if(pregunta.getLanza()==1) {

                        // NO ESTÁ VIGENTE
                        if ((juego.getTipo_contador() == 0 && juego.getFecha_actual().after(juego.getFecha_final())) || (juego.getTipo_contador() == 1 && juego.getContador_actual() <= 0)) {
                            Intent intent = new Intent(PreguntaFinalActivity.this, WebViewActivity.class);
                            intent.putExtra("url", pregunta.getEnlace2());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(PreguntaFinalActivity.this, WebViewActivity.class);
                            intent.putExtra("url", pregunta.getEnlace());
                            startActivity(intent);
                        }
                    }
                    // The index moves on while WebViewActivity is on top. When the player comes
                    // back, onResume fetches juego again and calls cargarPregunta, so the next
                    // question is shown at that point too.
                    preguntasel++;
                    cargarPregunta();
                }
            }
        });
    }

    /**
     * PreguntaFinalesActions.getPreguntaSel chooses the question from the list and index. Each of
     * types 0 to 10 sets all five action buttons. Types 0 to 5 show btresponder, 6 the photo
     * button, 7 the audio button, 8 only continue, and 9 and 10 a link plus continue. Any other
     * type keeps the previous question's button state and shows only the new text.
     */
    private void cargarPregunta() {
        pregunta = preguntaactions.getPreguntaSel(juego.getPrueba_final().getPreguntas_finales(), preguntasel);
        if(pregunta==null){
            // The return is needed because the lines below read the question. A null result means
            // the index is past what getPreguntaSel can return, so the screen closes.
            finish();
            return;
        }
        txpregunta.setText(pregunta.getPregunta());
        if(pregunta.getTipo_pregunta()==0){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==1){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER IMAGEN");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==2){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==3){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO 360º");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==4){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("ESCUCHAR AUDIO");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==5){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER HOLOGRAMA");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==6){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.VISIBLE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==7){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.VISIBLE);
            btcontinuarinfo.setVisibility(View.GONE);
        }else if(pregunta.getTipo_pregunta()==8){
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.VISIBLE);
        }else if(pregunta.getTipo_pregunta()==9){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER IMAGEN");
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.VISIBLE);
        }else if(pregunta.getTipo_pregunta()==10){
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER HOLOGRAMA");
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
            btaudio.setVisibility(View.GONE);
            btcontinuarinfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the retry overlay and closes both answer panels. It also clears the typed text so the
     * next try starts empty.
     */
    private void fallo() {
        txpuntosperdidos.setText("Inténtalo de nuevo");
        viewfallo.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
    }

    /**
     * Mirrors fallo with the success overlay. The index only moves on when btacierto is tapped, so
     * closing the app here keeps the player on the same question.
     */
    private void acierto() {
        txpuntosganados.setText("Muy bien!");
        viewacierto.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    String mCurrentPhotoPath;
    /**
     * Set in getImagen right before the camera starts, and queried in onActivityResult for the
     * photo's file path.
     */
    Uri mImageUri;
    int MY_PERMISSIONS_REQUEST_CAMERA;

    private void getImagen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When storage or camera is not granted, both are requested, this tap only asks, and
            // the camera opens on a later tap.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                // A MediaStore row is inserted first, and its uri is passed as EXTRA_OUTPUT. The
                // camera app then writes the photo there, and onActivityResult can read the file
                // path back from that row.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "Imagen");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Captura");
                mImageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                mCurrentPhotoPath = mImageUri.getPath();

                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(takePictureIntent, 0);
            }
        } else {
            // Before Android M no output uri is given. The photo is instead read from the data uri
            // of the returned intent in the else branch of onActivityResult.
            Intent takePicture = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra("android.intent.extras.CAMERA_FACING", 1);

            startActivityForResult(takePicture, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Request code 0 is the camera and 3 is the sound recorder. A result other than RESULT_OK
        // does nothing, so the question stays open.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (imageReturnedIntent != null) {
                            mCurrentPhotoPath = String.valueOf(imageReturnedIntent.getData());
                        }
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // The photo path is read from the row inserted for the camera rather than
                        // from the returned intent.
                        Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                        // moveToLast reads the single row behind mImageUri. With no cursor or no
                        // row, nothing happens and no success is shown.
                        if (cursor != null && cursor.moveToLast()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String filePath = cursor.getString(columnIndex);
                            cursor.close();
                            Bitmap bitmap = null;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The file is decoded as ARGB_8888 and passed through Utils.scaleDown
                            // with 600 and true. Any exception during this is swallowed and leaves
                            // bitmap null or as last set, and the check below handles the null
                            // case.
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            try {
                                bitmap = BitmapFactory.decodeFile(filePath, options);
                                bitmap = Utils.scaleDown(bitmap, 600, true);
                            } catch (Exception e) {

                            }
                            // A photo that can't be read gives no success and stores nothing.
                            if (bitmap == null) {
                                break;
                            }

                            // The success overlay is shown first. Then the picture is stored on
                            // the game as a Utils.encodeTobase64 string, appended to the selfie
                            // list, and saved.
                            acierto();
                            juego.getSelfies().add(Utils.encodeTobase64(bitmap));
                            DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                            db.actualizar(juego);
                        }
                    } else {
                        // A missing intent gives a null uri. Utils.decodeUri runs inside the try,
                        // so a failure ends with a null bitmap and the break below.
                        Uri selectedImage = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;
                        Bitmap bitmap = null;
                        try {
                            bitmap = Utils.decodeUri(PreguntaFinalActivity.this, selectedImage, 600);
                            bitmap = Utils.scaleDown(bitmap, 600, true);
                        } catch (Exception e) {

                        }
                        if (bitmap == null) {
                            break;
                        }

                        acierto();
                        // Same storage as the M branch: the picture goes onto the game's selfie
                        // list as a base64 string, and the game is saved.
                        juego.getSelfies().add(Utils.encodeTobase64(bitmap));
                        DBJuegos db = new DBJuegos(PreguntaFinalActivity.this);
                        db.actualizar(juego);
                    }
                    System.out.println("FOTO");
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // Any completed recording counts as a correct answer. The recording itself is
                    // not read or stored.
                    acierto();
                }
                break;
        }
    }

    /**
     * Kept between calls so startRecording can release the previous recorder before it makes a new
     * one.
     */
    MediaRecorder recorder = null;

    private void grabaraudio() {
        // Starts the system sound recorder for request code 3, whose result onActivityResult
        // handles.
        Intent i = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        startActivityForResult(i, 3);
    }

    /**
     * MediaRecorder needs its calls in this order: source, output format, encoder and output file,
     * then prepare before start. An IOException from prepare is logged, and the recorder stays
     * created but not started.
     */
    private void startRecording(File file) {
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

        recorder.setOutputFile(file.getAbsolutePath());

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Log.e("giftlist", "io problems while preparing ["
                    + file.getAbsolutePath() + "]: " + e.getMessage());
        }
    }

    /**
     * The back key is ignored, so this screen closes only through finish in the handlers or in
     * cargarPregunta.
     */
    @Override
    public void onBackPressed() {
        //NO HACER NADA
    }
}
