/*
 * Holds one question with its answer, options, scoring values, images, clues and a final clue, and
 * converts it to and from two JSON layouts. The JSONObject constructor reads a layout where the
 * final clue sits in flat "_resultado" keys and "<br>" marks line breaks, and it starts realizada
 * at 0. toJson writes a second layout with the final clue nested under "pista_final" and realizada
 * included. loadFromJson reads exactly that second layout back. Both readers hand each element of
 * "pistas" to Pista and the final clue to PistaFinal, so those classes must read what their own
 * toJson writes.
 */
package com.syvilor.buskalo.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pregunta {

    private int id;
    private String pregunta;
    private int tipo_pregunta;
    private int tipo_respuesta;
    private String enlace;
    private String enlace2;
    private String imagen;
    private String respuesta;
    /**
     * On both JSON paths this comes from one comma-separated string, so a missing key gives a list
     * holding a single empty string rather than an empty list.
     */
    private ArrayList<String> opciones;
    private int puntos_acierto;
    private int puntos_fallo;
    private int puntos_saltar;
    private int orden;
    private int ultima;
    private ArrayList<Pista> pistas;
    private int tipo_resultado;
    /**
     * The JSONObject constructor resets this to 0; only the toJson and loadFromJson pair keeps its
     * value.
     */
    private int realizada;
    private int dapista;
    private int afectatiempo;
    private String imagenr1;
    private String imagenr2;
    private String imagenr3;
    private String imagenr4;
    private int lanza;

    /**
     * The JSONObject constructor builds this from the flat "_resultado" keys, while loadFromJson
     * builds it from the nested "pista_final" object.
     */
    private PistaFinal pista_final;

    /**
     * Starts each field at 0, an empty string or an empty collection, except enlace2 and lanza,
     * which keep their Java defaults of null and 0.
     */
    public Pregunta() {
        this.id = 0;
        this.pregunta = "";
        this.tipo_pregunta = 0;
        this.tipo_respuesta = 0;
        this.enlace = "";
        this.imagen = "";
        this.respuesta = "";
        this.opciones = new ArrayList<String>();
        this.puntos_acierto = 0;
        this.puntos_fallo = 0;
        this.puntos_saltar = 0;
        this.orden = 0;
        this.ultima = 0;
        this.pistas = new ArrayList<Pista>();
        this.tipo_resultado = 0;
        this.realizada = 0;
        this.dapista = 0;
        this.afectatiempo = 0;
        this.imagenr1 = "";
        this.imagenr2 = "";
        this.imagenr3 = "";
        this.imagenr4 = "";
        this.pista_final = new PistaFinal();
    }

    /**
     * Reads a question from the flat layout and turns each "<br>" in the question, answer and
     * final-clue text into a newline. The opt getters give 0 or an empty string for absent keys
     * instead of throwing. An exception is printed and skips the remaining assignments, so those
     * fields keep Java defaults (null or 0) and the partly filled object is still returned.
     */
    public Pregunta(JSONObject json){
        try {
            this.id = json.optInt("id");
            this.pregunta = json.optString("pregunta");
            this.pregunta = this.pregunta.replace("<br>", "\n");
            this.tipo_pregunta = json.optInt("tipo_pregunta", 0);
            this.tipo_respuesta = json.optInt("tipo_respuesta", 0);
            this.enlace = json.optString("enlace");
            this.enlace2 = json.optString("enlace2", "");
            this.imagen = json.optString("imagen");
            this.respuesta = json.optString("respuesta");
            this.respuesta = this.respuesta.replace("<br>", "\n");
            // Splits the options on commas, so "Madrid,Roma,París" gives three entries. A missing
            // key gives "" and a one-element list. split drops trailing empty parts, so "a,b,"
            // gives two entries.
            this.opciones = new ArrayList<String>(Arrays.asList(json.optString("opciones").split(",")));
            this.puntos_acierto = json.optInt("puntos_acierto", 0);
            this.puntos_fallo = json.optInt("puntos_fallo", 0);
            this.puntos_saltar = json.optInt("puntos_saltar", 0);
            this.orden = json.optInt("orden", 0);
            this.dapista = json.optInt("dapista", 0);
            this.ultima = json.optInt("ultima", 0);
            this.lanza = json.optInt("lanza", 0);
            // The JSON key is "afecta_tiempo" with an underscore; toJson and loadFromJson use the
            // same key.
            this.afectatiempo = json.optInt("afecta_tiempo", 0);
            this.tipo_resultado = json.optInt("tipo_resultado", 0);
            this.imagenr1 = json.optString("imagenr1");
            this.imagenr2 = json.optString("imagenr2");
            this.imagenr3 = json.optString("imagenr3");
            this.imagenr4 = json.optString("imagenr4");
            // This layout doesn't carry realizada, so each question built here starts at 0.
            this.realizada = 0;

            this.pistas = new ArrayList<Pista>();
            Pista pista;

            // Without a "pistas" array the list stays empty and the final clue is still read.
            for (int i = 0; json.optJSONArray("pistas") != null && i < json.optJSONArray("pistas").length(); i++) {
                // Each element goes through Pista's own JSONObject constructor, the flat-layout
                // counterpart of the Pista.loadFromJson call used in loadFromJson.
                pista = new Pista(json.optJSONArray("pistas").optJSONObject(i));
                this.pistas.add(pista);
            }

            // The final clue comes from four flat keys on the question itself, and its text gets
            // the same "<br>" conversion as the question and answer.
            this.pista_final = new PistaFinal();
            this.pista_final.setImagen(json.optString("imagen_resultado"));
            this.pista_final.setEnlace(json.optString("enlace_resultado"));
            this.pista_final.setPista(json.optString("texto_resultado").replace("<br>", "\n"));
            this.pista_final.setTipo_pista(json.optInt("tipo_pista_resultado", 0));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public int getTipo_pregunta() {
        return tipo_pregunta;
    }

    public void setTipo_pregunta(int tipo_pregunta) {
        this.tipo_pregunta = tipo_pregunta;
    }

    public int getTipo_respuesta() {
        return tipo_respuesta;
    }

    public void setTipo_respuesta(int tipo_respuesta) {
        this.tipo_respuesta = tipo_respuesta;
    }

    public String getEnlace() {
        return enlace;
    }

    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public ArrayList<String> getOpciones() {
        return opciones;
    }

    public void setOpciones(ArrayList<String> opciones) {
        this.opciones = opciones;
    }

    public int getPuntos_acierto() {
        return puntos_acierto;
    }

    public void setPuntos_acierto(int puntos_acierto) {
        this.puntos_acierto = puntos_acierto;
    }

    public int getPuntos_fallo() {
        return puntos_fallo;
    }

    public void setPuntos_fallo(int puntos_fallo) {
        this.puntos_fallo = puntos_fallo;
    }

    public int getPuntos_saltar() {
        return puntos_saltar;
    }

    public void setPuntos_saltar(int puntos_saltar) {
        this.puntos_saltar = puntos_saltar;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getUltima() {
        return ultima;
    }

    public void setUltima(int ultima) {
        this.ultima = ultima;
    }

    public ArrayList<Pista> getPistas() {
        return pistas;
    }

    public void setPistas(ArrayList<Pista> pistas) {
        this.pistas = pistas;
    }

    public int getTipo_resultado() {
        return tipo_resultado;
    }

    public void setTipo_resultado(int tipo_resultado) {
        this.tipo_resultado = tipo_resultado;
    }

    public PistaFinal getPista_final() {
        return pista_final;
    }

    public void setPista_final(PistaFinal pista_final) {
        this.pista_final = pista_final;
    }

    public int getRealizada() {
        return realizada;
    }

    public void setRealizada(int realizada) {
        this.realizada = realizada;
    }

    public int getDapista() {
        return dapista;
    }

    public void setDapista(int dapista) {
        this.dapista = dapista;
    }

    public String getEnlace2() {
        return enlace2;
    }

    public void setEnlace2(String enlace2) {
        this.enlace2 = enlace2;
    }

    public int getLanza() {
        return lanza;
    }

    public void setLanza(int lanza) {
        this.lanza = lanza;
    }

    public int getAfectatiempo() {
        return afectatiempo;
    }

    public void setAfectatiempo(int afectatiempo) {
        this.afectatiempo = afectatiempo;
    }

    public String getImagenr1() {
        return imagenr1;
    }

    public void setImagenr1(String imagenr1) {
        this.imagenr1 = imagenr1;
    }

    public String getImagenr2() {
        return imagenr2;
    }

    public void setImagenr2(String imagenr2) {
        this.imagenr2 = imagenr2;
    }

    public String getImagenr3() {
        return imagenr3;
    }

    public void setImagenr3(String imagenr3) {
        this.imagenr3 = imagenr3;
    }

    public String getImagenr4() {
        return imagenr4;
    }

    public void setImagenr4(String imagenr4) {
        this.imagenr4 = imagenr4;
    }

    /**
     * Writes the nested layout that loadFromJson reads. realizada is included, the final clue goes
     * under "pista_final" through PistaFinal.toJson, and newlines are stored as they are instead
     * of being turned back into "<br>". Any exception is swallowed and the keys put so far are
     * returned. For example, a null pistas list ends the method before "pistas" is written.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("pregunta", this.pregunta);
            json.put("tipo_pregunta", this.tipo_pregunta);
            json.put("tipo_respuesta", this.tipo_respuesta);
            json.put("enlace", this.enlace);
            json.put("enlace2", this.enlace2);
            json.put("imagen", this.imagen);
            json.put("respuesta", this.respuesta);
            // Joins the options into one string that loadFromJson splits again. The list survives
            // the round trip only when no option contains a comma: ["a","b,c"] comes back as three
            // entries.
            json.put("opciones", TextUtils.join(",", this.opciones));
            json.put("puntos_acierto", this.puntos_acierto);
            json.put("puntos_fallo", this.puntos_fallo);
            json.put("puntos_saltar", this.puntos_saltar);
            json.put("orden", this.orden);
            json.put("ultima", this.ultima);
            json.put("tipo_resultado", this.tipo_resultado);
            // This layout carries realizada, which loadFromJson restores and the JSONObject
            // constructor never reads.
            json.put("realizada", this.realizada);
            json.put("dapista", this.dapista);
            json.put("lanza", this.lanza);
            json.put("afecta_tiempo", this.afectatiempo);
            json.put("imagenr1", this.imagenr1);
            json.put("imagenr2", this.imagenr2);
            json.put("imagenr3", this.imagenr3);
            json.put("imagenr4", this.imagenr4);
            // pista_final is never null once built by a constructor or loadFromJson.
            json.put("pista_final", this.pista_final.toJson());

            // Each clue is written with Pista.toJson so that loadFromJson can rebuild it with
            // Pista.loadFromJson.
            JSONArray jsonpistas = new JSONArray();
            for (Pista pista : this.pistas) {
                jsonpistas.put(pista.toJson());
            }

            json.put("pistas", jsonpistas);
        } catch (Exception ex) {

        }

        return json;
    }

    /**
     * Rebuilds a question from toJson output, replacing each scalar field, both lists and the
     * final clue. There is no "<br>" conversion because toJson already stored real newlines. On an
     * exception the message is printed, and fields not yet reached keep the values they had before
     * the call.
     */
    public void loadFromJson(JSONObject json) {
        try {
            this.id = json.optInt("id");
            this.pregunta = json.optString("pregunta");
            this.tipo_pregunta = json.optInt("tipo_pregunta", 0);
            this.tipo_respuesta = json.optInt("tipo_respuesta", 0);
            this.enlace = json.optString("enlace");
            // optString without a default already returns an empty string for a missing key, the
            // same result as the constructor's explicit "".
            this.enlace2 = json.optString("enlace2");
            this.imagen = json.optString("imagen");
            this.respuesta = json.optString("respuesta");
            // The splitting is the same as in the constructor: a missing key leaves one
            // empty-string option, and trailing empty parts are dropped.
            this.opciones = new ArrayList<String>(Arrays.asList(json.optString("opciones").split(",")));
            this.puntos_acierto = json.optInt("puntos_acierto", 0);
            this.puntos_fallo = json.optInt("puntos_fallo", 0);
            this.puntos_saltar = json.optInt("puntos_saltar", 0);
            this.orden = json.optInt("orden", 0);
            this.ultima = json.optInt("ultima", 0);
            this.tipo_resultado = json.optInt("tipo_resultado", 0);
            // Unlike the constructor, this restores the stored realizada instead of resetting it.
            this.realizada = json.optInt("realizada", 0);
            this.dapista = json.optInt("dapista", 0);
            this.lanza = json.optInt("lanza", 0);
            this.afectatiempo = json.optInt("afecta_tiempo", 0);
            this.imagenr1 = json.optString("imagenr1");
            this.imagenr2 = json.optString("imagenr2");
            this.imagenr3 = json.optString("imagenr3");
            this.imagenr4 = json.optString("imagenr4");

            this.pistas = new ArrayList<Pista>();
            Pista pista;

            // As in the constructor, a missing "pistas" array leaves the list empty and
            // pista_final is still read.
            for (int i = 0; json.optJSONArray("pistas") != null && i < json.optJSONArray("pistas").length(); i++) {
                // Each clue is rebuilt with the no-argument constructor plus loadFromJson, which
                // matches the nested form Pista.toJson wrote.
                pista = new Pista();
                pista.loadFromJson(json.optJSONArray("pistas").optJSONObject(i));
                this.pistas.add(pista);
            }

            // A fresh PistaFinal replaces the old one, and it reads the nested object toJson wrote
            // rather than the flat "_resultado" keys.
            this.pista_final = new PistaFinal();
            this.pista_final.loadFromJson(json.optJSONObject("pista_final"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
