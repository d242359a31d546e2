/*
 * Holds a final trial with name, description, image, minimum points, coordinates, time and three
 * Pregunta lists (preguntas_acceso, preguntas_prueba, preguntas_finales), and converts it to and
 * from JSON. The JSONObject constructor reads keys ending in "_prueba" and builds each question
 * with Pregunta's flat-layout constructor. toJson writes unsuffixed keys with each question in
 * Pregunta.toJson form. loadFromJson reads that form back through Pregunta.loadFromJson. Every
 * path handles the three lists in the same order, one after another.
 */
package com.syvilor.buskalo.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PruebaFinal {

    private int id;
    private String nombre;
    private String descripcion;
    private String imagen;
    private ArrayList<Pregunta> preguntas_acceso;
    private ArrayList<Pregunta> preguntas_prueba;
    private int puntos_minimos;
    private String enlace_video_final;
    private double latitud;
    private double longitud;
    private ArrayList<Pregunta> preguntas_finales;
    private int realizada;
    private String tiempo;

    /**
     * Sets only tiempo and enlace_video_final, and the three lists stay null. toJson on such an
     * object throws at the first list loop and returns only the keys written before it.
     */
    public PruebaFinal() {
        this.tiempo = "00:00";
        this.enlace_video_final = "";
    }

    /**
     * Reads the layout whose keys end in "_prueba". id isn't read and stays 0, and
     * enlace_video_final isn't assigned, so here it stays null rather than "". realizada starts at
     * 0 and tiempo at "00:00". Exceptions are swallowed without any output.
     */
    public PruebaFinal(JSONObject json){
        try {
            this.nombre = json.optString("nombre_prueba");
            this.descripcion = json.optString("descripcion_prueba");
            this.imagen = json.optString("imagen_prueba");
            this.puntos_minimos = json.optInt("puntos_minimos_prueba", 0);
            // Missing coordinates default to 0.0, so toJson's put never meets a NaN from this
            // constructor.
            this.latitud = json.optDouble("latitud_prueba", 0.0);
            this.longitud = json.optDouble("longitud_prueba", 0.0);
            this.realizada = 0;
            this.tiempo = "00:00";

            this.preguntas_acceso = new ArrayList<Pregunta>();
            Pregunta pregunta;
            int i;

            // A missing array leaves its list empty, and the lists after it are still read.
            for (i = 0; json.optJSONArray("preguntas_acceso") != null && i < json.optJSONArray("preguntas_acceso").length(); i++) {
                // Each question goes through Pregunta's JSONObject constructor, which converts
                // "<br>" and starts its realizada at 0.
                pregunta = new Pregunta(json.optJSONArray("preguntas_acceso").optJSONObject(i));
                this.preguntas_acceso.add(pregunta);
            }

            this.preguntas_prueba = new ArrayList<Pregunta>();
            for (i = 0; json.optJSONArray("preguntas_prueba") != null && i < json.optJSONArray("preguntas_prueba").length(); i++) {
                pregunta = new Pregunta(json.optJSONArray("preguntas_prueba").optJSONObject(i));
                this.preguntas_prueba.add(pregunta);
            }

            this.preguntas_finales = new ArrayList<Pregunta>();
            for (i = 0; json.optJSONArray("preguntas_finales") != null && i < json.optJSONArray("preguntas_finales").length(); i++) {
                pregunta = new Pregunta(json.optJSONArray("preguntas_finales").optJSONObject(i));
                this.preguntas_finales.add(pregunta);
            }

        } catch (Exception e){
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public ArrayList<Pregunta> getPreguntas_acceso() {
        return preguntas_acceso;
    }

    public void setPreguntas_acceso(ArrayList<Pregunta> preguntas_acceso) {
        this.preguntas_acceso = preguntas_acceso;
    }

    public ArrayList<Pregunta> getPreguntas_prueba() {
        return preguntas_prueba;
    }

    public void setPreguntas_prueba(ArrayList<Pregunta> preguntas_prueba) {
        this.preguntas_prueba = preguntas_prueba;
    }

    public int getPuntos_minimos() {
        return puntos_minimos;
    }

    public void setPuntos_minimos(int puntos_minimos) {
        this.puntos_minimos = puntos_minimos;
    }

    public String getEnlace_video_final() {
        return enlace_video_final;
    }

    public void setEnlace_video_final(String enlace_video_final) {
        this.enlace_video_final = enlace_video_final;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public ArrayList<Pregunta> getPreguntas_finales() {
        return preguntas_finales;
    }

    public void setPreguntas_finales(ArrayList<Pregunta> preguntas_finales) {
        this.preguntas_finales = preguntas_finales;
    }

    public int getRealizada() {
        return realizada;
    }

    public void setRealizada(int realizada) {
        this.realizada = realizada;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    /**
     * Writes unsuffixed keys, which is the layout loadFromJson reads, with each question as its
     * Pregunta.toJson object. Exceptions are swallowed and the object is returned with whatever
     * was put before the failure. For example, a NaN latitud or longitud makes put throw, so every
     * key from that point on is missing.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("nombre", this.nombre);
            json.put("descripcion", this.descripcion);
            json.put("imagen", this.imagen);
            json.put("puntos_minimos", this.puntos_minimos);
            json.put("enlace_video_final", this.enlace_video_final);
            json.put("latitud", this.latitud);
            json.put("longitud", this.longitud);
            json.put("realizada", this.realizada);
            json.put("tiempo", this.tiempo);

            // The lists are written in the order loadFromJson reads them. A null list throws here
            // and leaves out that list and every list after it.
            JSONArray jsonpreguntasacceso = new JSONArray();
            for (Pregunta pregunta : this.preguntas_acceso) {
                jsonpreguntasacceso.put(pregunta.toJson());
            }
            json.put("preguntas_acceso", jsonpreguntasacceso);

            JSONArray jsonpreguntasprueba = new JSONArray();
            for (Pregunta pregunta : this.preguntas_prueba) {
                jsonpreguntasprueba.put(pregunta.toJson());
            }
            json.put("preguntas_prueba", jsonpreguntasprueba);

            JSONArray jsonpreguntasfinales = new JSONArray();
            for (Pregunta pregunta : this.preguntas_finales) {
                jsonpreguntasfinales.put(pregunta.toJson());
            }
            json.put("preguntas_finales", jsonpreguntasfinales);
        } catch (Exception ex) {

        }

        return json;
    }

    /**
     * Reads the unsuffixed layout that toJson writes. For a missing key, optInt without a default
     * gives 0, optString gives an empty string and optDouble gives NaN, which a later toJson can't
     * write.
     */
    public void loadFromJson(JSONObject json) {
        try {
            this.id = json.optInt("id");
            this.nombre = json.optString("nombre");
            this.descripcion = json.optString("descripcion");
            this.imagen = json.optString("imagen");
            this.puntos_minimos = json.optInt("puntos_minimos");
            this.latitud = json.optDouble("latitud");
            this.longitud = json.optDouble("longitud");
            this.realizada = json.optInt("realizada");
            this.tiempo = json.optString("tiempo");

            this.preguntas_acceso = new ArrayList<Pregunta>();
            Pregunta pregunta;
            int i;

            // Unlike the constructor's loops, this loop has no null check. A missing
            // "preguntas_acceso" array throws a NullPointerException, which is printed, and
            // preguntas_prueba and preguntas_finales then keep the values they had before the
            // call.
            for (i = 0; i < json.optJSONArray("preguntas_acceso").length(); i++) {
                pregunta = new Pregunta();
                // Each question is rebuilt with Pregunta.loadFromJson, so its realizada and nested
                // final clue are restored as toJson stored them.
                pregunta.loadFromJson(json.optJSONArray("preguntas_acceso").optJSONObject(i));
                this.preguntas_acceso.add(pregunta);
            }

            this.preguntas_prueba = new ArrayList<Pregunta>();
            for (i = 0; i < json.optJSONArray("preguntas_prueba").length(); i++) {
                pregunta = new Pregunta();
                pregunta.loadFromJson(json.optJSONArray("preguntas_prueba").optJSONObject(i));
                this.preguntas_prueba.add(pregunta);
            }

            this.preguntas_finales = new ArrayList<Pregunta>();
            for (i = 0; i < json.optJSONArray("preguntas_finales").length(); i++) {
                pregunta = new Pregunta();
                pregunta.loadFromJson(json.optJSONArray("preguntas_finales").optJSONObject(i));
                this.preguntas_finales.add(pregunta);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
