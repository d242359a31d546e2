/*
 * Keeps one game in memory and moves it between two JSON forms. The JSON constructor reads what
 * the server sends, while toJson and loadFromJson write and read the form kept in the database.
 * Both readers call leerComunes for the counter and date keys, so a change there affects both
 * forms. Each reader catches any exception and prints its message. It keeps every field set before
 * the failure, so a missing array leaves the lists after it as they were.
 */
package com.syvilor.buskalo.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A game with its sites, initial questions and final test, plus the player's progress. The
 * constructor reads the server shape, where the final test's "_prueba" keys and arrays sit beside
 * the game's own keys, and resets the progress. toJson and loadFromJson share the stored shape;
 * loadFromJson leaves codigo and validez, which DBJuegos reads from their own columns.
 */
public class Juego {

    private int id;
    private String codigo;
    private Date validez;
    private String nombre;
    private String imagen;
    private String video;
    private int iniciado;
    private int desbloqueado;
    private int puntos_conseguidos;
    private int pistas_disponibles;
    private int tipo_contador;
    private int tipo_grupal;
    private int secuencial;
    private int contador_actual;
    /**
     * Milliseconds per clock step.
     */
    private long unidadTiempo;
    /**
     * Holds the moment of construction until a sent or stored date parses.
     */
    private Date fecha_actual;
    /**
     * Stays null until a date parses; toJson then leaves its key out.
     */
    private Date fecha_final;
    private ArrayList<Sitio> sitios;
    private ArrayList<Pregunta> preguntasiniciales;
    private ArrayList<PistaFinal> pistasfinales;
    private ArrayList<String> selfies;
    private PruebaFinal prueba_final;

    /**
     * Empty game. Lists start empty, the clock unit is one second and the date is now.
     */
    public Juego() {
        this.unidadTiempo = 1000;
        this.fecha_actual = new Date();
        this.sitios = new ArrayList<Sitio>();
        this.preguntasiniciales = new ArrayList<Pregunta>();
        this.pistasfinales = new ArrayList<PistaFinal>();
        this.selfies = new ArrayList<String>();
        this.prueba_final = new PruebaFinal();
        // These empty lists last only on the empty-game path. The JSON constructor replaces
        // prueba_final with one built from the server object, while loadFromJson loads into this
        // same instance.
        this.prueba_final.setPreguntas_acceso(new ArrayList<Pregunta>());
        this.prueba_final.setPreguntas_prueba(new ArrayList<Pregunta>());
        this.prueba_final.setPreguntas_finales(new ArrayList<Pregunta>());
    }

    public Juego(JSONObject json) {
        // Runs the empty constructor first, so the lists exist before the loops add to them and
        // fecha_actual already holds now if no date is sent.
        this();
        try {
            this.id = json.optInt("id");
            this.nombre = json.optString("nombre");
            this.imagen = json.optString("imagen");
            this.video = json.optString("video");
            this.pistas_disponibles = json.optInt("pistas_disponibles", 0);
            // The whole game object is passed, since the final test's keys sit among the game's
            // own.
            this.prueba_final = new PruebaFinal(json);
            leerComunes(json);

            // optJSONArray gives null for a missing key, so length() throws. The catch below then
            // ends parsing, leaving sitios as filled so far and preguntasiniciales empty.
            for (int i = 0; i < json.optJSONArray("sitios").length(); i++) {
                this.sitios.add(new Sitio(json.optJSONArray("sitios").optJSONObject(i)));
            }
            for (int i = 0; i < json.optJSONArray("preguntasiniciales").length(); i++) {
                this.preguntasiniciales.add(new Pregunta(json.optJSONArray("preguntasiniciales").optJSONObject(i)));
            }
        } catch (Exception e) {
            // The printed message can be null; the half-read game is kept.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Counter settings and dates, which both shapes keep under the same keys. A missing or
     * malformed fecha_actual keeps the current one.
     */
    private void leerComunes(JSONObject json) {
        // Same pattern as toJson, so a date written there reads back here to the second, in the
        // device's default time zone.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.tipo_contador = json.optInt("tipo_contador", 0);
        this.tipo_grupal = json.optInt("tipo_grupal", 0);
        this.secuencial = json.optInt("secuencial", 0);
        this.contador_actual = json.optInt("contador_actual", 0);
        // Absent counter keys reset their fields to 0 and unidadTiempo to 1000, also when an
        // existing game is reloaded.
        this.unidadTiempo = json.optLong("unidadTiempo", 1000);
        try {
            // optString gives "" for a missing key, so parse throws and the empty catch keeps the
            // previous value. For example, "2099-12-31 23:59:59" parses, but "31/12/2099" does
            // not.
            this.fecha_actual = formater.parse(json.optString("fecha_actual"));
        } catch (Exception e) {
        }
        try {
            // On the server path a missing fecha_final stays null; on a reload it keeps what the
            // game held.
            this.fecha_final = formater.parse(json.optString("fecha_final"));
        } catch (Exception e) {
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Date getValidez() {
        return validez;
    }

    public void setValidez(Date validez) {
        this.validez = validez;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public String getVideo() {
        return video;
    }

    public int getIniciado() {
        return iniciado;
    }

    public void setIniciado(int iniciado) {
        this.iniciado = iniciado;
    }

    public int getDesbloqueado() {
        return desbloqueado;
    }

    public void setDesbloqueado(int desbloqueado) {
        this.desbloqueado = desbloqueado;
    }

    public int getPuntos_conseguidos() {
        return puntos_conseguidos;
    }

    public void setPuntos_conseguidos(int puntos_conseguidos) {
        this.puntos_conseguidos = puntos_conseguidos;
    }

    public int getPistas_disponibles() {
        return pistas_disponibles;
    }

    public void setPistas_disponibles(int pistas_disponibles) {
        this.pistas_disponibles = pistas_disponibles;
    }

    public int getTipo_contador() {
        return tipo_contador;
    }

    public int getTipo_grupal() {
        return tipo_grupal;
    }

    public int getSecuencial() {
        return secuencial;
    }

    public int getContador_actual() {
        return contador_actual;
    }

    public void setContador_actual(int contador_actual) {
        this.contador_actual = contador_actual;
    }

    public long getUnidadTiempo() {
        return unidadTiempo;
    }

    public Date getFecha_actual() {
        return fecha_actual;
    }

    public void setFecha_actual(Date fecha_actual) {
        this.fecha_actual = fecha_actual;
    }

    public Date getFecha_final() {
        return fecha_final;
    }

    public ArrayList<Sitio> getSitios() {
        return sitios;
    }

    public ArrayList<Pregunta> getPreguntasiniciales() {
        return preguntasiniciales;
    }

    public ArrayList<PistaFinal> getPistasfinales() {
        return pistasfinales;
    }

    public ArrayList<String> getSelfies() {
        return selfies;
    }

    public PruebaFinal getPrueba_final() {
        return prueba_final;
    }

    public JSONArray getJsonSelfies() {
        return new JSONArray(this.selfies);
    }

    /**
     * Nothing adds videos to a game yet, so this is always an empty array.
     */
    public JSONArray getJsonVideos() {
        return new JSONArray();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            json.put("id", this.id);
            json.put("nombre", this.nombre);
            json.put("imagen", this.imagen);
            json.put("video", this.video);
            json.put("iniciado", this.iniciado);
            json.put("desbloqueado", this.desbloqueado);
            json.put("puntos_conseguidos", this.puntos_conseguidos);
            json.put("pistas_disponibles", this.pistas_disponibles);
            json.put("tipo_contador", this.tipo_contador);
            json.put("tipo_grupal", this.tipo_grupal);
            json.put("secuencial", this.secuencial);
            json.put("contador_actual", this.contador_actual);
            json.put("unidadTiempo", this.unidadTiempo);
            // Both constructors set fecha_actual, so it is formatted without the null check that
            // fecha_final gets below.
            json.put("fecha_actual", formater.format(this.fecha_actual));
            if (this.fecha_final != null)
                json.put("fecha_final", formater.format(this.fecha_final));
            // In the stored form the final test is nested under its own key, unlike the server
            // form the constructor reads.
            json.put("prueba_final", this.prueba_final.toJson());
            // Selfies and pistasfinales are written here and read back by loadFromJson; the server
            // constructor reads neither.
            json.put("selfies", getJsonSelfies());

            JSONArray jsonsitios = new JSONArray();
            for (Sitio sitio : this.sitios) {
                jsonsitios.put(sitio.toJson());
            }
            json.put("sitios", jsonsitios);

            JSONArray jsonpreguntas = new JSONArray();
            for (Pregunta pregunta : this.preguntasiniciales) {
                jsonpreguntas.put(pregunta.toJson());
            }
            json.put("preguntasiniciales", jsonpreguntas);

            JSONArray jsonpistas = new JSONArray();
            for (PistaFinal pista : this.pistasfinales) {
                jsonpistas.put(pista.toJson());
            }
            json.put("pistasfinales", jsonpistas);
        } catch (Exception ex) {

        }

        // Returned even after an exception, holding only the keys put before it.
        return json;
    }

    /**
     * The lists are replaced, not cleared, so a list taken earlier from a getter keeps the old
     * contents.
     */
    public void loadFromJson(JSONObject json) {
        try {
            this.id = json.optInt("id");
            this.nombre = json.optString("nombre");
            this.imagen = json.optString("imagen");
            this.video = json.optString("video");
            // Progress is read only here; the server constructor leaves these fields at 0.
            this.iniciado = json.optInt("iniciado", 0);
            this.desbloqueado = json.optInt("desbloqueado", 0);
            this.puntos_conseguidos = json.optInt("puntos_conseguidos", 0);
            this.pistas_disponibles = json.optInt("pistas_disponibles", 0);
            leerComunes(json);
            // Loads into the existing PruebaFinal instead of replacing it.
            this.prueba_final.loadFromJson(json.optJSONObject("prueba_final"));

            this.selfies = new ArrayList<String>();
            // A missing selfies array throws here and ends the load, so sitios, preguntasiniciales
            // and pistasfinales keep their old lists. The order of these blocks decides what
            // survives a failure.
            for (int i = 0; i < json.optJSONArray("selfies").length(); i++) {
                this.selfies.add(json.optJSONArray("selfies").optString(i));
            }

            this.sitios = new ArrayList<Sitio>();
            Sitio sitio;
            for (int i = 0; i < json.optJSONArray("sitios").length(); i++) {
                // Each site starts empty and reads through loadFromJson, not the Sitio(JSONObject)
                // used for server data.
                sitio = new Sitio();
                sitio.loadFromJson(json.optJSONArray("sitios").optJSONObject(i));
                this.sitios.add(sitio);
            }

            this.preguntasiniciales = new ArrayList<Pregunta>();
            Pregunta pregunta;
            for (int i = 0; i < json.optJSONArray("preguntasiniciales").length(); i++) {
                pregunta = new Pregunta();
                pregunta.loadFromJson(json.optJSONArray("preguntasiniciales").optJSONObject(i));
                this.preguntasiniciales.add(pregunta);
            }

            this.pistasfinales = new ArrayList<PistaFinal>();
            PistaFinal pista;
            for (int i = 0; i < json.optJSONArray("pistasfinales").length(); i++) {
                pista = new PistaFinal();
                pista.loadFromJson(json.optJSONArray("pistasfinales").optJSONObject(i));
                this.pistasfinales.add(pista);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
