/*
 * Stores an axis-aligned rectangle by its left, top, right and bottom edges, plus Figura's drawing
 * attributes.
 */
package Terreno;

import android.graphics.Paint;

public class Rectangulo extends Figura{

	float izquierda;
	float arriba;
	float derecha;
	float abajo;
	
	/**
	 * Edges arrive as left, top, right, bottom; es is the dash and gap length, a the width.
	 */
	public Rectangulo(int c, Paint.Style s, float es, float a, float iz, float ar, float de, float ab)
	{
		color = c;
		estilo = s;
		punteado = es;
        ancho = a;
		izquierda = iz;
		arriba = ar;
		derecha = de;
		abajo = ab;
	}
	
	public float get_izquierda()
	{
		return izquierda;
	}
	public float get_arriba()
	{
		return arriba;
	}
	public float get_derecha()
	{
		return derecha;
	}
	public float get_abajo()
	{
		return abajo;
	}
	
}
