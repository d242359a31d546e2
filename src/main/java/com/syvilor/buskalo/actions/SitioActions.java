/*
 * Tracks the selected site and the selected mission in the same way. Each is cached in a Globals
 * field and saved as an id in its own int preference, "sitiosel" or "misionsel". The getters
 * rebuild the selection by finding that id among the given game's sites. Site and mission
 * selections are stored separately, so setting one does not change the other.
 */
package com.syvilor.buskalo.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.models.Sitio;
import com.syvilor.buskalo.utils.Globals;
import com.syvilor.buskalo.utils.Utils;

import java.util.Iterator;

public class SitioActions {

	Context context;
	
	public SitioActions(Context context)
	{
		this.context=context;
	}

	/**
	 * A cached site is returned without checking it against juego, so juego is used only when the
	 * cache is empty. In that case a saved id must exist and juego must be non-null.
	 */
	public Sitio getSitioSel(Juego juego) {
		Sitio sitio=null;
		
		if (Globals.sitiosel!=null)
		{
			return Globals.sitiosel;
		}
		else
		{
		
			SharedPreferences prefs=Utils.getPrefereces(context);
			int codsitio=prefs.getInt("sitiosel", -1);
		
			if (codsitio>=0)
			{
					
				// Linear search by id; the first match is cached and returned. When no site
				// matches, the result is null and the cache stays empty.
				Iterator<Sitio> itsitios=juego.getSitios().iterator();
				while (itsitios.hasNext())
				{
					sitio=itsitios.next();
					if (sitio.getId()==codsitio)
					{
						Globals.sitiosel=sitio;
						return sitio;
					}
				}
				
			}
		}
		return null;
	}


	/**
	 * Null leaves the current selection unchanged. commit stores the id synchronously before the
	 * cache is set.
	 */
	public void setSitioSel(Sitio sitio) {
		
		if (sitio!=null)
		{
		
			SharedPreferences prefs=Utils.getPrefereces(context);
			SharedPreferences.Editor edit=prefs.edit();
			edit.putInt("sitiosel", sitio.getId());
			edit.commit();
			
			Globals.sitiosel=sitio;
			
		}

	}
	
	/**
	 * Works like getSitioSel, but uses the "misionsel" preference and the Globals.misionsel cache.
	 */
	public Sitio getMisionSel(Juego juego) {
		Sitio sitio=null;
		
		if (Globals.misionsel!=null)
		{
			return Globals.misionsel;
		}
		else
		{
		
			SharedPreferences prefs=Utils.getPrefereces(context);
			int codsitio=prefs.getInt("misionsel", -1);
		
			if (codsitio>=0)
			{
					
				Iterator<Sitio> itsitios=juego.getSitios().iterator();
				while (itsitios.hasNext())
				{
					sitio=itsitios.next();
					if (sitio.getId()==codsitio)
					{
						Globals.misionsel=sitio;
						return sitio;
					}
				}
				
			}
		}
		return null;
	}


	public void setMisionSel(Sitio sitio) {
		
		if (sitio!=null)
		{
		
			SharedPreferences prefs=Utils.getPrefereces(context);
			SharedPreferences.Editor edit=prefs.edit();
			edit.putInt("misionsel", sitio.getId());
			edit.commit();
			
			Globals.misionsel=sitio;
			
		}

	}

	
}
