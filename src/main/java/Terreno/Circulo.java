package Terreno;

import android.graphics.Paint;

public class Circulo extends Figura{

	float centro_x;
	float centro_y;
	float radio;
	
	/**
	 * Position and radius are fractions of the screen like every Figura size, not pixels.
	 */
	public Circulo(int c, Paint.Style s, float es, float a, float x, float y, float r)
	{
		color = c;
		estilo = s;
		punteado = es;
        ancho = a;
		centro_x = x;
		centro_y = y;
		radio = r;
	}

	public float get_centro_x()
	{
		return centro_x;
	}
	public float get_centro_y()
	{
		return centro_y;
	}
	public float get_radio()
	{
		return radio;
	}
}
