/*
 * Feeds a pager with one page per Juego, each showing its name, an optional image fetched with
 * Picasso and a button that starts that game through IntroActions. The pager builds and attaches
 * pages with instantiateItem and detaches them with destroyItem. The returned page view doubles as
 * the key that isViewFromObject matches.
 */
package com.syvilor.buskalo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvilor.buskalo.R;
import com.syvilor.buskalo.actions.IntroActions;
import com.syvilor.buskalo.models.Juego;
import com.syvilor.buskalo.utils.Config;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class JuegosPreviewAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<Juego> ljuegos;

	public JuegosPreviewAdapter(Context context, ArrayList<Juego> ljuegos) {
		mContext = context;
		this.ljuegos = ljuegos;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, final int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.previewjuego, collection, false);
	   
		TextView lbnombre = (TextView) layout.findViewById(R.id.lbnombre);
		lbnombre.setText(ljuegos.get(position).getNombre());
		
		ImageView imagen = (ImageView) layout.findViewById(R.id.imagen);
		// A null or empty image name skips the load, leaving the view as the layout defines it.
		// Otherwise the current time is added as a query, e.g. "a.png" becomes urlmedia +
		// "a.png?123456", so each load asks Picasso for a different URL. RGB_565 decodes without
		// alpha at two bytes per pixel.
		if (ljuegos.get(position).getImagen() != null && !ljuegos.get(position).getImagen().equals(""))
		Picasso.with(mContext)
				.load(Config.urlmedia + ljuegos.get(position).getImagen() + "?" + new Date().getTime())
				.config(Bitmap.Config.RGB_565)
				.into(imagen);
		
		Button btjugar = (Button) layout.findViewById(R.id.btjugar);
		btjugar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The game is looked up by position when the button is tapped, not when the page
				// is built, and each tap makes a new IntroActions.
				IntroActions ia = new IntroActions(mContext);
				ia.cargarJuego(ljuegos.get(position));
			}
		});
		
		// The page is inflated unattached and added here, because PagerAdapter leaves attaching to
		// the adapter.
		collection.addView(layout);
		
		return layout;
	}
	
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}
	
	@Override
	public int getCount() {
		if (ljuegos != null && ljuegos.size() > 0) {
			return ljuegos.size();
		}
		else return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged rebuilds all pages.
        return POSITION_NONE;
    }
}
