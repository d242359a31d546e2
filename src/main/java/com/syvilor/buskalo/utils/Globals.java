/*
 * Holds process-wide state in static fields; none is initialized here, so each starts null or
 * false.
 */
package com.syvilor.buskalo.utils;

import android.location.Location;

import com.syvilor.buskalo.models.Competicion;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Pista;
import com.syvilor.buskalo.models.Pregunta;
import com.syvilor.buskalo.models.Sitio;

import java.util.ArrayList;

public class Globals {

    public static Location location;
    public static Sitio sitiosel;
    public static Sitio misionsel;
    public static Pregunta preguntasel;
    public static Pista pistasel;
    public static Juego juegosel;
    public static Juego juego;

    public static String error;
    /**
     * Volatile makes a write visible to other threads, but gives no mutual exclusion.
     */
    public static volatile boolean databaselocked;

    public static ArrayList<Competicion> lcompeticiones;
}
