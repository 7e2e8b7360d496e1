/*
 * Pure arithmetic with no state. The two calorie methods give maintenance kcal already multiplied
 * by the activity factor. The macro methods split a calorie total into grams of fat, carbohydrates
 * and protein, in that array order.
 */
package com.selledex.calculadorafitmacro;

/**
 * Calorie and macro formulas. Every argument comes in kg, cm and years; ActivityPrincipal converts
 * imperial values before the call.
 */
public class Calculadora {

	public double caloriasFormulaMifflin(double peso, int edad, boolean masculino,
			double altura, double actividad) {
		// Mifflin-St Jeor: 80 kg, 180 cm, 30 years, male gives 800 + 1125 - 150 + 5 = 1780, and
		// times 1.2 gives 2136.
		return (10 * peso + 6.25 * altura - 5 * edad + (masculino ? 5 : -161))
				* actividad;
	}

	public double caloriasFormulaLeanMass(double peso, double porcentajeGrasa,
			double actividad) {
		// Katch-McArdle: 80 kg at 20 % is 64 kg lean, so 370 + 1382.4 = 1752.4, and times 1.2
		// gives 2102.88.
		return (370 + 21.6 * peso * (1 - porcentajeGrasa / 100)) * actividad;
	}

	/**
	 * Protein is grams per lb of lean mass and fat grams per lb of weight; carbohydrates fill the
	 * remaining calories. Returns fat, carbohydrates and protein in grams.
	 */
	public double[] calcularMacrosFlexible(double grasaObjetivo,
			double proteinaObjetivo, double peso, double porcentajeGrasa,
			double calorias) {
		double libras = peso * 2.2046;
		double proteina = proteinaObjetivo * libras * (1 - porcentajeGrasa / 100);
		double grasa = grasaObjetivo * libras;
		// Protein and carbs count 4 kcal per gram and fat 9; if fat and protein already exceed the
		// calories, carbohydrates come out negative.
		double carbohidratos = (calorias - 4 * proteina - 9 * grasa) / 4;
		return new double[] { grasa, carbohidratos, proteina };
	}

	/**
	 * The three arguments are percentages of the calories. Returns fat, carbohydrates and protein
	 * in grams.
	 */
	public double[] calcularMacrosAntigua(double grasa, double proteina,
			double carbohidratos, double calorias) {
		return new double[] { calorias * grasa / 100 / 9,
				calorias * carbohidratos / 100 / 4, calorias * proteina / 100 / 4 };
	}

	/** 14 g of fiber per 1000 kcal. */
	public double calcularFibra(double calorias) {
		return calorias * 14 / 1000;
	}
}
