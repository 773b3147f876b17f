/*
 * Describes a playing field as a name, a tiled background shader and four shape lists that the add
 * methods fill by building each Figura subtype. The getters return the live lists, so callers see
 * later additions and can change them directly. set_imagen needs Resources to decode the image at
 * a reduced size.
 */
package Terreno;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

import com.belletia.tableassistant.R;

import java.util.LinkedList;
import java.util.List;

public class Terreno_2 {

	private String nombre;
	private BitmapShader imagen;
	private List <Circulo> circulos = new LinkedList <Circulo>();
	private List <Rectangulo> rectangulos = new LinkedList <Rectangulo>();
	private List <Arco> arcos = new LinkedList <Arco>();
	private List <Linea> lineas = new LinkedList <Linea>();
	
	public String get_nombre()
	{
		return nombre;
	}
	public BitmapShader get_imagen()
	{
		return imagen;
	}
	public List<Circulo> get_circulos() 
	{
		return circulos;
	}
	public List<Rectangulo> get_rectangulos() 
	{
		return rectangulos;
	}
	public List<Arco> get_arcos() 
	{
		return arcos;
	}
	public List<Linea> get_lineas() 
	{
		return lineas;
	}
	public void set_nombre(String n_nombre)
	{
		nombre = n_nombre;
	}
	public void set_imagen(int n_imagen, Resources res)
	{
		BitmapFactory.decodeResource(res, n_imagen);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize comes from the cnf_reduccion string resource; a value of 2 decodes half the
		// width and height, a quarter of the pixels, and a non-numeric value throws
		// NumberFormatException.
		options.inSampleSize = Integer.parseInt(res.getString(R.string.cnf_reduccion));
		Bitmap fondo2 = BitmapFactory.decodeResource(res, n_imagen, options);
		// REPEAT on both axes tiles the bitmap when the drawn area is larger than it.
		imagen = new BitmapShader(fondo2, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}
	public void add_circulo(int color, Paint.Style estilo, float es, float a, float x, float y, float r)
	{
		circulos.add(new Circulo(color, estilo, es, a, x, y, r));

	}
	public void add_rectangulo(int color, Paint.Style estilo, float es, float a, float x1, float y1, float x2, float y2)
	{
		rectangulos.add(new Rectangulo(color, estilo, es, a, x1, y1, x2, y2));
	}
	/**
	 * a1 and a2 become Arco's start and sweep angles.
	 */
	public void add_arco(int color, Paint.Style estilo, float es, float a, float x1, float y1, float x2, float y2, float a1, float a2)
	{
		arcos.add(new Arco(color, estilo, es , a, x1, y1, x2, y2, a1, a2));
	}
	public void add_linea(int color, Paint.Style estilo, float es, float a, float x1, float y1, float x2, float y2)
	{
		lineas.add(new Linea(color, estilo, es , a, x1, y1, x2, y2));
	}
	
}
