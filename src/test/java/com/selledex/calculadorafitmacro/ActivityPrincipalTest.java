/*
 * Runs ActivityPrincipal under Robolectric and works it only through its views: helpers type into
 * fields, tap controls and read texts on the screen or on the latest dialog. Every check reads a
 * result right after the input, which relies on the activity recalculating at once on each change.
 * Each test starts from a fresh screen built in abrir, so values carry over only within one test.
 * Dialog helpers act on the latest shown dialog, so a test must open the dialog it means before
 * using them. The somatotype tests run the second screen by hand and feed its result back, since
 * Robolectric records started activities without launching them.
 */
package com.selledex.calculadorafitmacro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the calculator as a user does: types into fields, taps buttons, accepts dialogs and reads
 * the screen. Expected values are worked out by hand from the formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

	/**
	 * Kept beside the activity so cicloDeVidaConElAnuncio can drive the same instance through
	 * later lifecycle steps.
	 */
	private ActivityController<ActivityPrincipal> controlador;
	private ActivityPrincipal activity;

	@Before
	public void abrir() {
		// setup runs create, start and resume and makes the window visible, so views are laid out
		// and listeners attached before any test acts.
		controlador = Robolectric.buildActivity(ActivityPrincipal.class).setup();
		activity = controlador.get();
	}

	private View vista(int id) {
		return activity.findViewById(id);
	}

	/**
	 * setText alone must make the activity recalculate, since results are read on the next line
	 * and no key events are sent.
	 */
	private void escribir(int id, String texto) {
		((EditText) vista(id)).setText(texto);
	}

	private void pulsar(int id) {
		vista(id).performClick();
	}

	private String texto(int id) {
		return ((TextView) vista(id)).getText().toString();
	}

	/**
	 * Returns the most recently shown dialog even after it is dismissed, so a check after closing
	 * still sees the closed one.
	 */
	private Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	private void escribirEnDialogo(int id, String texto) {
		((EditText) dialogo().findViewById(id)).setText(texto);
	}

	private void pulsarEnDialogo(int id) {
		dialogo().findViewById(id).performClick();
	}

	private String textoEnDialogo(int id) {
		return ((TextView) dialogo().findViewById(id)).getText().toString();
	}

	private void seleccionarActividad(int posicion) {
		((Spinner) vista(R.id.actividad_fisica)).setSelection(posicion);
		// Lets the spinner's selection callback, which arrives through the main looper, run before
		// any result is read.
		ShadowLooper.idleMainLooper();
	}

	/** 80 kg at 20 % body fat, sedentary: (370 + 21.6 · 64) · 1.2 = 2102.88 kcal. */
	private void masaMagra80Kg20PorCiento() {
		escribir(R.id.peso, "80");
		escribir(R.id.grasa_corporal, "20");
	}

	/** Male, 80 kg, 180 cm, 30 years, sedentary: (800 + 1125 - 150 + 5) · 1.2 = 2136 kcal. */
	private void mifflin80Kg180Cm30Anios() {
		pulsar(R.id.formula_mifflin);
		escribir(R.id.peso, "80");
		escribir(R.id.altura, "180");
		escribir(R.id.edad, "30");
	}

	/** Fat 30 %, carbs 40 %, protein 30 % of 2102.88 kcal: 70.1 g, 210.29 g, 157.72 g. */
	private void aceptarAntigua30_40_30() {
		pulsar(R.id.calculos_antigua);
		escribirEnDialogo(R.id.grasa_antigua, "30");
		escribirEnDialogo(R.id.carbos_antigua, "40");
		escribirEnDialogo(R.id.proteina_antigua, "30");
		pulsarEnDialogo(R.id.button_aceptar);
	}

	private String cadena(int id) {
		return activity.getString(id);
	}

	@Test
	public void mantenimientoPorMasaMagra() {
		masaMagra80Kg20PorCiento();
		assertEquals("2102.88", texto(R.id.calorias_mantenimiento));

		// Emptying a field zeroes both maintenance and goal instead of leaving the last values.
		escribir(R.id.peso, "");
		assertEquals("0", texto(R.id.calorias_mantenimiento));
		assertEquals("0", texto(R.id.calorias_estables));

		// A lone separator is not a number yet and counts as 0 kg: 370 · 1.2
		escribir(R.id.peso, ".");
		assertEquals("444", texto(R.id.calorias_mantenimiento));
	}

	@Test
	public void mantenimientoPorMifflinSegunSexo() {
		mifflin80Kg180Cm30Anios();
		assertEquals(View.VISIBLE, vista(R.id.layout_altura).getVisibility());
		assertEquals(View.VISIBLE, vista(R.id.layout_edad).getVisibility());
		assertEquals(View.VISIBLE, vista(R.id.layout_sexo).getVisibility());
		assertEquals(View.GONE, vista(R.id.layout_grasa).getVisibility());
		// Position 2 is the level whose factor is 1.55.
		seleccionarActividad(2);
		// (800 + 1125 - 150 + 5) · 1.55
		assertEquals("2759", texto(R.id.calorias_mantenimiento));

		// (800 + 1125 - 150 - 161) · 1.55
		pulsar(R.id.genero_f);
		assertEquals("2501.7", texto(R.id.calorias_mantenimiento));

		// An emptied field clears the goal and the macros too.
		aceptarAntigua30_40_30();
		// The macros were filled just before this, so the zero below proves they were cleared.
		escribir(R.id.altura, "");
		assertEquals("0", texto(R.id.calorias_mantenimiento));
		assertEquals("0", texto(R.id.calorias_estables));
		assertEquals("0", texto(R.id.grasa_calorias));

		// Back to lean mass: the height field hides again and the body-fat field returns.
		pulsar(R.id.formula_lean_mas);
		assertEquals(View.GONE, vista(R.id.layout_altura).getVisibility());
		assertEquals(View.VISIBLE, vista(R.id.layout_grasa).getVisibility());
	}

	@Test
	public void nivelDeActividad() {
		Spinner actividades = (Spinner) vista(R.id.actividad_fisica);
		assertEquals(6, actividades.getCount());
		// A null convertView makes the adapter inflate a fresh row, so the texts come straight
		// from the three arrays.
		View fila = actividades.getAdapter().getView(5, null, actividades);
		assertEquals(cadena(R.string.actividad_6),
				((TextView) fila.findViewById(R.id.nombre_actividad)).getText().toString());
		assertEquals(cadena(R.string.descripcion_6),
				((TextView) fila.findViewById(R.id.descripcion_actividad)).getText().toString());
		assertEquals(cadena(R.string.dias_6),
				((TextView) fila.findViewById(R.id.dias_actividad)).getText().toString());

		masaMagra80Kg20PorCiento();
		// Position 5, the last of the six levels, multiplies by 1.9.
		seleccionarActividad(5);
		// 1752.4 · 1.9
		assertEquals("3329.56", texto(R.id.calorias_mantenimiento));
	}

	@Test
	public void unidadesInglesasYDeVuelta() {
		mifflin80Kg180Cm30Anios();

		pulsar(R.id.sistema_ingles);
		// A second tap on the already checked option must not convert again; the values below are
		// one conversion of 180 cm and 80 kg.
		pulsar(R.id.sistema_ingles);
		assertEquals("5.91", texto(R.id.altura));
		assertEquals("176.37", texto(R.id.peso));
		assertEquals(cadena(R.string.ft), ((EditText) vista(R.id.altura)).getHint().toString());
		assertEquals(cadena(R.string.lb), ((EditText) vista(R.id.peso)).getHint().toString());
		// The formula still gets kg and cm: 80 kg and 180 cm give 2136, less rounding.
		assertEquals(2136, Double.parseDouble(texto(R.id.calorias_mantenimiento)), 2);

		pulsar(R.id.sistema_internacional);
		// Converting back starts from the rounded 5.91 ft, so height returns as 180.14 rather than
		// 180, while 176.37 lb rounds back to 80.
		assertEquals("180.14", texto(R.id.altura));
		assertEquals("80", texto(R.id.peso));
		assertEquals(cadena(R.string.cm), ((EditText) vista(R.id.altura)).getHint().toString());
		assertEquals(cadena(R.string.kg), ((EditText) vista(R.id.peso)).getHint().toString());
	}

	@Test
	public void objetivoConDeficitEnKcal() {
		masaMagra80Kg20PorCiento();
		pulsar(R.id.obj_perder_grasa);
		escribirEnDialogo(R.id.quitar_calorias, "500");
		pulsarEnDialogo(R.id.button_aceptar_sing);
		assertFalse(dialogo().isShowing());
		// Subtracting kcal drops the cents: 2102.88 - 500 = 1602.88 shows as 1602, while the
		// percent mode below keeps them.
		assertEquals("1602", texto(R.id.calorias_estables));
		// Losing fat shows the refeed section; gaining weight and maintenance hide it again below.
		assertEquals(View.VISIBLE, vista(R.id.layout_realimentacion).getVisibility());

		// The chain recalculates the goal: (370 + 21.6 · 72) · 1.2 = 2310.24, less 500.
		escribir(R.id.peso, "90");
		assertEquals("1810", texto(R.id.calorias_estables));
	}

	@Test
	public void objetivoEnPorcentajeCantidadVaciaYCancelar() {
		masaMagra80Kg20PorCiento();
		pulsar(R.id.obj_ganar_peso);
		pulsarEnDialogo(R.id.button_aceptar_sing);
		assertEquals(cadena(R.string.coloque_cantidad), ShadowToast.getTextOfLatestToast());
		// A lone separator is refused as well, so the dialog is still open after the next tap.
		escribirEnDialogo(R.id.quitar_calorias, ".");
		pulsarEnDialogo(R.id.button_aceptar_sing);
		assertTrue(dialogo().isShowing());
		pulsarEnDialogo(R.id.seleccionar_porcentaje);
		assertEquals(cadena(R.string.porcentaje),
				((EditText) dialogo().findViewById(R.id.quitar_calorias)).getHint().toString());
		escribirEnDialogo(R.id.quitar_calorias, "10");
		pulsarEnDialogo(R.id.button_aceptar_sing);
		// 2102.88 + (int) 210.288
		assertEquals("2312.88", texto(R.id.calorias_estables));
		assertEquals(View.GONE, vista(R.id.layout_realimentacion).getVisibility());

		// 20 % off 2310.24 keeps the cents: 2310.24 - (int) 462.048
		escribir(R.id.peso, "90");
		pulsar(R.id.obj_perder_grasa);
		pulsarEnDialogo(R.id.seleccionar_porcentaje);
		escribirEnDialogo(R.id.quitar_calorias, "20");
		pulsarEnDialogo(R.id.button_aceptar_sing);
		assertEquals("1848.24", texto(R.id.calorias_estables));

		pulsar(R.id.obj_ganar_peso);
		// Cancelling leaves the earlier goal in place.
		pulsarEnDialogo(R.id.button_cancelar_sing);
		assertEquals("1848.24", texto(R.id.calorias_estables));

		// Maintenance applies without a dialog and resets the goal to the current maintenance
		// value.
		pulsar(R.id.obj_mantenimiento);
		assertEquals("2310.24", texto(R.id.calorias_estables));
		assertEquals(View.GONE, vista(R.id.layout_realimentacion).getVisibility());
	}

	@Test
	public void repartoFlexible() {
		masaMagra80Kg20PorCiento();
		pulsar(R.id.calculos_flexible);
		// Lean mass already has body fat, so the dialog hides its own field.
		assertEquals(View.GONE, dialogo().findViewById(R.id.layout_grasa_corporal).getVisibility());
		pulsarEnDialogo(R.id.button_aceptar_flex);
		assertEquals(cadena(R.string.coloque_cantidad), ShadowToast.getTextOfLatestToast());

		pulsarEnDialogo(R.id.grasa_2);
		pulsarEnDialogo(R.id.proteina_1);
		pulsarEnDialogo(R.id.button_aceptar_flex);
		assertFalse(dialogo().isShowing());
		// 176.368 lb: fat 0.4 · 176.368, protein 1 · 176.368 · 0.8, carbs fill 2102.88 kcal
		assertEquals("70.55", texto(R.id.grasa_calorias));
		assertEquals("141.09", texto(R.id.proteinas_calorias));
		assertEquals("225.89", texto(R.id.carbos_calorias));
		// Fiber follows the calories, not the split: 2102.88 · 14 / 1000 = 29.44.
		assertEquals("29.44", texto(R.id.fibra));
	}

	@Test
	public void repartoFlexibleSinGrasaConocidaYValoresPropios() {
		mifflin80Kg180Cm30Anios();
		pulsar(R.id.calculos_flexible);
		assertEquals(View.VISIBLE,
				dialogo().findViewById(R.id.layout_grasa_corporal).getVisibility());
		// Mifflin has no body fat, so the dialog's own field supplies the 20 % that protein needs
		// for lean mass.
		escribirEnDialogo(R.id.grasa_corporal_dialog, "20");
		pulsarEnDialogo(R.id.grasa_personal);
		pulsarEnDialogo(R.id.proteina_personal);
		escribirEnDialogo(R.id.grasa_4_personalizada, "0.5");
		pulsarEnDialogo(R.id.button_aceptar_flex);
		// Custom protein is still empty, so the accept is refused and the dialog stays open.
		assertTrue(dialogo().isShowing());
		escribirEnDialogo(R.id.proteina_4_personalizada, "1.25");
		pulsarEnDialogo(R.id.button_aceptar_flex);
		// 2136 kcal, 176.368 lb: fat 0.5 · lb, protein 1.25 · lb · 0.8
		assertEquals("88.18", texto(R.id.grasa_calorias));
		assertEquals("176.37", texto(R.id.proteinas_calorias));
		// Carbs fill the rest: (2136 - 4 · 176.368 - 9 · 88.184) / 4 = 159.218.
		assertEquals("159.22", texto(R.id.carbos_calorias));
	}

	@Test
	public void consejosDelRepartoFlexibleSegunObjetivoYSomatotipo() {
		// With no goal tapped yet in this fresh screen, the protein tip is the default text.
		pulsar(R.id.calculos_flexible);
		pulsarEnDialogo(R.id.informacion_proteina);
		assertEquals(cadena(R.string.idefault), ShadowToast.getTextOfLatestToast());

		pulsar(R.id.obj_perder_grasa);
		// The goal still counts for the tips after its amount dialog is cancelled, as the deficit
		// tip below shows.
		pulsarEnDialogo(R.id.button_cancelar_sing);
		pulsar(R.id.mesomorfo);
		pulsar(R.id.calculos_flexible);
		pulsarEnDialogo(R.id.informacion_grasa);
		assertEquals(cadena(R.string.ideficid_grasa_mesomorfo), ShadowToast.getTextOfLatestToast());

		pulsar(R.id.obj_ganar_peso);
		pulsarEnDialogo(R.id.button_cancelar_sing);
		pulsar(R.id.endomorfo);
		pulsar(R.id.calculos_flexible);
		pulsarEnDialogo(R.id.informacion_proteina);
		assertEquals(cadena(R.string.iexcedente_proteina_endomorfo),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repartoPorPorcentajesFijos() {
		masaMagra80Kg20PorCiento();
		pulsar(R.id.calculos_antigua);
		escribirEnDialogo(R.id.grasa_antigua, "30");
		escribirEnDialogo(R.id.carbos_antigua, "40");
		// These add up to 90, so the split is refused; changing protein to 30 for a total of 100
		// is accepted below.
		escribirEnDialogo(R.id.proteina_antigua, "20");
		pulsarEnDialogo(R.id.button_aceptar);
		assertEquals(cadena(R.string.coloque_cantidad), ShadowToast.getTextOfLatestToast());
		assertTrue(dialogo().isShowing());

		escribirEnDialogo(R.id.proteina_antigua, "30");
		pulsarEnDialogo(R.id.button_aceptar);
		assertFalse(dialogo().isShowing());
		assertEquals("70.1", texto(R.id.grasa_calorias));
		assertEquals("210.29", texto(R.id.carbos_calorias));
		assertEquals("157.72", texto(R.id.proteinas_calorias));
		assertEquals("29.44", texto(R.id.fibra));
	}

	@Test
	public void diaDeRealimentacion() {
		masaMagra80Kg20PorCiento();
		aceptarAntigua30_40_30();
		// The protein slider starts at 12 %: 157.716 · 1.12
		assertEquals("176.64", texto(R.id.proteinas_calorias_realimentacion));

		((SeekBar) vista(R.id.seekBar_proteina)).setProgress(20);
		((SeekBar) vista(R.id.seekBar_carbos)).setProgress(100);
		// setProgress alone fires the sliders' listeners, so labels and grams update without touch
		// events.
		assertEquals("20", texto(R.id.textView_porcentaje_proteina));
		assertEquals("100", texto(R.id.textView_porcentaje_carbos));
		assertEquals("189.26", texto(R.id.proteinas_calorias_realimentacion));
		assertEquals("420.58", texto(R.id.carbos_calorias_realimentacion));
		// The refeed day leaves fat as in the normal split.
		assertEquals("70.1", texto(R.id.grasa_calorias_realimentacion));
		// 757.04 + 1682.3 + 630.86 kcal, truncated, and 14 g of fiber per 1000 kcal
		assertEquals("3070", texto(R.id.calorias_realimentacion));
		assertEquals("42.98", texto(R.id.fibra_calorias_realimentacion));
	}

	@Test
	public void somatotipoCambiaRecomendacionesYProteinaDeRealimentacion() {
		String recome = cadena(R.string.recome);
		// Before any somatotype is tapped, the ranges are 50 - 100 % carbs and 12 - 15 % protein,
		// matching the slider's 12 % start.
		assertEquals(recome + " 50 - 100", texto(R.id.textView_recomendacion_carbos));
		assertEquals(recome + " 12 - 15", texto(R.id.textView_recomendacion_proteina));
		masaMagra80Kg20PorCiento();
		aceptarAntigua30_40_30();

		pulsar(R.id.endomorfo);
		assertEquals(recome + " 50 - 70", texto(R.id.textView_recomendacion_carbos));
		assertEquals(recome + " 8 - 10", texto(R.id.textView_recomendacion_proteina));
		// Picking endomorfo moves the protein slider to 8, the low end of its new range, and the
		// refeed protein follows.
		assertEquals(8, ((SeekBar) vista(R.id.seekBar_proteina)).getProgress());
		assertEquals("8", texto(R.id.textView_porcentaje_proteina));
		// 157.716 · 1.08
		assertEquals("170.33", texto(R.id.proteinas_calorias_realimentacion));
	}

	@Test
	public void pantallaDeSomatotiposDevuelveLaEleccionYVolverNoRompe() {
		for (String tipo : new String[] { "mesomorfo", "endomorfo", "ectomorfo" }) {
			ActivityInfoSomatotipos info = abrirSomatotipos();
			// Buttons are found by tag, and each tag is the somatotype that elegir returns.
			info.getWindow().getDecorView().findViewWithTag(tipo).performClick();
			assertTrue(info.isFinishing());
			devolver(info);
			// The same string is the name of the radio button's id on the main screen.
			int id = activity.getResources().getIdentifier(tipo, "id", activity.getPackageName());
			assertTrue(tipo, ((RadioButton) vista(id)).isChecked());
		}

		ActivityInfoSomatotipos info = abrirSomatotipos();
		// Back returns RESULT_CANCELED with no data, which must leave the last choice checked and
		// keep the main screen open.
		info.onBackPressed();
		devolver(info);
		assertTrue(((RadioButton) vista(R.id.ectomorfo)).isChecked());
		assertFalse(activity.isFinishing());
	}

	private ActivityInfoSomatotipos abrirSomatotipos() {
		pulsar(R.id.informacion_somatotipos);
		// Robolectric only records the start, so the test checks its target and builds that screen
		// itself from the same intent.
		Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ActivityInfoSomatotipos.class.getName(), pedido.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityInfoSomatotipos.class, pedido).setup().get();
	}

	private void devolver(Activity info) {
		// Hands the child's result to the main screen's onActivityResult; the request code is
		// matched through the intent the child was started with.
		shadowOf(activity).receiveResult(info.getIntent(), shadowOf(info).getResultCode(),
				shadowOf(info).getResultIntent());
	}

	@Test
	public void dialogosDeInformacion() {
		pulsar(R.id.informacion_grasa_corporal);
		Dialog grasa = dialogo();
		assertNotNull(grasa.findViewById(R.id.button_cancelar));
		pulsarEnDialogo(R.id.button_cancelar);
		assertFalse(grasa.isShowing());
		pulsar(R.id.calculos_flexible);
		pulsarEnDialogo(R.id.imageView_informacion_grasa_corporal_dialog);
		// The body-fat info opens from inside the flexible dialog as a new dialog on top of it.
		assertTrue(dialogo() != grasa && dialogo().isShowing());

		pulsar(R.id.obj_perder_grasa);
		pulsarEnDialogo(R.id.informacion_deficid);
		assertEquals("PERDER GRASA", textoEnDialogo(R.id.titulo_somatotipo_objetivo));
		assertEquals(cadena(R.string.ideficid), textoEnDialogo(R.id.textView_descripcion_calorias));
		// The deficit info names only the goal and hides the somatotype part; with endomorfo
		// picked, the surplus info below shows the somatotype's name, text and picture.
		assertEquals(View.GONE, dialogo().findViewById(R.id.layout_somatotipo).getVisibility());

		pulsar(R.id.endomorfo);
		pulsar(R.id.obj_ganar_peso);
		pulsarEnDialogo(R.id.informacion_excedente);
		assertEquals("ENDOMORFO", textoEnDialogo(R.id.titulo_somatotipo_objetivo));
		assertEquals(cadena(R.string.iganancia_endomorfo),
				textoEnDialogo(R.id.textView_descripcion_calorias));
		ImageView imagen = (ImageView) dialogo().findViewById(R.id.imageView_somatotipo);
		// getCreatedFromResId tells which drawable resource the picture was loaded from.
		assertEquals(R.drawable.endomorfo, shadowOf(imagen.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void controlesDeInformacionParpadean() {
		// Each info control, whether on the screen or in a dialog, must carry the endless
		// animation that ViewParpadeante starts.
		parpadea(vista(R.id.informacion_grasa_corporal));
		parpadea(vista(R.id.informacion_somatotipos));
		pulsar(R.id.calculos_flexible);
		parpadea(dialogo().findViewById(R.id.imageView_informacion_grasa_corporal_dialog));
		parpadea(dialogo().findViewById(R.id.informacion_grasa));
		parpadea(dialogo().findViewById(R.id.informacion_proteina));
		pulsar(R.id.obj_perder_grasa);
		parpadea(dialogo().findViewById(R.id.informacion_deficid));
		pulsar(R.id.obj_ganar_peso);
		parpadea(dialogo().findViewById(R.id.informacion_excedente));
	}

	private void parpadea(View control) {
		Animation parpadeo = control.getAnimation();
		assertNotNull(parpadeo);
		// An endless repeat is what tells the blink apart from any one-shot animation.
		assertEquals(Animation.INFINITE, parpadeo.getRepeatCount());
	}

	@Test
	public void botonDeLaBarraCierraLaPantalla() {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cicloDeVidaConElAnuncio() {
		// Walks the lifecycle steps the ad banner follows; the test passes only if none of them
		// throws and the activity ends destroyed.
		controlador.pause().resume().pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}
}
