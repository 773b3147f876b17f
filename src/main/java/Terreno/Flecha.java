/*
 * Holds an arrow as an origin point (x1, y1) and a tip (x2, y2).
 */
package Terreno;

public class Flecha {

	private float x1;
	private float y1;
	private float x2;
	private float y2;
	
	public Flecha()
	{
		x1 = 0;
		y1 = 0;
		x2 = 0;
		y2 = 0;
	}
	public Flecha(float ox, float oy, float dx, float dy)
	{
		x1 = ox;
		y1 = oy;
		x2 = dx;
		y2 = dy;
	}
	public float get_x1()
	{
		return x1;
	}
	public float get_y1()
	{
		return y1;
	}
	public float get_x2()
	{
		return x2;
	}
	public float get_y2()
	{
		return y2;
	}
	/**
	 * Moves only the origin, keeping the tip; Elemento calls it when the element moves.
	 */
	public void set_origen(float ox, float oy)
	{
		x1 = ox;
		y1 = oy;
	}
}
