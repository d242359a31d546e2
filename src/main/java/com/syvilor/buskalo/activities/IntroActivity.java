package com.syvilor.buskalo.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.IntroActions;
import com.syvilor.buskalo.actions.JuegoActions;
import com.syvilor.buskalo.adapters.JuegosPreviewAdapter;
import com.syvilor.buskalo.db.DBJuegos;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Utils;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class IntroActivity extends AppCompatActivity {

    ViewPager viewpager;

    LinearLayout viewacceso;
    EditText txcodigo,txemail,txtelefono,txnombre;
    TextView txprivacidad;
    CheckBox ckprivacidad;
    FrameLayout viewpruebas;
    Button btjugar;

    JuegosPreviewAdapter adapter;
    ArrayList<Juego> ljuegos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        //ocultamos el actionbar
        getSupportActionBar().hide();

        //inicializamos la activity, objetos visuales de la IU y acciones
        inicializarVista();
        inicializarAcciones();

        //cargamos el listado de juegos disponibles y asociamos al viewpager con el indicador
        DBJuegos db=new DBJuegos(this);
        ljuegos=db.selectAll();

        adapter=new JuegosPreviewAdapter(this,ljuegos);

        viewpager.setAdapter(adapter);

        CircleIndicator indicator=(CircleIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        //si la version de android es >= 23 debemos pedir explicitamente al usuario los permisos de ubicacion, camara y almacenamiento en tiempo de ejecucion
        if(Build.VERSION.SDK_INT >= 23) {

            //se piden todos en una sola peticion: mientras una esta abierta, otra se descarta
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_ALL);
            }

        }
    }

    //metodo que inicializa la IU y crea las referencias a los objetos visuales
    private void inicializarVista() {
        viewpager=(ViewPager)findViewById(R.id.viewpager);

        viewacceso=(LinearLayout)findViewById(R.id.viewacceso);

        txcodigo=(EditText)findViewById(R.id.txcodigo);
        txemail=(EditText)findViewById(R.id.txemail);
        txnombre=(EditText)findViewById(R.id.txnombre);
        txtelefono=(EditText)findViewById(R.id.txtelefono);

        txprivacidad=(TextView)findViewById(R.id.txprivacidad);
        ckprivacidad=(CheckBox)findViewById(R.id.ckprivacidad);

        viewpruebas=(FrameLayout)findViewById(R.id.viewpruebas);
        if(Utils.isModoPruebas()==1) viewpruebas.setVisibility(View.VISIBLE);
        else viewpruebas.setVisibility(View.GONE);

        btjugar=(Button)findViewById(R.id.btjugar);

    }

    //metodo que inicializa la logica de acciones de la activity mediante el enlace de los eventos de los objetos visuales de la IU
    private void inicializarAcciones() {

        btjugar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //validamos los datos del formulario de alta y lanzamos el alta en juegos si son validos
                String codigo=txcodigo.getText().toString();
                String nombre=txnombre.getText().toString();
                String email=txemail.getText().toString();
                String telefono=txtelefono.getText().toString();
                boolean privacidad=ckprivacidad.isChecked();

                if(txcodigo.getText().toString().replace(" ","").equals("")) {

                    Toast.makeText(IntroActivity.this,"Debe indicar el código de registro que le han facilitado",Toast.LENGTH_LONG).show();
                    return;
                }
                else if(txnombre.getText().toString().replace(" ","").equals("")) {

                    Toast.makeText(IntroActivity.this,"Debe indicar un nombre o nick para jugar",Toast.LENGTH_LONG).show();
                    return;
                }
                else if(txemail.getText().toString().replace(" ","").equals("") || !txemail.getText().toString().contains("@")) {

                    Toast.makeText(IntroActivity.this,"Debe indicar un email para poder jugar",Toast.LENGTH_LONG).show();
                    return;
                }
                else if(txtelefono.getText().toString().replace(" ","").equals("")) {

                    Toast.makeText(IntroActivity.this,"Debe indicar un teléfono para poder jugar",Toast.LENGTH_LONG).show();
                    return;
                }
                else if(privacidad==false) {

                    Toast.makeText(IntroActivity.this,"Debe aceptar la política de privacidad",Toast.LENGTH_LONG).show();
                    return;
                }

                JuegoActions juegoactions=new JuegoActions(IntroActivity.this);

                IntroActions introactions=new IntroActions(IntroActivity.this);
                introactions.altaCodigo(codigo,nombre,email,telefono,juegoactions.getJuegoSel());

            }
        });

        txprivacidad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://turismo-portal.example/es/politica-privacidad"));
                startActivity(browserIntent);
            }
        });
    }

    //metodo que muestra el panel de inicio posterior al alta de usuario en juego
    //muestra el panel y vacía los campos de texto
    public void verAlta() {

        txnombre.setText("");
        txemail.setText("");
        txtelefono.setText("");
        txcodigo.setText("");

        viewacceso.setVisibility(View.VISIBLE);
    }

    //metodo que oculta el panel de inicio posterior al alta de usuario en juego
    //oculta el panel y vacía los campos de texto
    public void ocultarAlta() {

        txnombre.setText("");
        txemail.setText("");
        txtelefono.setText("");
        txcodigo.setText("");

        viewacceso.setVisibility(View.INVISIBLE);
    }

    int MY_PERMISSIONS_REQUEST_ALL;
}
