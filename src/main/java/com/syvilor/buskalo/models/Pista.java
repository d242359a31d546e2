/*
 * Holds one clue and converts it to and from JSON with keys named after its fields. The JSON
 * constructor and loadFromJson read the same keys, with missing ones giving "" or 0, but only the
 * constructor turns each <br> in pista into a newline. toJson writes every field, so toJson
 * followed by loadFromJson restores the same values when the text fields are non-null.
 */
package com.syvilor.buskalo.models;

import org.json.JSONObject;

public class Pista {
	private int id;
	private String pista;
	private int tipo_pista;
	private String enlace;
	private int orden;
	private String imagen;
	private int puntos;
	private int desbloqueada; 
	
	public Pista(){
		
	}
	public Pista(JSONObject value) {
		try {
			this.id = value.optInt("id");
			this.pista = value.optString("pista");
			// For example, "Go left<br>then up" becomes "Go left\nthen up". optString without a
			// default gives "" for a missing key, so replace still gets a string.
			this.pista=this.pista.replace("<br>", "\n");
			this.tipo_pista = value.optInt("tipo_pista", 0);
			this.enlace = value.optString("enlace");
			this.orden = value.optInt("orden",0);
			this.imagen = value.optString("imagen");
			this.puntos = value.optInt("puntos");
			this.desbloqueada = value.optInt("desbloqueada");
			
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
	public String getPista() {
		return pista;
	}
	public void setPista(String pista) {
		this.pista = pista;
	}
	public int getTipo_pista() {
		return tipo_pista;
	}
	public void setTipo_pista(int tipo_pista) {
		this.tipo_pista = tipo_pista;
	}
	public String getEnlace() {
		return enlace;
	}
	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}

	public int getDesbloqueada() {
		return desbloqueada;
	}
	public void setDesbloqueada(int desbloqueada) {
		this.desbloqueada = desbloqueada;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public int getPuntos() {
		return puntos;
	}
	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}
	
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		try{
			json.put("id", this.id);
			json.put("pista", this.pista);
			json.put("tipo_pista", this.tipo_pista);
			json.put("enlace", this.enlace);
			json.put("orden", this.orden);
			json.put("puntos", this.puntos);
			json.put("desbloqueada", this.desbloqueada);
			json.put("imagen", this.imagen);
		}catch(Exception e){}
		
		return json;
	}
	
	/**
	 * Overwrites every field from json and, unlike the constructor, leaves <br> in pista as it is.
	 * Missing keys reset fields to "" or 0 rather than keeping their old values.
	 */
	public void loadFromJson(JSONObject json){
		try {
			this.id = json.optInt("id");
			this.pista = json.optString("pista");
			this.tipo_pista = json.optInt("tipo_pista", 0);
			this.enlace = json.optString("enlace");
			this.orden = json.optInt("orden",0);
			this.puntos = json.optInt("puntos", 0);
			this.desbloqueada = json.optInt("desbloqueada", 0);
			this.imagen = json.optString("imagen");
			
		} catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
	}
}
