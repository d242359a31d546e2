/*
 * Holds a place with name, coordinates, image, description, type, a realizado value and a list of
 * Pregunta objects, and converts it to and from JSON. The JSONObject constructor and loadFromJson
 * both read a "preguntas" array without a null check. The constructor builds questions with
 * Pregunta's flat-layout constructor and sets realizado to 0. loadFromJson restores realizado and
 * rebuilds each question with Pregunta.loadFromJson from the form toJson writes.
 */
package com.syvilor.buskalo.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sitio {

    private int id;
    private String nombre;
    private double latitud;
    private double longitud;
    private String imagen;
    private String descripcion;
    private int tipo_sitio;
    private ArrayList<Pregunta> preguntas;
    private int realizado;

    /**
     * Leaves every field at its Java default, so preguntas is null until it is set or loaded.
     */
    public Sitio() {
    }

    /**
     * A missing "preguntas" array throws at length() and the exception is printed. The fields
     * before it are already set, and preguntas stays an empty list.
     */
    public Sitio(JSONObject json){
        try {
            this.id = json.optInt("id");
            this.nombre = json.optString("nombre");
            // A missing coordinate becomes 0, as JSON can't store the NaN toJson would meet.
            this.latitud = json.optDouble("latitud", 0.0);
            this.longitud = json.optDouble("longitud", 0.0);
            this.imagen = json.optString("imagen");
            this.descripcion = json.optString("descripcion");
            this.tipo_sitio = json.optInt("tipo_sitio", 0);
            // realizado isn't read on this path, so it starts at 0, as does realizada in each
            // Pregunta built below.
            this.realizado = 0;

            this.preguntas = new ArrayList<Pregunta>();
            Pregunta pregunta;

            for (int i = 0; i < json.optJSONArray("preguntas").length(); i++) {
                pregunta = new Pregunta(json.optJSONArray("preguntas").optJSONObject(i));
                this.preguntas.add(pregunta);
            }

        } catch (Exception e){
            System.out.println(e.getMessage());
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

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getTipo_sitio() {
        return tipo_sitio;
    }

    public void setTipo_sitio(int tipo_sitio) {
        this.tipo_sitio = tipo_sitio;
    }

    public ArrayList<Pregunta> getPreguntas() {
        return preguntas;
    }

    public void setPreguntas(ArrayList<Pregunta> preguntas) {
        this.preguntas = preguntas;
    }

    public int getRealizado() {
        return realizado;
    }

    public void setRealizado(int realizado) {
        this.realizado = realizado;
    }

    /**
     * put throws on a NaN coordinate, which the constructor doesn't give. A null preguntas list
     * stops it before "preguntas" is written.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("nombre", this.nombre);
            json.put("latitud", this.latitud);
            json.put("longitud", this.longitud);
            json.put("imagen", this.imagen);
            json.put("descripcion", this.descripcion);
            json.put("tipo_sitio", this.tipo_sitio);
            json.put("realizado", this.realizado);

            JSONArray jsonpreguntas = new JSONArray();
            // Each question is written in Pregunta.toJson's nested form, which loadFromJson reads
            // back.
            for (Pregunta pregunta : this.preguntas) {
                jsonpreguntas.put(pregunta.toJson());
            }

            json.put("preguntas", jsonpreguntas);
        } catch (Exception ex) {

        }

        return json;
    }

    /**
     * Reads the layout toJson writes, and here realizado is restored. optDouble without a default
     * gives NaN for a missing coordinate, and a later toJson then throws at latitud. A missing
     * "preguntas" array is printed as an exception and leaves an empty list.
     */
    public void loadFromJson(JSONObject json) {
        try {
            this.id = json.optInt("id");
            this.nombre = json.optString("nombre");
            this.latitud = json.optDouble("latitud");
            this.longitud = json.optDouble("longitud");
            this.imagen = json.optString("imagen");
            this.descripcion = json.optString("descripcion");
            this.tipo_sitio = json.optInt("tipo_sitio", 0);
            this.realizado = json.optInt("realizado", 0);

            this.preguntas = new ArrayList<Pregunta>();
            Pregunta pregunta;

            for (int i = 0; i < json.optJSONArray("preguntas").length(); i++) {
                pregunta = new Pregunta();
                // Questions are rebuilt with Pregunta.loadFromJson, which matches the nested form
                // Pregunta.toJson wrote, final clue included.
                pregunta.loadFromJson(json.optJSONArray("preguntas").optJSONObject(i));
                this.preguntas.add(pregunta);
            }

        } catch (Exception e){
            System.out.println(e.getMessage());
        }
    }

}
