/*
 * Finds the launcher activity through the package manager, as a home screen would, and starts it.
 * It then checks the action bar's up option and the hidden ad banner. Finally it renders the whole
 * window into a PNG and checks one pixel of it.
 */
package com.selledex.calculadorafitmacro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app the way a launcher does and writes a picture of its screen to
 * target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest {

	@Test
	@SuppressWarnings("unchecked")
	public void abreLaCalculadoraConSuBarraYElAnuncioOculto() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selledex.calculadorafitmacro");
		// The class is read from the manifest's launcher entry, so the test follows whichever
		// activity the app declares there.
		Class<? extends Activity> clase = (Class<? extends Activity>) Class
				.forName(lanzador.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(clase, lanzador).setup().get();
		ShadowLooper.idleMainLooper();

		ActionBar barra = ((ActionBarActivity) activity).getSupportActionBar();
		assertTrue((barra.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout);
		// The banner must be the layout's last child; it stays GONE because the stub AdView never
		// calls onAdLoaded.
		View anuncio = layout.getChildAt(layout.getChildCount() - 1);
		assertTrue(anuncio instanceof AdView);
		assertEquals(View.GONE, anuncio.getVisibility());

		View pantalla = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw paint real pixels; the decor view already has its size
		// because setup laid it out.
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(),
				Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		// The path is relative to the working directory, and target must already exist or the
		// stream throws.
		try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		// Samples two pixels in from the top-right corner, inside the top of the window.
		assertEquals(0xFF97CEC2, imagen.getPixel(pantalla.getWidth() - 2, 2));
	}
}
