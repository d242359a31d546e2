/*
 * Holds one competition's data, filled either through setters or from a JSONObject whose keys
 * match the field names. The JSON constructor reads every field except id, which stays 0 until
 * setId is called. It turns missing text into empty strings and missing numbers into 0, while the
 * empty constructor leaves the text fields null.
 */
package com.syvilor.buskalo.models;

import org.json.JSONObject;

public class Competicion {
	private int id;
	private String nombre;
	private int puntos;
	private String tiempo_grupal;
	/**
	 * Dates and times are kept as the raw strings from the JSON, not parsed.
	 */
	private String fecha_acaba;
	private String hora_registro;
	private int pruebas_realizadas;
	
	public Competicion(){
		
	}
	
	public Competicion(JSONObject value) {
		try {
			this.nombre = value.optString("nombre", "");
			// Each == null check keeps a text field at "" even if optString hands back null.
			if (nombre == null) this.nombre = "";
			this.puntos = value.optInt("puntos", 0);
			this.tiempo_grupal = value.optString("tiempo_grupal", "");
			if (tiempo_grupal == null) this.tiempo_grupal = "";
			this.fecha_acaba = value.optString("fecha_acaba", "");
			if (fecha_acaba == null) this.fecha_acaba = "";
			this.hora_registro = value.optString("hora_registro", "");
			if (hora_registro == null) this.hora_registro = "";
			this.pruebas_realizadas = value.optInt("pruebas_realizadas", 0);
			
		} catch (Exception e)
		{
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

	public int getPuntos() {
		return puntos;
	}

	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}

	public String getTiempo_grupal() {
		return tiempo_grupal;
	}

	public void setTiempo_grupal(String tiempo_grupal) {
		this.tiempo_grupal = tiempo_grupal;
	}

	public String getFecha_acaba() {
		return fecha_acaba;
	}

	public void setFecha_acaba(String fecha_acaba) {
		this.fecha_acaba = fecha_acaba;
	}

	public String getHora_registro() {
		return hora_registro;
	}

	public void setHora_registro(String hora_registro) {
		this.hora_registro = hora_registro;
	}

	public int getPruebas_realizadas() {
		return pruebas_realizadas;
	}

	public void setPruebas_realizadas(int pruebas_realizadas) {
		this.pruebas_realizadas = pruebas_realizadas;
	}
	
	
}
