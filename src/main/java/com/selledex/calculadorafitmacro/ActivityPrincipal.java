/*
 * Computes daily maintenance calories, a goal calorie level, base macro grams and a slider-driven
 * raised set, all from body data typed into an Android screen. Edits to weight, height, age or
 * body fat update parsed fields and call calcularMantenimiento. Writing the maintenance TextView
 * fires a watcher that runs calcularEstables. Writing the goal TextView fires one that runs
 * calcularMacros, which ends in calcularRealimentacion. Goal and macro dialogs store the deficit
 * or surplus mode and the macro targets in fields so later recalculations reuse them, and imperial
 * input is converted to kg and cm only when Calculadora is called.
 */
package com.selledex.calculadorafitmacro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Holds every input and result as a field; each UI listener writes its field and then reruns the
 * part of the calculation chain that depends on it.
 */
public class ActivityPrincipal extends ActionBarActivity {

	private Spinner actividades;
	private RadioButton masculino, femenino, ectomorfo, mesomorfo, endomorfo,
			inter, ingles, lean, mifflin, flexible, antigua, perderGrasa,
			mantenimiento, ganarMasa;
	private EditText altura, peso, edad, porcentaje;
	private LinearLayout layoutAltura, layoutEdad, layoutPeso, layoutGrasa,
			layoutSexo, layoutRealimentacion;
	private ImageView informacionGrasaCorporal, informacionGrasa;
	/**
	 * Activity multipliers indexed by the spinner position. The six entries line up with the six
	 * names, descriptions and day strings built in inicializarComponentes, so adding an activity
	 * means adding to all four.
	 */
	private double[] valorActividades = { 1.2, 1.375, 1.55, 1.65, 1.725, 1.9 };
	private String[] nombreActividades, descripcionActividades, diasActividades;
	private Button iSomatotipo;
	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * True while the height and weight fields hold cm and kg. The unit radio listeners convert
	 * field text only when this flag shows a real switch, so tapping the system already chosen
	 * does not convert twice.
	 */
	private boolean camposEnInternacional;

	private TextView proteinasGramos, grasaGramos, carbosGramos, fibraGramos,
			caloriasManto, caloriasEstables, recomendacionCarbohidratos,
			recomendacionProteina, carbosR, proteinasR, grasaR, calR, fibraR,
			porcentajeProteina, porcentajeCarbos;

	private SeekBar seekBarProteina, seekBarCarbos;

	/**
	 * Base-plan grams, written by calcularMacros and read by calcularRealimentacion; all four drop
	 * to 0 when the goal calories show "0".
	 */
	private double proteinasGlobal, grasasGlobal, carbohidratosGlobal,
			fibraGlobal;

	/**
	 * Macro targets chosen in the dialogs. After the flexible dialog, fat holds 0.35, 0.4, 0.45 or
	 * a typed value, and protein holds 1, 1.15, 1.25 or a typed value. After the custom dialog the
	 * three hold percentages summing to 100, and calcularMacros reads whichever set matches the
	 * selected method.
	 */
	private double proteinasObjetivo, grasasObjetivo, carbohidratosObjetivo;

	private DecimalFormat formato;
	private Calculadora calculadora;
	private Context context;

	/**
	 * Latest maintenance result, reset to 0 whenever calcularMantenimiento lacks an input.
	 */
	private double caloriasMantenimientoGlobal;
	/**
	 * Goal calories after deficit or surplus; calcularMacros passes this to Calculadora.
	 */
	private double caloriasEstablesGlobal;
	/**
	 * Goal adjustment mode. After a dialog accept only one of these two is nonzero:
	 * porcentajeCalorias as a fraction (20 typed becomes 0.2) or completoCalorias as absolute
	 * calories. With both at 0, calcularEstables keeps the goal at maintenance, apart from the int
	 * truncation in its absolute branches.
	 */
	private double porcentajeCalorias = 0;
	private double completoCalorias = 0;

	private double proteinasRealimentacion;
	private double carbohidratosRealimentacion;
	private double grasasRealimentacion;
	private double caloriasRealimentacion;
	private double fibraRealimentacion;

	/**
	 * Parsed field values in the units currently shown. Each watcher resets its value to 0 while
	 * the text changes and sets it again only if the new text parses, so these read 0 for empty or
	 * partial input.
	 */
	private double pesoGlobal = 0;
	private double alturaGlobal = 0;
	private int edadGlobal = 0;
	private double porcentajeGlobal = 0;
	/**
	 * Both start where their sliders start. The protein slider is set to 12 in
	 * inicializarComponentes before its listener exists, so this field starts at 12 too.
	 */
	private double proteinasPorcentajeRealimentacion = 12;
	private double carbosPorcentajeRealimentacion = 50;

	/**
	 * Request code for the somatotype info screen; onActivityResult ignores replies carrying any
	 * other code.
	 */
	protected static final int REQUEST_CODE = 10;

	/**
	 * Fills the base macro grams from the goal calories and the stored targets, then refreshes the
	 * raised set. The flexible method also uses weight in kg and body fat, while the other method
	 * only splits calories by three percentages. Runs from the goal TextView's watcher, after
	 * either macro dialog is accepted and after a somatotype click.
	 */
	public void calcularMacros() {

		// The guard reads the displayed text, not the double. formato prints 0 as "0", so a zero
		// goal lands in the else branch, which zeroes every gram value without calling
		// Calculadora.
		if (!caloriasEstables.getText().toString().equals("0")) {
			if (flexible.isChecked()) {
				double macros[];
				// Metric weight passes as is. Imperial pounds are divided by 2.2046, so 150 lb
				// reaches the calculator as about 68.04 kg.
				if (inter.isChecked()) {
					macros = calculadora.calcularMacrosFlexible(grasasObjetivo,
							proteinasObjetivo, pesoGlobal, porcentajeGlobal,
							caloriasEstablesGlobal);
				} else {
					macros = calculadora.calcularMacrosFlexible(grasasObjetivo,
							proteinasObjetivo, pesoGlobal / 2.2046,
							porcentajeGlobal, caloriasEstablesGlobal);
				}
				// Calculadora returns fat, carbs and protein in that index order; fiber depends
				// only on the goal calories.
				grasasGlobal = macros[0];
				carbohidratosGlobal = macros[1];
				proteinasGlobal = macros[2];
				fibraGlobal = calculadora.calcularFibra(caloriasEstablesGlobal);
			} else {
				// Here the targets are the three percentages from antiguaPersonalizada, and weight
				// and body fat are not passed.
				double macros[] = calculadora.calcularMacrosAntigua(
						grasasObjetivo, proteinasObjetivo,
						carbohidratosObjetivo, caloriasEstablesGlobal);
				grasasGlobal = macros[0];
				carbohidratosGlobal = macros[1];
				proteinasGlobal = macros[2];
				fibraGlobal = calculadora.calcularFibra(caloriasEstablesGlobal);
			}
		} else {
			grasasGlobal = 0;
			proteinasGlobal = 0;
			carbohidratosGlobal = 0;
			fibraGlobal = 0;
		}
		// Written even when zero, so grams from an earlier goal do not stay on screen.
		grasaGramos.setText(formato.format(grasasGlobal));
		proteinasGramos.setText(formato.format(proteinasGlobal));
		carbosGramos.setText(formato.format(carbohidratosGlobal));
		fibraGramos.setText(formato.format(fibraGlobal));

		// The raised set is built from the grams just stored, so it has to come after them.
		calcularRealimentacion();
	}

	/**
	 * Derives goal calories from maintenance and the stored adjustment, picking the branch from
	 * the goal radios; any state other than maintenance or fat loss takes the surplus branch. Runs
	 * from the maintenance TextView's watcher, and its setText in turn triggers calcularMacros.
	 */
	public void calcularEstables() {
		if (mantenimiento.isChecked()) {
			caloriasEstablesGlobal = caloriasMantenimientoGlobal;
			caloriasEstables.setText(formato.format(caloriasEstablesGlobal));
		} else {
			if (perderGrasa.isChecked()) {
				// Percent mode truncates only the change: maintenance 2500.7 at 0.2 gives (int)
				// 500.14 = 500 and a goal of 2000.7. Absolute mode truncates the whole result:
				// 2500.7 minus 300 gives (int) 2200.7 = 2200.
				if (porcentajeCalorias != 0) {
					caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal * porcentajeCalorias);
					caloriasEstablesGlobal = caloriasMantenimientoGlobal
							- caloriasEstablesGlobal;
				} else {
					caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal - completoCalorias);
				}
				caloriasEstables.setText(formato.format(caloriasEstablesGlobal));
			} else {
				// Same two modes as fat loss, but adding: 2500 at 0.1 gives a goal of 2750, and
				// 2500 plus 300 gives 2800.
				if (porcentajeCalorias != 0) {
					caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal * porcentajeCalorias);
					caloriasEstablesGlobal = caloriasMantenimientoGlobal
							+ caloriasEstablesGlobal;
				} else {
					caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal + completoCalorias);
				}
				caloriasEstables.setText(formato.format(caloriasEstablesGlobal));
			}
		}
	}

	/**
	 * Mifflin needs age, weight and height, and lean mass needs weight and body fat. A missing
	 * input shows "0" and zeroes the stored maintenance and goal values.
	 */
	public void calcularMantenimiento() {
		if (mifflin.isChecked()) {
			// Emptiness is checked on the field text, while the numbers themselves come from the
			// parsed fields.
			if (!edad.getText().toString().equals("")&& !peso.getText().toString().equals("")) {
				if(!altura.getText().toString().equals("")){
					// Imperial height is in feet, so 30.48 turns 5.9 ft into about 179.8 cm, and
					// weight is divided by 2.2046 as in calcularMacros. The sex argument is
					// masculino's checked state, so false is passed when neither sex is chosen.
					if (inter.isChecked()) {
						caloriasMantenimientoGlobal = calculadora.caloriasFormulaMifflin(pesoGlobal, edadGlobal,
								masculino.isChecked(), alturaGlobal,valorActividades[actividades.getSelectedItemPosition()]);
					} else {
						caloriasMantenimientoGlobal = calculadora.caloriasFormulaMifflin(pesoGlobal / 2.2046,
								edadGlobal, masculino.isChecked(),alturaGlobal * 30.48,
								valorActividades[actividades.getSelectedItemPosition()]);
					}
					// This setText fires the watcher that recomputes goal calories and then macros
					// from the new value.
					caloriasManto.setText(formato.format(caloriasMantenimientoGlobal));
				}else{
					// Setting caloriasManto first runs calcularEstables through its watcher, which
					// still sees the old maintenance value and writes an old goal. The "0" written
					// to caloriasEstables right after overwrites that and zeroes the grams, so
					// swapping these two calls would leave macros from the old goal on screen.
					caloriasManto.setText("0");
					caloriasEstables.setText("0");
					caloriasMantenimientoGlobal = 0;
					caloriasEstablesGlobal = 0;
				}
			} else {
				// Same order as the missing-height branch: maintenance text first, then goal text,
				// then the stored values.
				caloriasManto.setText("0");
				caloriasEstables.setText("0");
				caloriasMantenimientoGlobal = 0;
				caloriasEstablesGlobal = 0;
			}
		} else {
			// Lean mass reads no age, height or sex, so those rows can stay hidden.
			if (!porcentaje.getText().toString().equals("")
					&& !peso.getText().toString().equals("")) {
				// Only weight needs converting here; body fat is a percentage in both systems.
				if (inter.isChecked()) {
					caloriasMantenimientoGlobal = calculadora.caloriasFormulaLeanMass(pesoGlobal,
							porcentajeGlobal,
							valorActividades[actividades.getSelectedItemPosition()]);
				} else {
					caloriasMantenimientoGlobal = calculadora.caloriasFormulaLeanMass(pesoGlobal / 2.2046,
							porcentajeGlobal,valorActividades[actividades.getSelectedItemPosition()]);
				}
				caloriasManto.setText(formato.format(caloriasMantenimientoGlobal));
			} else {
				// Same order as the Mifflin branches, for the same reason.
				caloriasManto.setText("0");
				caloriasEstables.setText("0");
				caloriasMantenimientoGlobal = 0;
				caloriasEstablesGlobal = 0;
			}
		}
	}

	/**
	 * Decimal fields accept a separator before any digit, e.g. ".", which is not a number yet and
	 * counts as empty.
	 */
	private boolean esNumero(String texto) {
		// Double.parseDouble ignores surrounding spaces, accepts forms such as "1e2" and rejects
		// the empty string, so an emptied field returns false.
		try {
			Double.parseDouble(texto);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Shows only weight and body fat, the inputs the lean-mass branch of calcularMantenimiento
	 * reads.
	 */
	public void componentesLeanMass() {
		layoutAltura.setVisibility(View.GONE);
		layoutEdad.setVisibility(View.GONE);
		layoutPeso.setVisibility(View.VISIBLE);
		layoutGrasa.setVisibility(View.VISIBLE);
		layoutSexo.setVisibility(View.GONE);
	}

	/**
	 * Shows height, age, weight and sex for the Mifflin branch, and hides body fat, which that
	 * branch does not read.
	 */
	public void componentesMifflinSt() {
		layoutAltura.setVisibility(View.VISIBLE);
		layoutEdad.setVisibility(View.VISIBLE);
		layoutPeso.setVisibility(View.VISIBLE);
		layoutGrasa.setVisibility(View.GONE);
		layoutSexo.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up every view, builds the activity adapter and sets the starting state.
	 * accionesComponentes attaches the calculation listeners later, so the setProgress and
	 * visibility calls here trigger no recalculation.
	 */
	public void inicializarComponentes() {

		// Dialogs and toasts use this stored context, so it must be set before any of them can
		// open.
		context = this;

		informacionGrasa = (ImageView) findViewById(R.id.informacion_grasa_corporal);
		new ViewParpadeante(context, informacionGrasa);

		// The starting recommendation texts match those the ectomorfo click sets, paired with the
		// protein slider's start of 12.
		recomendacionCarbohidratos = (TextView) findViewById(R.id.textView_recomendacion_carbos);
		recomendacionCarbohidratos.setText(context.getResources().getString(
				R.string.recome)
				+ " 50 - 100");
		recomendacionProteina = (TextView) findViewById(R.id.textView_recomendacion_proteina);
		recomendacionProteina.setText(context.getResources().getString(
				R.string.recome)
				+ " 12 - 15");
		grasaR = (TextView) findViewById(R.id.grasa_calorias_realimentacion);
		carbosR = (TextView) findViewById(R.id.carbos_calorias_realimentacion);
		proteinasR = (TextView) findViewById(R.id.proteinas_calorias_realimentacion);
		fibraR = (TextView) findViewById(R.id.fibra_calorias_realimentacion);
		calR = (TextView) findViewById(R.id.calorias_realimentacion);

		porcentajeCarbos = (TextView) findViewById(R.id.textView_porcentaje_carbos);
		seekBarCarbos = (SeekBar) findViewById(R.id.seekBar_carbos);

		porcentajeProteina = (TextView) findViewById(R.id.textView_porcentaje_proteina);
		seekBarProteina = (SeekBar) findViewById(R.id.seekBar_proteina);
		seekBarProteina.setProgress(12);

		layoutRealimentacion = (LinearLayout) findViewById(R.id.layout_realimentacion);
		// The raised-set block stays hidden until the deficit dialog is accepted; the maintenance
		// and surplus choices hide it again.
		layoutRealimentacion.setVisibility(View.GONE);

		grasaGramos = (TextView) findViewById(R.id.grasa_calorias);
		carbosGramos = (TextView) findViewById(R.id.carbos_calorias);
		proteinasGramos = (TextView) findViewById(R.id.proteinas_calorias);
		fibraGramos = (TextView) findViewById(R.id.fibra);
		flexible = (RadioButton) findViewById(R.id.calculos_flexible);
		antigua = (RadioButton) findViewById(R.id.calculos_antigua);

		caloriasEstables = (TextView) findViewById(R.id.calorias_estables);

		// At most two decimals with no trailing zeros: 2000.0 prints "2000" and 68.039 prints
		// "68.04". It follows the default locale, which may use a comma, so the unit listeners
		// swap commas for dots before writing to input fields.
		formato = new DecimalFormat("#.##");
		caloriasManto = (TextView) findViewById(R.id.calorias_mantenimiento);
		// These three arrays run parallel to valorActividades, one entry per spinner row, and the
		// adapter renders a name, description and days string for each row.
		nombreActividades = new String[6];
		nombreActividades[0] = getResources().getString(R.string.actividad_1);
		nombreActividades[1] = getResources().getString(R.string.actividad_2);
		nombreActividades[2] = getResources().getString(R.string.actividad_3);
		nombreActividades[3] = getResources().getString(R.string.actividad_4);
		nombreActividades[4] = getResources().getString(R.string.actividad_5);
		nombreActividades[5] = getResources().getString(R.string.actividad_6);
		descripcionActividades = new String[6];
		descripcionActividades[0] = getResources().getString(
				R.string.descripcion_1);
		descripcionActividades[1] = getResources().getString(
				R.string.descripcion_2);
		descripcionActividades[2] = getResources().getString(
				R.string.descripcion_3);
		descripcionActividades[3] = getResources().getString(
				R.string.descripcion_4);
		descripcionActividades[4] = getResources().getString(
				R.string.descripcion_5);
		descripcionActividades[5] = getResources().getString(
				R.string.descripcion_6);
		diasActividades = new String[6];
		diasActividades[0] = getResources().getString(R.string.dias_1);
		diasActividades[1] = getResources().getString(R.string.dias_2);
		diasActividades[2] = getResources().getString(R.string.dias_3);
		diasActividades[3] = getResources().getString(R.string.dias_4);
		diasActividades[4] = getResources().getString(R.string.dias_5);
		diasActividades[5] = getResources().getString(R.string.dias_6);
		calculadora = new Calculadora();
		actividades = (Spinner) findViewById(R.id.actividad_fisica);
		AdapterListaActividades adaptador = new AdapterListaActividades(this,
				R.layout.row_actividad, nombreActividades,
				descripcionActividades, diasActividades);
		actividades.setAdapter(adaptador);
		altura = (EditText) findViewById(R.id.altura);
		peso = (EditText) findViewById(R.id.peso);
		edad = (EditText) findViewById(R.id.edad);
		porcentaje = (EditText) findViewById(R.id.grasa_corporal);
		iSomatotipo = (Button) findViewById(R.id.informacion_somatotipos);
		new ViewParpadeante(this, iSomatotipo);
		endomorfo = (RadioButton) findViewById(R.id.endomorfo);
		mesomorfo = (RadioButton) findViewById(R.id.mesomorfo);
		ectomorfo = (RadioButton) findViewById(R.id.ectomorfo);
		lean = (RadioButton) findViewById(R.id.formula_lean_mas);
		mifflin = (RadioButton) findViewById(R.id.formula_mifflin);
		layoutPeso = (LinearLayout) findViewById(R.id.layout_peso);
		layoutAltura = (LinearLayout) findViewById(R.id.layout_altura);
		// Height, age and sex start hidden, the same rows componentesLeanMass hides.
		layoutAltura.setVisibility(View.GONE);
		layoutEdad = (LinearLayout) findViewById(R.id.layout_edad);
		layoutEdad.setVisibility(View.GONE);
		layoutGrasa = (LinearLayout) findViewById(R.id.layout_grasa);
		layoutSexo = (LinearLayout) findViewById(R.id.layout_sexo);
		layoutSexo.setVisibility(View.GONE);
		masculino = (RadioButton) findViewById(R.id.genero_m);
		femenino = (RadioButton) findViewById(R.id.genero_f);
		inter = (RadioButton) findViewById(R.id.sistema_internacional);
		ingles = (RadioButton) findViewById(R.id.sistema_ingles);
		perderGrasa = (RadioButton) findViewById(R.id.obj_perder_grasa);
		mantenimiento = (RadioButton) findViewById(R.id.obj_mantenimiento);
		ganarMasa = (RadioButton) findViewById(R.id.obj_ganar_peso);
	}

	/**
	 * Raises protein and carbs by their slider percentages and keeps fat. With 150 g protein at
	 * 12, 200 g carbs at 50 and 60 g fat, it shows 168, 300 and 60 g, and 168×4 + 300×4 + 60×9 =
	 * 2412 calories. Fiber comes from these raised calories, not from the goal.
	 */
	public void calcularRealimentacion() {
		double p, c, g, cal, f;

		p = proteinasGlobal
				* (proteinasPorcentajeRealimentacion / 100.0);
		p = proteinasGlobal + p;
		proteinasR.setText(formato.format(p));

		c = carbohidratosGlobal
				* (carbosPorcentajeRealimentacion / 100.0);
		c = carbohidratosGlobal + c;
		carbosR.setText(formato.format(c));

		g = grasasGlobal;
		grasaR.setText(formato.format(g));

		cal = (p * 4) + (c * 4) + (g * 9);
		// The calorie text is cut to an int, so 2412.9 shows as "2412".
		calR.setText(((int) cal) + "");

		f = calculadora.calcularFibra((p * 4) + (c * 4) + (g * 9));
		fibraR.setText(formato.format(f));
	}

	/**
	 * Attaches every listener that drives the calculation chain. These anonymous classes read
	 * fields set in inicializarComponentes, so this must run after it.
	 */
	public void accionesComponentes() {

		informacionGrasa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				informacionGrasa();
			}

		});

		// Moving either slider stores the new percentage and redraws only the raised set; the base
		// grams stay as they are.
		seekBarProteina.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				proteinasPorcentajeRealimentacion = progress;
				porcentajeProteina.setText(progress + "");
				calcularRealimentacion();
			}
		});

		seekBarCarbos.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				carbosPorcentajeRealimentacion = progress;
				porcentajeCarbos.setText(progress + "");
				calcularRealimentacion();
			}
		});

		flexible.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flexible();
			}

		});

		antigua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				antiguaPersonalizada();
			}

		});

		// Maintenance copies the value straight across, and the setText then fires calcularMacros.
		// The stored deficit or surplus mode stays in its fields, but calcularEstables ignores it
		// while maintenance is checked.
		mantenimiento.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				caloriasEstablesGlobal = caloriasMantenimientoGlobal;
				caloriasEstables.setText(formato
						.format(caloriasEstablesGlobal));
				layoutRealimentacion.setVisibility(View.GONE);
			}

		});

		// The new goal is applied only when the dialog is accepted; cancelling leaves the fat-loss
		// radio checked with the previous goal calories still shown.
		perderGrasa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogObjetivoDeficid(context
						.getResources()
						.getString(R.string.deficid_calorico)
						.toUpperCase(Locale.getDefault()));
			}

		});

		// Surplus hides the raised-set block before its dialog, which does not show it again.
		ganarMasa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutRealimentacion.setVisibility(View.GONE);
				dialogObjetivoExcedente(context
						.getResources()
						.getString(R.string.excedente_calorico)
						.toUpperCase(Locale.getDefault()));
			}

		});

		// Any activity change recomputes maintenance with the new multiplier.
		actividades.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				calcularMantenimiento();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		masculino.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				calcularMantenimiento();
			}

		});

		femenino.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				calcularMantenimiento();
			}

		});

		// Converts the fields only on a real switch from imperial: 6 ft divided by 0.032808
		// becomes 182.88 cm, and 150 lb becomes about 68.04 kg. Each setText fires that field's
		// watcher, which reparses the text and reruns calcularMantenimiento. Between the two
		// writes, one pass sees height in cm and weight still in lb; the weight write then
		// replaces that result.
		inter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!altura.getText().toString().equals("")) {
					if (!camposEnInternacional) {
						// The comma swap keeps the text parseable by Double.parseDouble, which
						// only takes a dot.
						altura.setText(formato.format(alturaGlobal / 0.032808)
								.replace(',', '.'));
					}
				}
				if (!peso.getText().toString().equals("")) {
					if (!camposEnInternacional) {
						peso.setText(formato.format(pesoGlobal / 2.2046)
								.replace(',', '.'));
					}
				}
				camposEnInternacional = true;
				altura.setHint(getResources().getString(R.string.cm));
				peso.setHint(getResources().getString(R.string.kg));
			}

		});

		// Reverses the metric listener: 180 cm times 0.032808 gives "5.91" ft, and 68 kg times
		// 2.2046 gives "149.91" lb. The flag is cleared only after both conversions, so they still
		// see the metric state they convert from.
		ingles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!altura.getText().toString().equals("")) {
					if (camposEnInternacional) {
						altura.setText(formato.format(alturaGlobal * 0.032808)
								.replace(',', '.'));
					}
				}
				if (!peso.getText().toString().equals("")) {
					if (camposEnInternacional) {
						peso.setText(formato.format(pesoGlobal * 2.2046)
								.replace(',', '.'));
					}
				}
				altura.setHint(getResources().getString(R.string.ft));
				peso.setHint(getResources().getString(R.string.lb));
				camposEnInternacional = false;
			}

		});

		// Opens the somatotype info screen; the chosen type comes back through onActivityResult.
		iSomatotipo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityPrincipal.this,
						ActivityInfoSomatotipos.class);
				startActivityForResult(i, REQUEST_CODE);
			}

		});

		// Each formula button swaps the visible inputs and recomputes at once from whatever values
		// are already parsed.
		lean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				componentesLeanMass();
				calcularMantenimiento();
			}

		});

		mifflin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				componentesMifflinSt();
				calcularMantenimiento();
			}

		});

		// beforeTextChanged and onTextChanged clear pesoGlobal, and afterTextChanged sets it again
		// only if the whole text parses. An empty field or a lone "." therefore leaves 0 while
		// calcularMantenimiento still runs.
		peso.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (esNumero(peso.getText().toString())) {
					pesoGlobal = Double.parseDouble(peso.getText().toString());
				}
				calcularMantenimiento();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				pesoGlobal = 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				pesoGlobal = 0;
			}
		});

		// Same reset-then-parse pattern as weight, for height.
		altura.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (esNumero(altura.getText().toString())) {
					alturaGlobal = Double.parseDouble(altura.getText()
							.toString());
				}
				calcularMantenimiento();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				alturaGlobal = 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				alturaGlobal = 0;
			}
		});

		// Same reset pattern, but age is parsed with Integer.parseInt whenever the text is
		// non-empty.
		edad.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (!edad.getText().toString().equals("")) {
					edadGlobal = Integer.parseInt(edad.getText().toString());
				}
				calcularMantenimiento();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				edadGlobal = 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				edadGlobal = 0;
			}
		});

		// Body fat follows the weight pattern; the flexible dialog writes the same
		// porcentajeGlobal through its own field.
		porcentaje.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (esNumero(porcentaje.getText().toString())) {
					porcentajeGlobal = Double.parseDouble(porcentaje.getText()
							.toString());
				}
				calcularMantenimiento();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				porcentajeGlobal = 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				porcentajeGlobal = 0;
			}
		});

		// Links the chain: any maintenance text change, including the "0" writes, recomputes goal
		// calories.
		caloriasManto.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				calcularEstables();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// Next link: any goal text change recomputes the macro grams and, through calcularMacros,
		// the raised set.
		caloriasEstables.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				calcularMacros();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// Each somatotype click sets its recommendation ranges and moves the protein slider to the
		// low end of its range. When the value changes, setProgress fires the slider listener,
		// which stores the percentage and redraws the raised set; calcularMacros then rebuilds the
		// base grams.
		endomorfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				recomendacionCarbohidratos.setText(context.getResources()
						.getString(R.string.recome) + " 50 - 70");
				recomendacionProteina.setText(context.getResources().getString(
						R.string.recome)
						+ " 8 - 10");
				seekBarProteina.setProgress(8);
				porcentajeProteina.setText("8");
				calcularMacros();
			}

		});

		mesomorfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				recomendacionCarbohidratos.setText(context.getResources()
						.getString(R.string.recome) + " 50 - 80");
				recomendacionProteina.setText(context.getResources().getString(
						R.string.recome)
						+ " 10 - 12");
				seekBarProteina.setProgress(10);
				porcentajeProteina.setText("10");
				calcularMacros();
			}

		});

		ectomorfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				recomendacionCarbohidratos.setText(context.getResources()
						.getString(R.string.recome) + " 50 - 100");
				recomendacionProteina.setText(context.getResources().getString(
						R.string.recome)
						+ " 12 - 15");
				seekBarProteina.setProgress(12);
				porcentajeProteina.setText("12");
				calcularMacros();
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__principal);
		// The fields are taken as metric at start, matching the cm and kg hints the metric
		// listener sets.
		camposEnInternacional = true;
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		// The banner stays gone, taking no space, until onAdLoaded makes it visible.
		adView.setVisibility(View.GONE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#97cec2")));
		// Both must run after setContentView, since they look up views in that layout, and in this
		// order, since the listeners read the looked-up fields.
		inicializarComponentes();
		accionesComponentes();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the up arrow enabled in onCreate, closes the screen.
		finish();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to REQUEST_CODE is read, and unknown type strings leave the
		// radios unchanged. setChecked does not run the OnClickListeners set in
		// accionesComponentes, so the recommendation texts, slider and macros stay as they were.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			String result = data.getStringExtra("somatotipo");
			if (result.equals("endomorfo")) {
				endomorfo.setChecked(true);
			} else {
				if (result.equals("ectomorfo")) {
					ectomorfo.setChecked(true);
				} else {
					if (result.equals("mesomorfo")) {
						mesomorfo.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * Asks for a deficit as calories or as a percentage and stores which mode was used, so
	 * calcularEstables can reapply it when maintenance changes. On accept it also shows the
	 * raised-set block. The uppercase title comes from the caller.
	 */
	public void dialogObjetivoDeficid(String titule) {
		final Dialog builder = new Dialog(this, R.style.Dialog);
		builder.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.dialog_objetivo_deficid);

		final RadioGroup radioGroup = (RadioGroup) builder
				.findViewById(R.id.seleccionar);
		final RadioButton personal = (RadioButton) builder
				.findViewById(R.id.seleccionar_personal);
		final RadioButton porcentaje = (RadioButton) builder
				.findViewById(R.id.seleccionar_porcentaje);
		final EditText cantidad = (EditText) builder
				.findViewById(R.id.quitar_calorias);
		final TextView titulo = (TextView) builder.findViewById(R.id.titulo_sig);
		titulo.setText(titule);
		final Button aceptar = (Button) builder
				.findViewById(R.id.button_aceptar_sing);
		final Button cancelar = (Button) builder
				.findViewById(R.id.button_cancelar_sing);
		Button iDeficid = (Button) builder
				.findViewById(R.id.informacion_deficid);
		new ViewParpadeante(this, iDeficid);
		
		iDeficid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				informacionSomatotiposObjetivo();
			}
			
		});

		aceptar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unparseable input keeps the dialog open with a toast. In percent mode, 20 typed
				// on 2500 maintenance gives 0.2, a cut of 500 and a goal of 2000; in calorie mode,
				// 300 gives 2200. If the percent option is not checked, the text counts as
				// calories, and clearing the other mode's field keeps only one mode active.
				if (esNumero(cantidad.getText().toString())) {
					if (porcentaje.isChecked()) {
						porcentajeCalorias = (Double.parseDouble(cantidad
								.getText().toString()) / 100);
						completoCalorias = 0;
						caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal * porcentajeCalorias);
						caloriasEstablesGlobal = caloriasMantenimientoGlobal
								- caloriasEstablesGlobal;
					} else {
						porcentajeCalorias = 0;
						completoCalorias = Double.parseDouble(cantidad
								.getText().toString());
						caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal - completoCalorias);
					}
					// Setting the text fires calcularMacros, so the grams follow at once.
					caloriasEstables.setText(formato
							.format(caloriasEstablesGlobal));
					layoutRealimentacion.setVisibility(View.VISIBLE);
					builder.dismiss();
				} else {
					Toast t = Toast.makeText(context, getResources()
							.getString(R.string.coloque_cantidad),
							Toast.LENGTH_SHORT);
					t.show();
				}
			}

		});
		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}

		});

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the hint changes; the number is read according to whichever option is
				// checked at accept.
				if (personal.isChecked()) {
					cantidad.setHint(getResources().getString(
							R.string.calorias));
				}
				if (porcentaje.isChecked()) {
					cantidad.setHint(getResources().getString(
							R.string.porcentaje));
				}

			}

		});
		builder.show();
	}

	/**
	 * Surplus counterpart of the deficit dialog, with the same inputs and modes, but it adds to
	 * maintenance and leaves the raised-set block hidden.
	 */
	public void dialogObjetivoExcedente(String titule) {
		final Dialog builder = new Dialog(context, R.style.Dialog);
		builder.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.dialog_objetivo_excedente);

		final RadioGroup radioGroup = (RadioGroup) builder
				.findViewById(R.id.seleccionar);
		final RadioButton personal = (RadioButton) builder
				.findViewById(R.id.seleccionar_personal);
		final RadioButton porcentaje = (RadioButton) builder
				.findViewById(R.id.seleccionar_porcentaje);
		final EditText cantidad = (EditText) builder
				.findViewById(R.id.quitar_calorias);
		final TextView titulo = (TextView) builder.findViewById(R.id.titulo_sig);
		titulo.setText(titule);
		final Button aceptar = (Button) builder
				.findViewById(R.id.button_aceptar_sing);
		final Button cancelar = (Button) builder
				.findViewById(R.id.button_cancelar_sing);
		Button iExcedente = (Button) builder
				.findViewById(R.id.informacion_excedente);
		new ViewParpadeante(this, iExcedente);
		
		iExcedente.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				informacionSomatotiposObjetivo();
			}
			
		});

		aceptar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (esNumero(cantidad.getText().toString())) {
					// At 10 percent on 2500, the surplus is 250 and the goal 2750; 300 typed as
					// calories gives 2800.
					if (porcentaje.isChecked()) {
						porcentajeCalorias = (Double.parseDouble(cantidad
								.getText().toString()) / 100);
						completoCalorias = 0;
						caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal * porcentajeCalorias);
						caloriasEstablesGlobal = caloriasMantenimientoGlobal
								+ caloriasEstablesGlobal;
					} else {
						porcentajeCalorias = 0;
						completoCalorias = Double.parseDouble(cantidad
								.getText().toString());
						caloriasEstablesGlobal = (int) (caloriasMantenimientoGlobal + completoCalorias);
					}
					caloriasEstables.setText(formato
							.format(caloriasEstablesGlobal));
					builder.dismiss();
				} else {
					Toast t = Toast.makeText(context, getResources()
							.getString(R.string.coloque_cantidad),
							Toast.LENGTH_SHORT);
					t.show();
				}
			}

		});
		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}

		});

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Besides the hint, the checked option is drawn with the Bold style and the other
				// with Normal.
				if (personal.isChecked()) {
					personal.setTextAppearance(context, R.style.Bold);
					porcentaje.setTextAppearance(context, R.style.Normal);
					cantidad.setHint(getResources().getString(
							R.string.calorias));
				}
				if (porcentaje.isChecked()) {
					personal.setTextAppearance(context, R.style.Normal);
					porcentaje.setTextAppearance(context, R.style.Bold);
					cantidad.setHint(getResources().getString(
							R.string.porcentaje));
				}
			}

		});

		builder.show();
	}

	/**
	 * Collects fat and protein targets for the flexible method, plus body fat when none is known
	 * yet, and on accept stores the targets and runs calcularMacros. informacionGrasaCorporal is
	 * reassigned to the new dialog's icon on each call.
	 */
	public void flexible() {
		final Dialog builder = new Dialog(context, R.style.Dialog);
		builder.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.dialog_flexible);
		informacionGrasaCorporal = (ImageView) builder
				.findViewById(R.id.imageView_informacion_grasa_corporal_dialog);
		new ViewParpadeante(this, informacionGrasaCorporal);
		final LinearLayout layoutGrasaCorporal = (LinearLayout) builder
				.findViewById(R.id.layout_grasa_corporal);
		final LinearLayout layoutTitulo = (LinearLayout) builder
				.findViewById(R.id.titulo_flex);
		final RadioButton grasa1 = (RadioButton) builder
				.findViewById(R.id.grasa_1);
		final RadioButton grasa2 = (RadioButton) builder
				.findViewById(R.id.grasa_2);
		final RadioButton grasa3 = (RadioButton) builder
				.findViewById(R.id.grasa_3);
		final RadioButton grasa4 = (RadioButton) builder
				.findViewById(R.id.grasa_personal);
		final EditText grasa4Personalizada = (EditText) builder
				.findViewById(R.id.grasa_4_personalizada);
		final RadioButton proteina1 = (RadioButton) builder
				.findViewById(R.id.proteina_1);
		final RadioButton proteina2 = (RadioButton) builder
				.findViewById(R.id.proteina_2);
		final RadioButton proteina3 = (RadioButton) builder
				.findViewById(R.id.proteina_3);
		final RadioButton proteina4 = (RadioButton) builder
				.findViewById(R.id.proteina_personal);
		final EditText proteina4Personalizada = (EditText) builder
				.findViewById(R.id.proteina_4_personalizada);
		final EditText grasaCorporal = (EditText) builder
				.findViewById(R.id.grasa_corporal_dialog);
		final Button aceptar = (Button) builder
				.findViewById(R.id.button_aceptar_flex);
		Button cancelar = (Button) builder
				.findViewById(R.id.button_cancelar_flex);
		Button iProteina = (Button) builder
				.findViewById(R.id.informacion_proteina);
		new ViewParpadeante(this, iProteina);
		
		informacionGrasaCorporal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				informacionGrasa();
			}

		});

		iProteina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help text depends on both the goal and the somatotype; a maintenance goal or
				// no somatotype falls back to the default string.
				String mensaje = null;
				if (perderGrasa.isChecked()) {
					if (ectomorfo.isChecked()) {
						mensaje = context.getResources().getString(
								R.string.ideficid_proteina_ectomorfo);
					}
					if (mesomorfo.isChecked()) {
						mensaje = context.getResources().getString(
								R.string.ideficid_proteina_mesomorfo);
					}
					if (endomorfo.isChecked()) {
						mensaje = context.getResources().getString(
								R.string.ideficid_proteina_endomorfo);
					}
				} else {
					if (ganarMasa.isChecked()) {
						if (ectomorfo.isChecked()) {
							mensaje = context.getResources().getString(
									R.string.iexcedente_proteina_ectomorfo);
						}
						if (mesomorfo.isChecked()) {
							mensaje = context.getResources().getString(
									R.string.iexcedente_proteina_mesomorfo);
						}
						if (endomorfo.isChecked()) {
							mensaje = context.getResources().getString(
									R.string.iexcedente_proteina_endomorfo);
						}
					}
				}
				if (mensaje == null) {
					mensaje = context.getResources().getString(R.string.idefault);
				}
				Toast t = Toast.makeText(context, mensaje, Toast.LENGTH_LONG);
				t.show();
			}

		});

		Button iGrasa = (Button) builder.findViewById(R.id.informacion_grasa);
		new ViewParpadeante(this, iGrasa);
		
		iGrasa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same selection as the protein help, using the fat strings.
				String mensaje = null;
				if (perderGrasa.isChecked()) {
					if (ectomorfo.isChecked()) {
						mensaje = context.getResources().getString(
								R.string.ideficid_grasa_ectomorfo);
					}
					if (mesomorfo.isChecked()) {
						mensaje = context.getResources().getString(
								R.string.ideficid_grasa_mesomorfo);
					}
					if (endomorfo.isChecked()) {
						mensaje = context.getResources().getString(
								R.string.ideficid_grasa_endomorfo);
					}
				} else {
					if (ganarMasa.isChecked()) {
						if (ectomorfo.isChecked()) {
							mensaje = context.getResources().getString(
									R.string.iexcedente_grasa_ectomorfo);
						}
						if (mesomorfo.isChecked()) {
							mensaje = context.getResources().getString(
									R.string.iexcedente_grasa_mesomorfo);
						}
						if (endomorfo.isChecked()) {
							mensaje = context.getResources().getString(
									R.string.iexcedente_grasa_endomorfo);
						}
					}
				}
				if (mensaje == null) {
					mensaje = context.getResources().getString(R.string.idefault);
				}
				Toast t = Toast.makeText(context, mensaje, Toast.LENGTH_LONG);
				t.show();
			}

		});

		// A body fat already known, from the main field or an earlier dialog, hides the row and
		// recolours the title bar. Otherwise the row asks for it, since calcularMacros passes body
		// fat to the flexible calculation.
		if (porcentajeGlobal <= 0) {
			layoutGrasaCorporal.setVisibility(View.VISIBLE);
		} else {
			layoutTitulo.setBackgroundColor(0xFF3A3F45);
			layoutTitulo.invalidate();
			layoutGrasaCorporal.setVisibility(View.GONE);
		}

		// This field writes porcentajeGlobal with the usual reset-then-parse pattern but does not
		// rerun calcularMantenimiento; the value reaches the macros when accept calls
		// calcularMacros.
		grasaCorporal.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (esNumero(grasaCorporal.getText().toString())) {
					porcentajeGlobal = Double.parseDouble(grasaCorporal.getText()
							.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				porcentajeGlobal = 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				porcentajeGlobal = 0;
			}
		});

		aceptar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both targets start at 0, so no option checked, or a custom option with
				// unparseable text, leaves 0 and is caught by the check below.
				double grasa_global = 0;
				double prote_global = 0;
				if (grasa1.isChecked()) {
					grasa_global = 0.35;
				}
				if (grasa2.isChecked()) {
					grasa_global = 0.4;
				}
				if (grasa3.isChecked()) {
					grasa_global = 0.45;
				}
				if (grasa4.isChecked()) {
					if (esNumero(grasa4Personalizada.getText().toString())) {
						grasa_global = Double.parseDouble(grasa4Personalizada
								.getText().toString());
					}
				}
				if (proteina1.isChecked()) {
					prote_global = 1;
				}
				if (proteina2.isChecked()) {
					prote_global = 1.15;
				}
				if (proteina3.isChecked()) {
					prote_global = 1.25;
				}
				if (proteina4.isChecked()) {
					if (esNumero(proteina4Personalizada.getText().toString())) {
						prote_global = Double
								.parseDouble(proteina4Personalizada.getText()
										.toString());
					}
				}
				// Both must be nonzero before the targets are stored; cancelling keeps the
				// previous targets.
				if (prote_global != 0 && grasa_global != 0) {
					grasasObjetivo = grasa_global;
					proteinasObjetivo = prote_global;
					calcularMacros();
					builder.dismiss();
				} else {
					Toast t = Toast.makeText(context, getResources()
							.getString(R.string.coloque_cantidad),
							Toast.LENGTH_SHORT);
					t.show();
				}
			}
		});

		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Collects fat, carb and protein percentages for the method that splits goal calories only by
	 * those shares.
	 */
	public void antiguaPersonalizada() {
		final Dialog builder = new Dialog(context, R.style.Dialog);
		builder.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.dialog_antigua);
		final EditText grasa = (EditText) builder
				.findViewById(R.id.grasa_antigua);
		final EditText carbos = (EditText) builder
				.findViewById(R.id.carbos_antigua);
		final EditText prote = (EditText) builder
				.findViewById(R.id.proteina_antigua);
		final Button aceptar = (Button) builder
				.findViewById(R.id.button_aceptar);
		Button cancelar = (Button) builder.findViewById(R.id.button_cancelar);

		aceptar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				double grasa_global = 0;
				double prote_global = 0;
				double carbos_global = 0;
				// Fields that do not parse count as 0.
				if (esNumero(grasa.getText().toString())) {
					grasa_global = Double.parseDouble(grasa.getText()
							.toString());
				}
				if (esNumero(prote.getText().toString())) {
					prote_global = Double.parseDouble(prote.getText()
							.toString());
				}
				if (esNumero(carbos.getText().toString())) {
					carbos_global = Double.parseDouble(carbos.getText()
							.toString());
				}
				// The double sum is compared with == 100, so 30, 40 and 30 pass, while 30, 40 and
				// 20 show a toast and keep the dialog open.
				if (grasa_global + prote_global + carbos_global == 100) {
					grasasObjetivo = grasa_global;
					carbohidratosObjetivo = carbos_global;
					proteinasObjetivo = prote_global;
					calcularMacros();
					builder.dismiss();
				} else {
					Toast t = Toast.makeText(context, getResources()
							.getString(R.string.coloque_cantidad),
							Toast.LENGTH_SHORT);
					t.show();
				}
			}
		});

		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}

		});
		builder.show();
	}

	/**
	 * Help dialog for body fat whose only control is a close button.
	 */
	public void informacionGrasa() {
		final Dialog builder = new Dialog(context, R.style.Dialog);
		builder.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.dialog_info_grasa_corporal);
		Button cancelar = (Button) builder.findViewById(R.id.button_cancelar);

		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}

		});
		builder.show();
	}

	/**
	 * Fills a help dialog from the goal and somatotype radios. Fat loss shows one shared text and
	 * hides the image. Any other goal shows the somatotype's gain text, with mesomorfo as the
	 * fallback when neither ectomorfo nor endomorfo is checked.
	 */
	public void informacionSomatotiposObjetivo() {
		final Dialog builder = new Dialog(context, R.style.Dialog);
		builder.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.dialog_informacion_objetivo);
		TextView descripcion = (TextView) builder
				.findViewById(R.id.textView_descripcion_calorias);
		TextView titulo = (TextView) builder
				.findViewById(R.id.titulo_somatotipo_objetivo);
		ImageView imagen = (ImageView) builder
				.findViewById(R.id.imageView_somatotipo);
		LinearLayout layout = (LinearLayout) builder
				.findViewById(R.id.layout_somatotipo);

		if (perderGrasa.isChecked()) {
			titulo.setText(context.getResources().getString(
					R.string.perder_grasa).toUpperCase(Locale.getDefault()));
			descripcion
					.setText(context.getResources().getString(R.string.ideficid));
			layout.setVisibility(View.GONE);
		} else {
			if (ectomorfo.isChecked()) {
				titulo.setText(context.getResources().getString(
						R.string.ectomorfo).toUpperCase(Locale.getDefault()));
				descripcion.setText(context.getResources().getString(
						R.string.iganancia_ectomorfo));
				imagen.setImageResource(R.drawable.ectomorfo);
			} else {
				if (endomorfo.isChecked()) {
					titulo.setText(context.getResources().getString(
							R.string.endomorfo).toUpperCase(Locale.getDefault()));
					descripcion.setText(context.getResources().getString(
							R.string.iganancia_endomorfo));
					imagen.setImageResource(R.drawable.endomorfo);
				} else {
					titulo.setText(context.getResources().getString(
							R.string.mesomorfo).toUpperCase(Locale.getDefault()));
					descripcion.setText(context.getResources().getString(
							R.string.iganancia_mesomorfo));
					imagen.setImageResource(R.drawable.mesomorfo);
				}
			}
		}

		Button cancelar = (Button) builder.findViewById(R.id.button_cancelar);

		cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();

			}
		});
		builder.show();
	}

	@Override
	public void onPause() {
		// The ad pauses before super.onPause and resumes after super.onResume, and is destroyed
		// before the activity is.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
