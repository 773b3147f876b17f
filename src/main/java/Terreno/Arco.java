package Terreno;

import android.graphics.Paint;
import android.graphics.RectF;

//En el manejo de los angulos se controla la forma en que comienza a dibujar el grafico y en que medida lo hace.
//Se empieza a contar desde las tres de la tarde en sentido de las agujas del reloj en 360 grados.
public class Arco extends Figura{

	float izquierda;
	float arriba;
	float derecha;
	float abajo;
	float ang_inicio;
	float ang_barrido;
	
	/**
	 * Angles are kept exactly as given; nothing here normalizes or checks them against 360.
	 */
	public Arco(int c, Paint.Style s, float es, float a, float iz, float ar, float de,
			float ab, float ang_i, float ang_b)
	{
		color = c;
		estilo = s;		
		punteado = es;
        ancho = a;
		izquierda = iz;
		arriba = ar;
		derecha = de;
		abajo = ab;
		ang_inicio = ang_i;
		ang_barrido = ang_b;
	}
	public float get_angulo_inicio()
	{
		return ang_inicio;
	}
	public float get_angulo_barrido()
	{
		return ang_barrido;
	}
	/**
	 * Fields are fractions of the screen, so w and h scale them to pixels; e.g. izquierda 0.25
	 * with w 800 gives a left edge at 200.
	 */
	public RectF get_rectangulo(int w, int h)
	{
		return new RectF(izquierda * w, arriba * h, derecha * w, abajo * h);
	}
	
	
}
