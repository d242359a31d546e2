/*
 * Stores Juego objects in the juegos table of the buskalo.sqlite database and reads them back, one
 * row per game: id, codigo, validez as a yyyy-MM-dd HH:mm:ss string, and datos holding the game's
 * JSON. Every public method follows the same order: take the shared Globals.databaselocked flag
 * through bloquear, build a DataBaseHelper, call createDataBase then openDataBase, run one
 * statement, close the database and helper, and clear the flag. The flag is the only state the
 * methods share, so each exit path must clear it, or every later call spins forever in bloquear.
 */
package com.syvilor.buskalo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Globals;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class DBJuegos {
	/**
	 * Context handed to each DataBaseHelper the methods build; nothing else reads it.
	 */
	Context context;
	public DBJuegos(Context context){
		this.context=context;
	}

	/**
	 * Waits until no other caller holds the database and takes it. Checking and taking the flag
	 * are one step, so two callers can't both pass.
	 */
	private static void bloquear(){
		while (true) {
			synchronized (DBJuegos.class) {
				if (!Globals.databaselocked) {
					Globals.databaselocked=true;
					return;
				}
			}
			Thread.yield();
		}
	}
	/**
	 * Inserts one row built from juego and returns the same object. The result of insert is not
	 * checked and exceptions in the insert block are caught, so the caller gets juego back whether
	 * or not a row was written.
	 */
	public Juego crear(Juego juego){
		// Callers wait here until the shared flag is clear, then take it. Each return and each
		// rethrow in this method clears it first, so the next caller's wait can end.
		bloquear();
		SQLiteDatabase db=null;
		DataBaseHelper myDbHelper = new DataBaseHelper(context,"buskalo.sqlite");
 
 	try {
 		myDbHelper.createDataBase();
 	} catch (IOException ioe) {
 			Globals.databaselocked=false;
 		throw new Error("Unable to create database");
 	}
 
 	try {
 		myDbHelper.openDataBase();		
 	}catch(SQLException sqle){
 		Globals.databaselocked=false;
 		throw sqle;
 	}
 	
 	try {
 		
 		db = myDbHelper.getWritableDatabase();
 		SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
 		ContentValues nuevo = new ContentValues();
 		nuevo.put("id", juego.getId());
		nuevo.put("codigo", juego.getCodigo());
		// A null validez leaves the key out of the values, so this call writes no validez for the
		// row.
		if (juego.getValidez() != null)
			nuevo.put("validez", formater.format(juego.getValidez()));
		nuevo.put("datos", juego.toJson().toString());
		db.insert("juegos", null, nuevo);
		db.close();
		myDbHelper.close();
 	}catch (Exception e) {
 		if (db!=null)
 			db.close();
 		myDbHelper.close();
 		Globals.databaselocked=false;
	}
		Globals.databaselocked=false;
		return juego;

	}
	
	/**
	 * Returns a Juego for id and never null. With no matching row the loop is skipped and the
	 * caller gets a fresh Juego with default fields. With several rows the same object is
	 * overwritten each pass, so the last row read wins.
	 */
	public Juego leer(int id){
		bloquear();
		DataBaseHelper myDbHelper = new DataBaseHelper(context,"buskalo.sqlite");
		 
	 	try {
	 		myDbHelper.createDataBase();
	 	} catch (IOException ioe) {
	 			Globals.databaselocked=false;
	 		throw new Error("Unable to create database");
	 	}
	 
	 	try {
	 		myDbHelper.openDataBase();		
	 	}catch(SQLException sqle){
	 		Globals.databaselocked=false;
	 		throw sqle;
	 	}
	 	SQLiteDatabase db = myDbHelper.getReadableDatabase();
		String[] cols = { "id", "codigo", "validez", "datos" };
		// id is an int, so the filter is plain text; for example, id 7 gives "id = 7".
		String filtro = "id = " + id;
		Cursor c = db.query("juegos", cols, filtro,
				null, null, null, null);
		// On an empty result moveToFirst leaves the cursor past the end, so isAfterLast is already
		// true and the loop body never runs.
		c.moveToFirst();
		Juego juego = new Juego();
		SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    while (c.isAfterLast() == false) {

	    	juego.setId(c.getInt(0));
	    	juego.setCodigo(c.getString(1));	
	    	// A NULL or wrongly formatted validez makes parse throw; the exception is ignored and
	    	// validez keeps its earlier value.
	    	try {
	    	juego.setValidez(formater.parse(c.getString(2)));
	    	} catch (Exception e){}
	    	try {
			// Missing or malformed JSON in datos is ignored, leaving only the values set from the
			// columns.
			juego.loadFromJson(new JSONObject(c.getString(3)));
	    	} catch (Exception e){}
	 			c.moveToNext();
		}
	    c.close();
	    db.close();
	    myDbHelper.close();
	    Globals.databaselocked=false;
	    return juego;
	}
	
	/**
	 * Reads every row, since the filter is null, into a new list with one fresh Juego per row. An
	 * empty table gives an empty list, not null.
	 */
	public ArrayList<Juego> selectAll(){
		bloquear();
		DataBaseHelper myDbHelper = new DataBaseHelper(context,"buskalo.sqlite");
		 
	 	try {
	 		myDbHelper.createDataBase();
	 	} catch (IOException ioe) {
	 			Globals.databaselocked=false;
	 		throw new Error("Unable to create database");
	 	}
	 
	 	try {
	 		myDbHelper.openDataBase();		
	 	}catch(SQLException sqle){
	 		Globals.databaselocked=false;
	 		throw sqle;
	 	}
	 	SQLiteDatabase db = myDbHelper.getReadableDatabase();
		String[] cols = { "id", "codigo", "validez", "datos" };
		String filtro = null;
		Cursor c = db.query("juegos", cols, filtro,
				null, null, null, null);
		c.moveToFirst();
		ArrayList<Juego> ljuegos = new ArrayList<Juego>();
		SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    while (c.isAfterLast() == false) {
	    	Juego juego = new Juego();
	    	juego.setId(c.getInt(0));
	    	juego.setCodigo(c.getString(1));	
	    	try {
	    	juego.setValidez(formater.parse(c.getString(2)));
	    	} catch (Exception e){}
	    	try {
			juego.loadFromJson(new JSONObject(c.getString(3)));
	    	} catch (Exception e){}
	    	// Advancing the cursor before add does no harm, because juego is already filled and
	    	// the cursor is not read again for it.
	    	c.moveToNext();
	    	ljuegos.add(juego);
		}
	    c.close();
	    db.close();
		myDbHelper.close();
		Globals.databaselocked=false;
	    return ljuegos;
	}
	
	/**
	 * Same as selectAll but keeps only rows where SQLite finds codigo > 0; for example, a row with
	 * codigo 5 is kept and one with 0 is dropped.
	 */
	public ArrayList<Juego> selectAllCodigo(){
		bloquear();
		DataBaseHelper myDbHelper = new DataBaseHelper(context,"buskalo.sqlite");
		 
	 	try {
	 		myDbHelper.createDataBase();
	 	} catch (IOException ioe) {
	 			Globals.databaselocked=false;
	 		throw new Error("Unable to create database");
	 	}
	 
	 	try {
	 		myDbHelper.openDataBase();		
	 	}catch(SQLException sqle){
	 		Globals.databaselocked=false;
	 		throw sqle;
	 	}
	 	SQLiteDatabase db = myDbHelper.getReadableDatabase();
		String[] cols = { "id", "codigo", "validez", "datos" };
		String filtro = "codigo>0";
		Cursor c = db.query("juegos", cols, filtro,
				null, null, null, null);
		c.moveToFirst();
		ArrayList<Juego> ljuegos = new ArrayList<Juego>();
		SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    while (c.isAfterLast() == false) {
	    	Juego juego = new Juego();
	    	juego.setId(c.getInt(0));
	    	juego.setCodigo(c.getString(1));	
	    	try {
	    	juego.setValidez(formater.parse(c.getString(2)));
	    	} catch (Exception e){}
	    	try {
			juego.loadFromJson(new JSONObject(c.getString(3)));
	    	} catch (Exception e){}
	    	c.moveToNext();
	    	ljuegos.add(juego);
		}
	    c.close();
	    db.close();
		myDbHelper.close();
		Globals.databaselocked=false;
	    return ljuegos;
	}
	
	/**
	 * Rewrites datos, codigo and validez of the row whose id equals juego's id. Nothing changes if
	 * no row matches, and errors are printed rather than thrown to the caller.
	 */
	public void actualizar(Juego juego){
		bloquear();
		
		DataBaseHelper myDbHelper = new DataBaseHelper(context,"buskalo.sqlite");
			 
		 	try {
		 		myDbHelper.createDataBase();
		 	} catch (IOException ioe) {
		 			Globals.databaselocked=false;
		 		throw new Error("Unable to create database");
		 	}
		 
		 	try {
		 		myDbHelper.openDataBase();		
		 	}catch(SQLException sqle){
		 		
		 		Globals.databaselocked=false;
		 		throw sqle;
		 	}
		 	SQLiteDatabase db = myDbHelper.getWritableDatabase();
		 	
			try {
				try {
					SimpleDateFormat  formater=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					// datos is placed inside single quotes, so each ' is doubled: it's becomes
					// 'it''s'. codigo goes through the ? binding as its string form. A null
					// validez makes format throw, and the inner catch prints that error.
					db.execSQL("UPDATE juegos SET datos='"+juego.toJson().toString().replace("'","''")+"',codigo=?,validez='"+formater.format(juego.getValidez())+"' WHERE id = "+juego.getId(),
							new Object[] { String.valueOf(juego.getCodigo()) });
				}catch(Exception e)
				{
					Globals.databaselocked=false;
					db.close();
		    		myDbHelper.close();
		    		
		    		System.out.println(e.getMessage());
				}
				
				db.close();
	    		myDbHelper.close();
			}catch(Exception e)
			{
				System.out.println(e.getMessage());
				Globals.databaselocked=false;
				db.close();
	    		myDbHelper.close();
			}
			
			Globals.databaselocked=false;

	}
	
	public void eliminarAll(){
		bloquear();
		DataBaseHelper myDbHelper = new DataBaseHelper(context,"buskalo.sqlite");
			 
		 	try {
		 		myDbHelper.createDataBase();
		 	} catch (IOException ioe) {
		 			Globals.databaselocked=false;
		 		throw new Error("Unable to create database");
		 	}
		 
		 	try {
		 		myDbHelper.openDataBase();		
		 	}catch(SQLException sqle){
		 		Globals.databaselocked=false;
		 		throw sqle;
		 	}
		 	try{
		 	SQLiteDatabase db = myDbHelper.getWritableDatabase();
		 	
		 	// A null where clause makes delete remove every row of juegos; the table itself stays.
		 	db.delete("juegos", null, null);
		 	db.close();
    		myDbHelper.close();
		 	} catch(Exception e)
		 	{
		 		Globals.databaselocked=false;
		 		System.out.println(e.getMessage());
		 		myDbHelper.close();
		 	}
		 	
		 	Globals.databaselocked=false;
	}
	
	public void eliminar(Juego juego){
		bloquear();
		DataBaseHelper myDbHelper = new DataBaseHelper(context,"buskalo.sqlite");
			 
		 	try {
		 		myDbHelper.createDataBase();
		 	} catch (IOException ioe) {
		 			Globals.databaselocked=false;
		 		throw new Error("Unable to create database");
		 	}
		 
		 	try {
		 		myDbHelper.openDataBase();		
		 	}catch(SQLException sqle){
		 		Globals.databaselocked=false;
		 		throw sqle;
		 	}
		 	try{
		 	SQLiteDatabase db = myDbHelper.getWritableDatabase();
		 	
		 	// Only rows with juego's id are removed; if none match, the table is unchanged.
		 	db.delete("juegos", "id="+juego.getId(), null);
		 	db.close();
    		myDbHelper.close();
		 	} catch(Exception e)
		 	{
		 		Globals.databaselocked=false;
		 		System.out.println(e.getMessage());
		 		myDbHelper.close();
		 	}
		 	
		 	Globals.databaselocked=false;
	}
}
