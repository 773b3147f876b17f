/*
 * Stores a straight line from an origin point to a destination point, plus the drawing attributes
 * inherited from Figura.
 */
package Terreno;

import android.graphics.Paint;

public class Linea extends Figura{
	
	float x1;
	float y1;
	float x2;
	float y2;
	
	/**
	 * es becomes punteado, the dash and gap length; a becomes ancho.
	 */
	public Linea(int c, Paint.Style s, float es, float a, float x_1, float y_1, float x_2, float y_2)
	{
		color = c;
		estilo = s;
		punteado = es;
        ancho = a;
		x1 = x_1;
		y1 = y_1;
		x2 = x_2;
		y2 = y_2;
	}
	
	public float get_origen_x()
	{
		return x1;
	}
	public float get_origen_y()
	{
		return y1;
	}
	public float get_destino_x()
	{
		return x2;
	}
	public float get_destino_y()
	{
		return y2;
	}

}
