package Terreno;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Base for field shapes: color, Paint style, stroke width and dash length are shared by every
 * subclass.
 */
public abstract class Figura {
	
	// recordar que los tamaños se expresan en coordenadas reales 0.0 a 1.0 por lo tanto se deben multiplicar por el ancho x y alto de pantalla.
	int color;
	Paint.Style estilo;	
	float ancho;
	float punteado;
	// linea punteada
	
	public int get_color()
	{
		return color;
	}
	public Paint.Style get_estilo()
	{
		return estilo;
	}
	/**
	 * Dash and gap are both the punteado length; e.g. 10 gives 10 on, 10 off. A new effect is
	 * built on each call.
	 */
	public DashPathEffect get_punteado()
	{
		 return new DashPathEffect(new float[] {punteado, punteado},0);
	}
	public float get_ancho()
	{
		return ancho;
	}

}
