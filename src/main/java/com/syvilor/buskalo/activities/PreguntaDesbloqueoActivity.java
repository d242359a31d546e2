/*
 * Runs the unlock quiz for the selected game's final test, one access question at a time, with
 * preguntasel as the index into that question list. onCreate binds the views before attaching
 * listeners, and each onResume reloads the game and shows the current question. An answer comes
 * from free text, a tapped option, or a camera photo for selfie questions, and each route opens
 * the success or failure overlay. Tapping btacierto marks the question done, may add a final clue,
 * saves the game through DBJuegos, then moves to the next question or unlocks the game and
 * finishes. A selfie photo is stored in the game as a base64 string.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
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
import com.syvilor.buskalo.actions.PreguntaDesbloqueoActions;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.utils.Utils;

public class PreguntaDesbloqueoActivity extends AppCompatActivity {

    /**
     * Both helpers are built with this activity as context in onCreate: juegoactions supplies the
     * selected game and preguntaactions picks a question from a list by index.
     */
    JuegoActions juegoactions;
    PreguntaDesbloqueoActions preguntaactions;

    /**
     * juego is replaced on every onResume. pregunta is the question on screen, replaced only by
     * cargarPregunta.
     */
    Juego juego;
    Pregunta pregunta;

    ImageView imagen;
    TextView txpregunta, txpuntosganados, txpuntosperdidos;
    Button btenlace, btresponder, btacierto, btreintentar, btaceptarmanual, btvolvermanual, btvolveropciones, btselfie;
    /**
     * Refilled with one TextView per answer option each time btresponder is tapped on a
     * multiple-choice question.
     */
    LinearLayout viewopciones;
    LinearLayout viewmultiple;
    /**
     * Overlays shown and hidden with VISIBLE and INVISIBLE. acierto and fallo each hide both
     * answer overlays.
     */
    FrameLayout viewrespuesta, viewrespuestamanual, viewacierto, viewfallo;
    EditText txrespuestamanual;

    /**
     * Index of the current question, starting at the int default 0. Only btacierto increments it,
     * and nothing here saves it across recreation of the activity.
     */
    int preguntasel;
    String mCurrentPhotoPath;
    /**
     * Set by getImagen on API 23 and above, and queried in onActivityResult to find the photo the
     * camera wrote.
     */
    Uri mImageUri;
    /**
     * Passed as the request code to requestPermissions. Nothing here assigns it, so it holds the
     * int default 0.
     */
    int MY_PERMISSIONS_REQUEST_CAMERA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preguntadesbloqueo);
        getSupportActionBar().hide();


        juegoactions = new JuegoActions(this);
        preguntaactions = new PreguntaDesbloqueoActions(this);

        // The game is loaded here and again in onResume, so every listener reads the instance
        // loaded most recently.
        juego = juegoactions.getJuegoSel();

        // The views must be looked up first, because inicializarAcciones calls setOnClickListener
        // on these fields.
        inicializarVista();
        inicializarAcciones();
    }

    @Override
    protected void onResume() {
        super.onResume();

        juego = juegoactions.getJuegoSel();
        // Runs on every resume with the current preguntasel. Returning from the web view, the
        // viewer or the camera shows the same question again and resets its buttons.
        cargarPregunta();


    }

    private void inicializarVista()
    {
        imagen = (ImageView) findViewById(R.id.imagen);
        txpregunta = (TextView) findViewById(R.id.txpregunta);
        btenlace = (Button) findViewById(R.id.btenlace);
        btresponder = (Button) findViewById(R.id.btresponder);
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
        btvolveropciones = (Button) findViewById(R.id.btvolveropciones);
        btselfie = (Button) findViewById(R.id.btselfie);
        txpuntosganados = (TextView) findViewById(R.id.txpuntosganados);
        txpuntosperdidos = (TextView) findViewById(R.id.txpuntosperdidos);
        txrespuestamanual = (EditText) findViewById(R.id.txrespuestamanual);
    }

    private void inicializarAcciones()
    {
        // Link a ver imagen, video o audio
        btenlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 opens the question's image path, appended to a fixed media host prefix,
                // in the in-app web view. Type 3 hands enlace to any app that can view that URI.
                // Other types open enlace in the web view, but only when it is not null or empty.
                if(pregunta.getTipo_pregunta() == 1) {
                    Intent i = new Intent(PreguntaDesbloqueoActivity.this, WebViewActivity.class);
                    i.putExtra("url", "http://media.quizgame.example" + pregunta.getImagen());
                    startActivity(i);
                }
                else if(pregunta.getTipo_pregunta() == 3)
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pregunta.getEnlace()));
                    startActivity(i);
                }
                else if(pregunta.getEnlace() != null && !pregunta.getEnlace().equalsIgnoreCase(""))
                {
                    Intent i = new Intent(PreguntaDesbloqueoActivity.this, WebViewActivity.class);
                    i.putExtra("url", pregunta.getEnlace());
                    startActivity(i);
                }
            }
        });

        // Mostrar la camara para realizar el selfie
        btselfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImagen();
            }
        });

        // Comprobar la respuesta
        btresponder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Respuesta manual introducida por el usuario
                if(pregunta.getTipo_respuesta() == 0)
                {
                    txrespuestamanual.setText("");
                    viewrespuestamanual.setVisibility(View.VISIBLE);
                }
                // Preguntas de opcion multiple
                else if(pregunta.getTipo_respuesta() == 1)
                {
                    viewrespuesta.setVisibility(View.VISIBLE);

                    // Clearing the container first keeps repeated taps from stacking duplicate
                    // option rows.
                    viewopciones.removeAllViews();

                    for(final String respuesta: pregunta.getOpciones())
                    {
                        TextView textView = new TextView(PreguntaDesbloqueoActivity.this);
                        textView.setText(respuesta);
                        textView.setTextSize(30);
                        textView.setTextColor(Color.BLACK);
                        textView.setPadding(20, 25, 20, 25);
                        textView.setGravity(Gravity.CENTER);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The match ignores case but not whitespace. For example, "Roma"
                                // matches "roma", but "roma " with a trailing space is a failure.
                                if(respuesta.equalsIgnoreCase(pregunta.getRespuesta()))
                                {
                                    acierto();
                                }
                                else
                                {
                                    fallo();
                                }
                            }
                        });
                        viewopciones.addView(textView);
                    }
                }
            }
        });

        // Aceptar acierto
        btacierto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Si la respuesta ofrece una pista final la agregamos al listado
                if(pregunta.getTipo_resultado() > 0)
                {
                    viewacierto.setVisibility(View.INVISIBLE);

                    juego.getPistasfinales().add(pregunta.getPista_final());

                    DBJuegos db = new DBJuegos(PreguntaDesbloqueoActivity.this);
                    db.actualizar(juego);
                }
                // Con pista final o sin ella, la pregunta queda hecha y se pasa a la siguiente
                pregunta.setRealizada(1);

                // Si has completado todas las preguntas desbloqueas el juego
                if(preguntasel == juego.getPrueba_final().getPreguntas_acceso().size() -1 )
                {
                    juego.setDesbloqueado(1);

                    DBJuegos db = new DBJuegos(PreguntaDesbloqueoActivity.this);
                    db.actualizar(juego);

                    viewacierto.setVisibility(View.INVISIBLE);

                    finish();
                }
                else
                {
                    // Otherwise the game is saved, the index advances and the next question loads.
                    // If getPreguntaSel returns null for the new index, cargarPregunta finishes
                    // the activity.
                    DBJuegos db = new DBJuegos(PreguntaDesbloqueoActivity.this);
                    db.actualizar(juego);

                    preguntasel++;

                    cargarPregunta();

                    viewacierto.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Reintentar
        btreintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying only hides the failure overlay. The question and its options stay, and
                // fallo has already hidden the answer overlays.
                viewfallo.setVisibility(View.INVISIBLE);
            }
        });

        // Comprobar respuesta manual
        btaceptarmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before a result overlay opens. The typed text is compared
                // with equalsIgnoreCase and is not trimmed.
                Utils.hideKeyboard(PreguntaDesbloqueoActivity.this);

                if(txrespuestamanual.getText().toString().equalsIgnoreCase(pregunta.getRespuesta()))
                {
                    acierto();
                }
                else
                {
                    fallo();
                }
            }
        });

        btvolvermanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves manual entry without checking anything and clears the field for the next
                // attempt.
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
    }

    private void cargarPregunta()
    {
        // A null question ends the activity. The return stops the code below from dereferencing
        // it.
        pregunta = preguntaactions.getPreguntaSel(juego.getPrueba_final().getPreguntas_acceso(), preguntasel);

        if(pregunta == null)
        {
            finish();
            return;
        }

        // Texto comun a todo tipo de preguntas
        txpregunta.setText(pregunta.getPregunta());

        // Imagen: No
        if(pregunta.getTipo_pregunta() == 0)
        {
            // Button visibility depends on tipo_pregunta. Type 0 shows only the answer button,
            // types 1 to 5 add a labelled link button, type 6 shows only the selfie button, and
            // types 7 and 8 hide all three. Any other value keeps the visibility left by the
            // previous question.
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
        }
        // Imagen: Si
        else if(pregunta.getTipo_pregunta() == 1)
        {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER IMAGEN");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
        }
        // Pelicula
        else if(pregunta.getTipo_pregunta() == 2)
        {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
        }
        // Video 360º
        else if(pregunta.getTipo_pregunta() == 3)
        {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER VÍDEO 360º");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
        }
        // Tipo audio
        else if(pregunta.getTipo_pregunta() == 4)
        {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("ESCUCHAR AUDIO");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
        }
        // Holograma
        else if(pregunta.getTipo_pregunta() == 5)
        {
            btenlace.setVisibility(View.VISIBLE);
            btenlace.setText("VER HOLOGRAMA");
            btresponder.setVisibility(View.VISIBLE);
            btselfie.setVisibility(View.GONE);
        }
        // Selfie
        else if(pregunta.getTipo_pregunta() == 6)
        {
            // A selfie question has no answer button. It is answered by a successful photo in
            // onActivityResult.
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.VISIBLE);
        }
        else if(pregunta.getTipo_pregunta() == 7)
        {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
        }
        else if(pregunta.getTipo_pregunta() == 8)
        {
            btenlace.setVisibility(View.GONE);
            btresponder.setVisibility(View.GONE);
            btselfie.setVisibility(View.GONE);
        }
    }

    private void fallo()
    {
        // Shows a fixed retry message and closes both answer overlays. Nothing in the game changes
        // on a failure.
        txpuntosperdidos.setText("Inténtalo de nuevo!");
        viewfallo.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
    }

    private void acierto()
    {
        // Only opens the success overlay. Recording and advancing wait for the user to tap
        // btacierto.
        txpuntosganados.setText("Muy bien!");
        viewacierto.setVisibility(View.VISIBLE);
        viewrespuesta.setVisibility(View.INVISIBLE);
        viewrespuestamanual.setVisibility(View.INVISIBLE);
        txrespuestamanual.setText("");
    }

    private void getImagen()
    {
        // 0 is the request code that onActivityResult handles as the camera result in case 0.
        final int CAMERA_IMAGE_REQUEST = 0;

        if(Build.VERSION.SDK_INT >= 23) {
            // Without the storage or the camera permission both are requested together. This
            // branch only asks for them and does not open the camera, so a later tap starts the
            // capture.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested in one call, so the user gets a single prompt.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "Imagen");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Captura");
                // Inserts an empty MediaStore image row. Its Uri goes to the camera as
                // EXTRA_OUTPUT so the full photo is written there, and onActivityResult queries
                // that row.
                mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                mCurrentPhotoPath = mImageUri.getPath();

                // This extra asks the camera app for the front-facing camera.
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

                startActivityForResult(takePictureIntent, CAMERA_IMAGE_REQUEST);
            }
        }
        else
        {
            // Below API 23 no output Uri is given, so onActivityResult reads the photo from the
            // returned intent's data.
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.putExtra("android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(takePicture, CAMERA_IMAGE_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        Bitmap selectedImage = null;

        // Case 0 handles the camera. A cancelled or failed capture changes nothing, and the
        // question stays open.
        switch(requestCode) {
            case 0:
                if(resultCode == RESULT_OK){

                    // The returned intent may carry no data when EXTRA_OUTPUT was used. The photo
                    // is therefore read from the row getImagen inserted for the camera.
                    if(Build.VERSION.SDK_INT >= 23) {
                        if (imageReturnedIntent != null) {
                            // mCurrentPhotoPath takes the string form of the returned data Uri,
                            // replacing the path stored by getImagen.
                            mCurrentPhotoPath = String.valueOf(imageReturnedIntent.getData());
                        }

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Reads the file path stored in the inserted row's DATA column. A null
                        // cursor or no row ends handling with no success.
                        Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);

                        if (cursor == null || !cursor.moveToLast()) {
                            break;
                        }

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // An exception while decoding or scaling is swallowed; a photo that can't
                        // be read gives no success and stores nothing.
                        try {
                            selectedImage = BitmapFactory.decodeFile(filePath, options);
                            // The decoded photo is resized by Utils.scaleDown with 800 as the size
                            // argument before encoding. This keeps the base64 string stored in the
                            // game smaller.
                            selectedImage = Utils.scaleDown(selectedImage, 800, true);
                        } catch (Exception e) {
                        }
                        if (selectedImage == null) {
                            break;
                        }

                        // The success overlay opens before the photo is saved. The user still has
                        // to tap btacierto to mark the question done and advance.
                        acierto();

                        juego.getSelfies().add(Utils.encodeTobase64(selectedImage));

                        DBJuegos db = new DBJuegos(PreguntaDesbloqueoActivity.this);
                        db.actualizar(juego);
                    } else {
                        // A null intent gives a null Uri. Any exception from decodeUri or
                        // scaleDown is caught, leaving selectedImage null, and handling ends
                        // there.
                        final Uri imageUri = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;
                        selectedImage = null;
                        try {
                            // Utils.decodeUri receives this activity, the returned Uri and 1024.
                            // scaleDown then takes the decoded bitmap to the same 800 size as the
                            // branch above.
                            selectedImage = Utils.decodeUri(PreguntaDesbloqueoActivity.this, imageUri, 1024);
                            selectedImage = Utils.scaleDown(selectedImage, 800, true);
                        } catch (Exception e) {
                        }
                        if (selectedImage == null) {
                            break;
                        }

                        acierto();

                        juego.getSelfies().add(Utils.encodeTobase64(selectedImage));

                        DBJuegos db = new DBJuegos(PreguntaDesbloqueoActivity.this);
                        db.actualizar(juego);
                    }

                    System.out.println("FOTO");
                }
                break;

            case 3:
                if(resultCode == RESULT_OK){

                    if(Build.VERSION.SDK_INT >= 23) {
                        // Both branches call acierto, so a successful result for request code 3
                        // counts as a correct answer and stores nothing in the game.
                        acierto();
                    } else {
                        acierto();
                    }

                    System.out.println("VIDEO");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both overrides only call the superclass. Leaving the screen saves nothing here, because
        // only btacierto and a successful photo write the game through DBJuegos.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
