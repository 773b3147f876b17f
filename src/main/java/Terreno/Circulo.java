package Terreno;

import android.graphics.Paint;

public class Circulo extends Figura{

	float centro_x;
	float centro_y;
	float diametro;
	
	/**
	 * Position and diameter are fractions of the screen like every Figura size, not pixels.
	 */
	public Circulo(int c, Paint.Style s, float es, float a, float x, float y, float d)
	{
		color = c;
		estilo = s;
		punteado = es;
        ancho = a;
		centro_x = x;
		centro_y = y;
		diametro = d;
	}

	public float get_centro_x()
	{
		return centro_x;
	}
	public float get_centro_y()
	{
		return centro_y;
	}
	public float get_diametro()
	{
		return diametro;
	}
}
