/*
 * Feeds the activity-level spinner from three parallel string arrays. The names become
 * ArrayAdapter's items, and descriptions and days are read at the same position when a row is
 * filled. The closed spinner and its drop-down both go through getDropDownView, so they share one
 * row layout.
 */
package com.selledex.calculadorafitmacro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Activity levels for the spinner: each row, closed or in the drop-down, shows the level's name,
 * description and days.
 */
public class AdapterListaActividades extends ArrayAdapter<String> {

	private int layout;
	/**
	 * Each must be at least as long as the names, or filling that row throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] descripciones, dias;

	public AdapterListaActividades(Context context, int layout,
			String[] nombres, String[] descripciones, String[] dias) {
		super(context, layout, nombres);
		this.layout = layout;
		this.descripciones = descripciones;
		this.dias = dias;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getDropDownView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		// A recycled row is reused as is, and all three texts are overwritten below, so nothing
		// stale remains.
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		((TextView) fila.findViewById(R.id.nombre_actividad)).setText(getItem(position));
		((TextView) fila.findViewById(R.id.descripcion_actividad))
				.setText(descripciones[position]);
		((TextView) fila.findViewById(R.id.dias_actividad)).setText(dias[position]);
		return fila;
	}
}
