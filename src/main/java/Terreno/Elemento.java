package Terreno;

import com.belletia.tableassistant.TableAssistantActivity;

// un elemento cualquiera ( jugador, portero, referencia o moverse) se compone de:
// nombre, posicion y flecha de movimiento.
// Tiene 8 atributos y un separador.

public class Elemento {

	private String nombre;
	private float x;
	private float y;
	private int color1;
	private int color2;
	private boolean capitan;
	private boolean portero;
	private Flecha flecha;
	// separador para generar el string de la base de datos.
	private final String separador = "\uFFFD";
	
// Constructor que recibe un string de la base de datos.	
	public Elemento(String db)
	{
		// Fields are positional: name, x, y, color1, color2, captain, goalkeeper, then four arrow
		// values. A name containing the separator shifts every later field.
		String[] datos = db.split(separador);
		nombre = datos[0];
		x = Float.parseFloat(datos[1]);
		y = Float.parseFloat(datos[2]);
		color1 = Integer.parseInt(datos[3]);
		color2 = Integer.parseInt(datos[4]);
		capitan = (datos[5].equals("true"));
		portero = (datos[6].equals("true"));
		// revisar si trae flecha o tiene que crear null.
		if (datos.length == 7)
		{
			// crear elemento vacio
			flecha =  null;
		}
		else
		{
			// Only the first arrow field is checked; if it reads "null" the other three are not
			// parsed.
			if (!datos[7].equals("null"))
			{
				// crear flecha
				flecha = new Flecha(Float.parseFloat(datos[7]),Float.parseFloat(datos[8]),Float.parseFloat(datos[9]),Float.parseFloat(datos[10]));		
			}
			else
			{
				// crear elemento vacio
				flecha =  null;
			}
		}
	}

// Constructor que recibe los valores individualizados.
	public Elemento(String jug_nombre, float pos_x, float pos_y, int c1, int c2, boolean cap, boolean por, Flecha f )
	{
		nombre = jug_nombre;
		x = pos_x;
		y = pos_y;
		color1 = c1;
		color2 = c2;
		capitan = cap;
		portero = por;
		flecha =  f;
		// modificar el origen de la flecha para que comience desde el centro
		// verificar que el largo de la flecha sea mayor que la suma de los 
		// radios de los elementos, sino blanquearla.
		if (flecha != null)
		{
	        // The distance is truncated to int before the comparison, so 39.9 counts as 39.
	        int distancia = (int)Math.sqrt((Math.pow(get_x() - f.get_x2(), 2) + Math.pow(get_y() - f.get_y2() , 2)));
	        // Arrows whose tip is closer than two element radii are dropped; e.g. with radius 20,
	        // a tip 39 away gives a null arrow.
	        if (distancia >= (TableAssistantActivity.cnf_elemento_radio * 2))
	        {
			// The arrow origin is moved onto the element's position, so the stored origin of f is
			// overwritten.
			flecha.set_origen(pos_x, pos_y);
	        }
	        else
	        {
	        	flecha =  null;
	        }
		}
	}

// Genera el string de la clase para guardarlo en la base de datos.	
	public String get_db()
	{
		String cadena = nombre;
		cadena += separador + x;
		cadena += separador + y;
		cadena += separador + color1;
		cadena += separador + color2;
		cadena += separador + (capitan ?  "true" : "false");
		cadena += separador + (portero ?  "true" : "false");
		if (flecha == null)
		{
			cadena += separador + "null";
			cadena += separador + "null";
			cadena += separador + "null";
			cadena += separador + "null";	}
		else
		{
			cadena += separador + flecha.get_x1();
			cadena += separador + flecha.get_y1();
			cadena += separador + flecha.get_x2();
			cadena += separador + flecha.get_y2();
		}
		return cadena;
	}
	
	public String get_nombre()
	{
		return nombre;
	}
	public float get_x()
	{
		return x;
	}
	public float get_y()
	{
		return y;
	}
	public int get_color1()
	{
		return color1;
	}
	public int get_color2()
	{
		return color2;
	}
	public boolean get_capitan()
	{
		return capitan;
	}
	public boolean get_portero()
	{
		return portero;
	}
	public void set_nombre(String n)
	{
		nombre = n;
	}
	public void set_color1(int c)
	{
		color1 = c;
	}
	public void set_color2(int c)
	{
		color2 = c;
	}
	public void set_capitan(boolean c)
	{
		capitan = c;
	}
	public void set_portero(boolean p)
	{
		portero = p;
	}
	/**
	 * Integer coordinates are widened into the float position; the arrow origin follows the
	 * element so the two stay joined.
	 */
	public void set_pos(int nuevo_x, int nuevo_y)
	{
		x = nuevo_x;
		y = nuevo_y;
		if (flecha != null)
		{
			flecha.set_origen(nuevo_x, nuevo_y);
		}
	}
	/**
	 * Unlike the value constructor, the origin of f is kept as given and not moved to the element.
	 */
	public void set_flecha(Flecha f)
	{
		// revisar aqui la flecha
		if (f != null)
		{
	        int distancia = (int)Math.sqrt((Math.pow(get_x() - f.get_x2(), 2) + Math.pow(get_y() - f.get_y2() , 2)));
	        if (distancia >= (TableAssistantActivity.cnf_elemento_radio * 2))
	        {
	        	flecha =  f;
	        }
	        else
	        {
	        	flecha = null;
	        }
		}
		else
		{
			flecha = f;
		}
	}
	public Flecha get_flecha()
	{
		return flecha;
	}
}
