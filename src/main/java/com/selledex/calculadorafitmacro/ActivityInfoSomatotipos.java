/*
 * Second screen of the calculator, opened for a result: each layout button calls elegir, which
 * hands back the tapped button's tag and closes, while back returns RESULT_CANCELED with no data.
 */
package com.selledex.calculadorafitmacro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Shows the three somatotypes. Choosing one returns its name in the extra "somatotipo".
 */
public class ActivityInfoSomatotipos extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_somatotipos);
	}

	/** Each choice button calls this from the layout; its tag is the somatotype. */
	public void elegir(View boton) {
		// The tag is cast to String, so every button wired to elegir needs a string tag.
		setResult(RESULT_OK, new Intent().putExtra("somatotipo", (String) boton.getTag()));
		finish();
	}
}
