/*
 * Runs a full-screen board that draws a sports field picked from a built-in list, with player
 * tokens, optional direction arrows, two slide-in menus and a status message, and turns touches
 * into moves, insertions, deletions and arrow edits. Pizarra's constructor fills the static field
 * list, and onDraw repaints everything from shared state: elementos, the held player, the arrow
 * being dragged and the menu widths, all drawn with one shared Paint. onTouchEvent and the gesture
 * listener change that state and call invalidate. Menu rows map labels to method names that are
 * invoked by reflection on release; those methods open dialogs, flip mode flags, or save and load
 * player lists through Basededatos.
 */
package com.belletia.tableassistant;

import Terreno.Arco;
import Terreno.Circulo;
import Terreno.Elemento;
import Terreno.Flecha;
import Terreno.Linea;
import Terreno.Rectangulo;
import Terreno.Terreno_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 
 * Actividad principal: se encarga de recoger ordenes del usuario y mostrar por pantalla
 * el terreno y los jugadores colocados.
 * 
 * 
 */
public class TableAssistantActivity extends Activity{
	/*
	 * --------------------------------------------------------------
	 * Variables globales relativas al estado pintado de la pantalla
	 * --------------------------------------------------------------
	 */
	public static int cnf_elemento_radio =20;
	/**
	 * Base token radius in pixels. The Pizarra constructor multiplies it by the cnf_grosor_mult
	 * resource and stores the result in the public cnf_elemento_radio above. For example, a
	 * multiplier of 1.5 gives 30 px, so the grab distance used in onTouchEvent becomes 90 px.
	 */
	final static int cnf_elemento_radio_base = 20;
	final static String google_play_reference = "com.belletia.tableassistant";
	
	/**
	 * The only content view of the activity; all drawing and touch handling happen inside it.
	 */
	Pizarra mipizarra;
	/**
	 * Field definitions, indexed from 0. terreno_seleccionado picks the one drawn, and menu_nuevo
	 * lists their names in the same order, so a spinner position maps directly to an index here.
	 */
	static LinkedList<Terreno_2> terrenos;
	
	/**
	 * Used raw as the pixel inset of the field background, and multiplied by cnf_grosor_mult as
	 * the default stroke width.
	 */
	int cnf_linea_grosor = 3;
	/**
	 * onDraw fills the whole canvas with this colour before the field is drawn inset, so it
	 * remains visible as a frame around the field.
	 */
	int cnf_linea_color = Color.WHITE;
	int cnf_campo_color = Color.BLACK;
	
	/**
	 * Target number of players on the board. Insertion mode ends once elementos.size() equals it.
	 * The add dialog raises it, each deletion lowers it, and loading a strategy or starting a new
	 * field resets it.
	 */
	int cnf_elementos_cantidad = 0;
	/**
	 * Ceiling checked by menu_insercion and by the add dialog's increment button.
	 */
	int cnf_elementos_cantidad_maxima = 50;
	
	/**
	 * Halves given to newly created players. A confirmed long-press edit overwrites both with the
	 * edited player's colours, so later players inherit them.
	 */
	int cnf_color_1 = Color.RED;
	int cnf_color_2 = Color.WHITE;
	
    /**
     * The title and fullscreen requests come before super.onCreate and setContentView, because
     * window features must be requested before any content is added to the window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	/*
    	 * ---------------------------
    	 * Configuraciones de la vista
    	 * ---------------------------
    	 */
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        // Building Pizarra reads resources and defines every field, so it has to happen after
        // super.onCreate.
        mipizarra = new Pizarra(this);
        setContentView(mipizarra);
    } 
    /*
     * -----------------------------------------------------
     * La clase Pizarra es la que se inicializa en la linea
     * anterior: setContentView(mipizarra); es el "canvas"
     * en el que se realizan los dibujos.
     * -----------------------------------------------------
     */
	private class Pizarra extends View {
		/*
    	 * ----------------------------
    	 * Otras variables
    	 * ----------------------------
    	 */
		boolean accion_insertar = false;
		/**
		 * Deletion mode. While it is set, grabbing a player and releasing it discards that player.
		 * elementos_eliminar counts how many discards remain before the mode ends.
		 */
		boolean accion_eliminar = false;
		/**
		 * Arrow mode. While it is set, a touch near a player or an arrow tip starts dragging a new
		 * arrow instead of moving the player.
		 */
		boolean accion_lineas = false;
		int elementos_eliminar = 0;
		/**
		 * Each flag only allows its panel to be drawn. How much of the panel shows comes from
		 * dibujar_menu_izq or dibujar_menu_der, which the drag code in onTouchEvent sets.
		 */
		boolean menu_izquierdo = false;
		boolean menu_derecho = false;
		/**
		 * While locked, touches cannot grab, place or delete players, but the menus still slide
		 * and respond, so the lock can be turned off again.
		 */
		boolean pantalla_bloqueada = false;
		/**
		 * Zero-based, so the initial value 1 selects the second field added in the constructor.
		 */
		int terreno_seleccionado = 1;
		
		/**
		 * One builder is reused by every menu. Each menu sets a fresh view on it and stores the
		 * dialog it creates in alert_d, which the dialog's buttons then dismiss.
		 */
		AlertDialog.Builder alert_b = new AlertDialog.Builder(getContext());
		LayoutInflater li = getLayoutInflater();	
		AlertDialog alert_d;
		
		
		/**
		 * Only valid during onDraw, which reassigns it on every pass. The drawing helpers rely on
		 * it, so they must only be called from onDraw.
		 */
		Canvas c; //Canvas en el que se realiza el dibujado
		/**
		 * Visible width in pixels of each panel, clamped by onTouchEvent between 0 and the
		 * matching menu width. Both drawing and the release snap logic read it.
		 */
		float dibujar_menu_izq;
		float dibujar_menu_der;
		/**
		 * Recomputed on every onDraw as the widest label times 1.3.
		 */
		float menu_izq_ancho;
		float menu_der_ancho;
		float pos_y; // Direccion real del contacto sobre el movmiento
		/**
		 * Set by menu_limpiar so the release that ends the menu tap does not also place a player.
		 * Every ACTION_UP clears it.
		 */
		boolean primer_tras_recolocar = false;
		
		
		/**
		 * Boxed so that null can mean "no long press on empty space". onLongPress sets both
		 * values, and ACTION_UP clears them.
		 */
		Float menu_terreno_x = null;
		Float menu_terreno_y = null;
		
		GestureDetector gd;
		/**
		 * Shared by every drawing helper. Each helper sets the style, colour and effect it needs
		 * before drawing, so the order of settings inside a helper matters more than the state
		 * left by the previous one.
		 */
		final Paint p;
		
		/**
		 * List order is drawing order, so later entries are painted on top. Moved, arrowed and
		 * edited players are re-added at the end.
		 */
		ArrayList<Elemento> elementos;
		/**
		 * Players waiting to be placed again after menu_limpiar. Each placement takes the first
		 * one.
		 */
		ArrayList<Elemento> elementos_pendientes;		
		/**
		 * Hit rectangle to method name, filled while the panel is drawn and scanned on ACTION_UP.
		 * Because Rect compares by coordinates, redrawing an identical row overwrites its entry
		 * instead of adding one.
		 */
		Map<Rect, String> elementosMenuIzq;
		Map<Rect, String> elementosMenuDer;
		/**
		 * Player currently held under the finger. It is taken out of elementos on touch-down and
		 * re-added, or dropped, on release.
		 */
		Elemento elementoMoviendo;
		/**
		 * Arrow shown while dragging in arrow mode. elementoFlecha is the player it will be
		 * attached to on release.
		 */
		Flecha flechaMoviendo;
		Elemento elementoFlecha;
		
		/**
		 * LinkedHashMap keeps insertion order, which becomes the display order. Keys are labels,
		 * so the separators use "", " " and "  " to stay distinct map keys.
		 */
		Map<String, String> menu_izq_elementos;
		Map<String, String> menu_der_elementos;
		
		/**
		 * x reference for menu dragging. Visible left width is x minus this value, and visible
		 * right width is this value minus x.
		 */
		float inicio_menu;
		/**
		 * Text of the top banner. onDraw draws the banner only while this text is non-empty, and
		 * several branches clear it by matching a message prefix.
		 */
		String mensaje_auxiliar;
		
		/**
		 * Builds every field first, then the detector, the Paint and the empty collections. The
		 * order matters because onDraw needs all of them to exist.
		 */
		public Pizarra(Context context) {
			super(context);
			
			//Instanciamos elementos estaticos y globales si es necesario
			cnf_elemento_radio = (int) (cnf_elemento_radio_base * Float.parseFloat(getResources().getString(R.string.cnf_grosor_mult)));
			// Replaced on every construction, so a new Pizarra starts from a freshly built list.
			terrenos = new LinkedList<Terreno_2>();
			
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 1 
			 * Terreno Simple
			 * Campo completo de verde, sin ningun tipo de elementos
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 campo_simple = new Terreno_2();
			// A field with only a background image and no drawn markings.
			campo_simple.set_nombre(getResources().getString(R.string.field_grass));
			campo_simple.set_imagen(R.drawable.grass, getResources());
			terrenos.add(campo_simple);
			
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 2
			 * FUTBOL
			 * Se definc los elementos propios de un campo de futbol
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 futbol = new Terreno_2();
			futbol.set_nombre(getResources().getString(R.string.field_football));
			futbol.set_imagen(R.drawable.futbol_v3, getResources());
			// dibujar_terreno multiplies each stored x by the view width and each y and radius by
			// the view height, so these values act as fractions of the view. For example, on a
			// 1200x800 view a circle at 0.5, 0.5 with radius 0.1018 is drawn at 600, 400 with
			// radius about 81 px.
			futbol.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.5f, 0.5f, 0.007f);
			futbol.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.0917f, 0.5f, 0.007f);
			futbol.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.9083f, 0.5f, 0.007f);
			// Radii are scaled by height only, so circles stay round on any aspect ratio rather
			// than turning into ellipses.
			futbol.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.5f, 0.5f, 0.1018f);
			futbol.add_rectangulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.0f, 0.2778f, 0.1375f, 0.7222f);
			futbol.add_rectangulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.8625f, 0.2778f, 1f, 0.7222f);
			futbol.add_rectangulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.0f, 0.4f, 0.0458f, 0.6f);
			futbol.add_rectangulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.9542f, 0.4f, 1f, 0.6f);
			// Arcs are passed to dibujar_terreno's drawArc through get_rectangulo with the view
			// size. The two trailing values here differ between the left and right arcs, so the
			// two sides open in opposite directions.
			futbol.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.0167f, 0.4f, 0.1667f, 0.6f, -52f, 104f);
			futbol.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.8330f, 0.4f, 0.9830f, 0.6f, 128f, 105f);
			futbol.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.5f, 0f, 0.5f, 1f);
			terrenos.add(futbol);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 3
			 * Basket (FIBA)
			 * Se definc los elementos propios de un campo de baloncesto
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 basket = new Terreno_2();
			basket.set_nombre(getResources().getString(R.string.field_basket_fiba));
			basket.set_imagen(R.drawable.parquet, getResources());
			// Basketball markings. The arcs below use bounds outside 0..1 (such as -0.077 and
			// 1.077), so they belong to ovals wider than the span the lines use for the view
			// edges.
			basket.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.0598f, 0.5f, 0.01f);
			basket.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.9402f, 0.5f, 0.01f);
			basket.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.5f, 0.5f, 0.12f);
			basket.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.2071f, 0.5f, 0.127f);
			basket.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.7929f, 0.5f, 0.127f);
			basket.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, -0.0770f, 0.06f, 0.29f, 0.94f, -90f, 180f);
			basket.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.7100f, 0.06f, 1.077f, 0.94f, 90f, 180f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.5f, 0f, 0.5f, 1f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.0428f, 0.44f, 0.0428f, 0.56f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.9572f, 0.44f, 0.9572f, 0.56f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.2071f, 0.3733f, 0.2071f, 0.6266f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.7929f, 0.3733f, 0.7929f, 0.6266f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.2071f, 0.3733f, 0.0f, 0.315f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.2071f, 0.6266f, 0.0f, 0.685f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.7929f, 0.3733f, 1.0f, 0.315f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.7929f, 0.6266f, 1.0f, 0.685f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.0000f, 0.06f, 0.1071f, 0.06f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.0000f, 0.94f, 0.1071f, 0.94f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.8929f, 0.06f, 1f, 0.06f);
			basket.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.8929f, 0.94f, 1f, 0.94f);
			terrenos.add(basket);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 4
			 * Hockey
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 hockey = new Terreno_2();
			// Reuses the football background image. Only the markings differ from the football
			// field.
			hockey.set_nombre(getResources().getString(R.string.field_field_hockey));
			hockey.set_imagen(R.drawable.futbol_v3, getResources());
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.25f, 0f, 0.25f, 1.0f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.5f, 0f, 0.5f, 1.0f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.75f, 0f, 0.75f, 1.0f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.05f, 0f, 0.05f, 0.045f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.95f, 0f, 0.95f, 0.045f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.05f, 0.955f, 0.05f, 1f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.95f, 0.955f, 0.95f, 1f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.225f, 0.09f, 0.275f, 0.09f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.475f, 0.09f, 0.525f, 0.09f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.725f, 0.09f, 0.775f, 0.09f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.225f, 0.91f, 0.275f, 0.91f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.475f, 0.91f, 0.525f, 0.91f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.725f, 0.91f, 0.775f, 0.91f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.475f, 0.5f, 0.525f, 0.5f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.3f, 0.025f, 0.3f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.38f, 0.025f, 0.38f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.62f, 0.025f, 0.62f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.7f, 0.025f, 0.7f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.975f, 0.3f, 1f, 0.3f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.975f, 0.38f, 1f, 0.38f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.975f, 0.62f, 1f, 0.62f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.975f, 0.715f, 1f, 0.715f);
			hockey.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.070f, 0.5f, 0.007f);
			hockey.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.930f, 0.5f, 0.007f);
			hockey.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, -0.16f, 0.2f, 0.16f, 0.73f, 270f, 90f);
			// Entries with 10f in the third position repeat an adjacent 0f entry with wider
			// bounds. That position is where the styles differ between the two.
			hockey.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, -0.21f, 0.116f, 0.21f, 0.816f, 270f, 90f);
			hockey.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, -0.16f, 0.266f, 0.16f, 0.8f, 0f, 90f);
			hockey.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, -0.21f, 0.183f, 0.21f, 0.883f, 0f, 90f);
			hockey.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.84f, 0.2f, 1.16f, 0.73f, 180f, 90f);
			hockey.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.79f, 0.116f, 1.21f, 0.816f, 180f, 90f);
			hockey.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.84f, 0.266f, 1.16f, 0.8f, 90f, 90f);
			hockey.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.79f, 0.183f, 1.21f, 0.883f, 90f, 90f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.160f, 0.46f, 0.160f, 0.533f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.210f, 0.46f, 0.210f, 0.533f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.84f, 0.46f, 0.84f, 0.533f);
			hockey.add_linea(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.79f, 0.46f, 0.79f, 0.533f);
			hockey.add_rectangulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.0f, 0.466f, 0.01f, 0.533f);
			hockey.add_rectangulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.99f, 0.466f, 1f, 0.533f);
			
			terrenos.add(hockey);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 5
			 * Lacrosse
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 lacrosse = new Terreno_2();
			lacrosse.set_nombre(getResources().getString(R.string.field_lacrosse));
			lacrosse.set_imagen(R.drawable.futbol_v3, getResources());
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.50f, 0f, 0.50f, 1.0f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.31f, 0f, 0.31f, 1.0f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.69f, 0f, 0.69f, 1.0f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.13f, 0.485f, 0.13f, 0.515f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.87f, 0.485f, 0.87f, 0.515f);
			lacrosse.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.13f, 0.5f, 0.05f);
			lacrosse.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.87f, 0.5f, 0.05f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.16f, 0.31f, 0.16f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.84f, 0.31f, 0.84f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.41f, 0.16f, 0.59f, 0.16f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.69f, 0.16f, 1f, 0.16f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.69f, 0.84f, 1f, 0.84f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.41f, 0.84f, 0.59f, 0.84f);
			// These two short diagonals cross at the centre point 0.5, 0.5 and form a small X.
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.49f, 0.49f, 0.51f, 0.51f);
			lacrosse.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.49f, 0.51f, 0.51f, 0.49f);
			
			terrenos.add(lacrosse);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 6
			 * Balonmano (Handball)
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 balonmano = new Terreno_2();
			// Uses the parquet background like basketball and futsal.
			balonmano.set_nombre(getResources().getString(R.string.field_handball));
			balonmano.set_imagen(R.drawable.parquet, getResources());
			balonmano.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.50f, 0f, 0.50f, 1f);
			balonmano.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, -0.15f, 0.125f, 0.15f, 0.725f, 90f, 270f);
			// Same pairing as hockey: each 0f arc is followed by a 10f arc with larger bounds.
			balonmano.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, -0.225f, -0.025f, 0.225f, 0.875f, 90f, 270f);
			balonmano.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, -0.15f, 0.275f, 0.15f, 0.875f, -90f, -270f);
			balonmano.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, -0.225f, 0.125f, 0.225f, 1.025f, -90f, -270f);
			balonmano.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.85f, 0.125f, 1.15f, 0.725f, 90f, -270f);
			balonmano.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.775f, -0.025f, 1.225f, 0.875f, 90f, -270f);
			balonmano.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.85f, 0.275f, 1.15f, 0.875f, -90f, 270f);
			balonmano.add_arco(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.775f, 0.125f, 1.225f, 1.025f, -90f, 270f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.150f, 0.425f, 0.150f, 0.575f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.225f, 0.425f, 0.225f, 0.575f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.850f, 0.425f, 0.850f, 0.575f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 10f, 3.0f, 0.775f, 0.425f, 0.775f, 0.575f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.100f, 0.490f, 0.100f, 0.510f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.175f, 0.475f, 0.175f, 0.525f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.900f, 0.490f, 0.900f, 0.510f);
			balonmano.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.825f, 0.475f, 0.825f, 0.525f);
			terrenos.add(balonmano);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 7
			 * FUTSAL
			 * Se definc los elementos propios de un campo de futbol sala
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 futsal = new Terreno_2();
			// Shares the parquet image and the same inner arcs as the handball field, but has no
			// 10f companions.
			futsal.set_nombre(getResources().getString(R.string.field_futsal));
			futsal.set_imagen(R.drawable.parquet, getResources());
			futsal.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.50f, 0f, 0.50f, 1f);			
			futsal.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, -0.15f, 0.125f, 0.15f, 0.725f, 90f, 270f);
			futsal.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, -0.15f, 0.275f, 0.15f, 0.875f, -90f, -270f);
			futsal.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.85f, 0.125f, 1.15f, 0.725f, 90f, -270f);
			futsal.add_arco(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.85f, 0.275f, 1.15f, 0.875f, -90f, 270f);
			futsal.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.150f, 0.425f, 0.150f, 0.575f);
			futsal.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.850f, 0.425f, 0.850f, 0.575f);
			futsal.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.150f, 0.5f, 0.007f);
			futsal.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.287f, 0.5f, 0.007f);
			futsal.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.5f, 0.5f, 0.007f);
			futsal.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.712f, 0.5f, 0.007f);
			futsal.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3.0f, 0.85f, 0.5f, 0.007f);
			futsal.add_circulo(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.5f, 0.5f, 0.15f);
			terrenos.add(futsal);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 8
			 * Tenis
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 tenis = new Terreno_2();
			// Tennis lines only: a centre line, two long horizontals and a central box split at
			// mid-height.
			tenis.set_nombre(getResources().getString(R.string.field_tennis));
			tenis.set_imagen(R.drawable.futbol_v3, getResources());
			tenis.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.50f, 0f, 0.50f, 1f);
			tenis.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.125f, 1f, 0.125f);
			tenis.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0f, 0.875f, 1f, 0.875f);
			tenis.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.23f, 0.125f, 0.23f, 0.875f);
			tenis.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.77f, 0.125f, 0.77f, 0.875f);
			tenis.add_linea(Color.WHITE, Style.STROKE, 0f, 3.0f, 0.23f, 0.5f, 0.77f, 0.5f);
			terrenos.add(tenis);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 9
			 * American Football
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 americanfootball = new Terreno_2();
			americanfootball.set_nombre(getResources().getString(R.string.field_american_football));
			americanfootball.set_imagen(R.drawable.futbol_v3, getResources());
			// Full-height lines every 0.045 or so. Stroke widths alternate between 1 and 4, with 7
			// at the centre line.
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.045f, 0f, 0.045f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.090f, 0f, 0.090f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.136f, 0f, 0.136f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.181f, 0f, 0.181f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.227f, 0f, 0.227f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.272f, 0f, 0.272f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.318f, 0f, 0.318f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.363f, 0f, 0.363f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.409f, 0f, 0.409f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.454f, 0f, 0.454f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 7f, 0.500f, 0f, 0.500f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.545f, 0f, 0.545f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.590f, 0f, 0.590f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.636f, 0f, 0.636f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.681f, 0f, 0.681f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.727f, 0f, 0.727f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.772f, 0f, 0.772f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.818f, 0f, 0.818f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.863f, 0f, 0.863f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 4f, 0.909f, 0f, 0.909f, 1f);
			americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 1f, 0.954f, 0f, 0.954f, 1f);
			
			// Adds short ticks at x = i/110, for example i=1 gives about 0.00909. Multiples of 5
			// are skipped because those x values sit at or near the full-height lines above (i=5
			// gives 0.04545 against 0.045). That leaves 88 positions with four ticks each, 352
			// lines in all.
			for (int i=1; i<110; i++) {
				if (i%5!=0) {
					americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 2f,   i*100/11000f,0f, i*100/11000f, 0.015f);
					americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 2f,   i*100/11000f,1f, i*100/11000f, 0.985f);
					americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 2f,   i*100/11000f,0.369f, i*100/11000f, 0.384f);
					americanfootball.add_linea(Color.WHITE, Style.STROKE, 0f, 2f,   i*100/11000f,0.630f, i*100/11000f, 0.645f);
				}
			}
			terrenos.add(americanfootball);
			/*
			 * ---------------------------------------------------------------------------------
			 * NO. 10
			 * Korfbal
			 * ---------------------------------------------------------------------------------
			 */
			Terreno_2 korfbal = new Terreno_2();
			// Here the image is set after the shapes rather than first, which is the only field in
			// this order.
			korfbal.set_nombre(getResources().getString(R.string.field_korfbal));
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.50f, 0f, 0.50f, 1f);
			korfbal.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3f, 0.166f, 0.5f, 0.007f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.166f, 0.375f, 0.166f, 0.625f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 7f, 0.229f, 0.490f, 0.229f, 0.510f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.229f, 0.375f, 0.229f, 0.625f);
			// A 0 to 360 sweep draws the whole oval inside these bounds.
			korfbal.add_arco(Color.WHITE, Style.STROKE, 0f, 3f, 0.166f, 0.375f, 0.291f, 0.625f, 0f, 360f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.166f, 0.375f, 0.229f, 0.375f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.166f, 0.625f, 0.229f, 0.625f);
			korfbal.add_arco(Color.WHITE, Style.STROKE, 0f, 3f, 0.104f, 0.375f, 0.229f, 0.625f, 90f, 180f);
			
			korfbal.add_circulo(Color.WHITE, Style.FILL_AND_STROKE, 0f, 3f, 0.833f, 0.5f, 0.007f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.833f, 0.375f, 0.833f, 0.625f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 7f, 0.770f, 0.490f, 0.770f, 0.510f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.770f, 0.375f, 0.770f, 0.625f);
			korfbal.add_arco(Color.WHITE, Style.STROKE, 0f, 3f, 0.833f, 0.375f, 0.708f, 0.625f, 0f, 360f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.833f, 0.375f, 0.77f, 0.375f);
			korfbal.add_linea(Color.WHITE, Style.STROKE, 0f, 3f, 0.833f, 0.625f, 0.77f, 0.625f);
			korfbal.add_arco(Color.WHITE, Style.STROKE, 0f, 3f, 0.77f, 0.375f, 0.895f, 0.625f, -90f, 180f);
			

			korfbal.set_imagen(R.drawable.futbol_v3, getResources());
			
			terrenos.add(korfbal);
			
			// Fin de la definicion de campos. El resto es programacion.
			
			gd = new GestureDetector (getApplicationContext(), new detector_gestos());
			// One Paint for all drawing. It is final, so helpers change its settings instead of
			// replacing it.
			p = new Paint();
			
			elementos = new ArrayList<Elemento>();
			elementos_pendientes=  new ArrayList<Elemento>();
			elementosMenuIzq = new HashMap<Rect, String>();
			elementosMenuDer = new HashMap<Rect, String>();
			
			elementoMoviendo = null;
			flechaMoviendo = null;
			elementoFlecha = null;
			
			menu_izq_elementos = new LinkedHashMap<String, String>();
			menu_der_elementos = new LinkedHashMap<String, String>();
			// The maximum float keeps x minus inicio_menu negative, so the left panel width stays
			// 0 until a scroll sets a real reference.
			inicio_menu = Float.MAX_VALUE;
			
			mensaje_auxiliar = getResources().getString(R.string.msg_start);
		}
		
        /**
         * Draws in layers, each over the previous one: frame fill, field, arrows, players, the
         * held player, both menus and the banner. Menu labels and widths are rebuilt every pass,
         * so labels that depend on state (lock, line mode) are always current.
         */
        @Override
        protected void onDraw(Canvas canvas) {
        	super.onDraw(canvas);
        	c = canvas;
        	// Keeps a drawing cache so menu_enviar can read the board as a bitmap.
        	this.setDrawingCacheEnabled(true);
        	
    		// Seccion de inicializacion de parametros globales en cada pintado.
        	p.setTextSize (13*Float.parseFloat(getResources().getString(R.string.cnf_txt_mult)));  	
        	p.setColor(cnf_linea_color);
        	// Fills the whole canvas with the line colour. dibujar_terreno then covers all but a
        	// border of cnf_linea_grosor pixels.
        	c.drawPaint(p);
        	p.setAntiAlias(true);
        	
        	// Default stroke width for everything drawn after the field, scaled by the same
        	// multiplier as the field lines.
        	p.setStrokeWidth(cnf_linea_grosor*Float.parseFloat(
        			getResources().getString(R.string.cnf_grosor_mult)));
        	
        	// Seccion de calculo de parametros para el menu.
        	menu_izq_elementos.clear();
        	// Values are method names. On release, onTouchEvent finds the tapped row and calls the
        	// public no-argument method of that name by reflection, so renaming a menu method
        	// requires changing its string here.
        	menu_izq_elementos.put(getResources().getString(R.string.menu_new_strategy), "menu_nuevo");
        	menu_izq_elementos.put(getResources().getString(R.string.menu_load_strategy), "menu_cargar");
        	menu_izq_elementos.put(getResources().getString(R.string.menu_save_strategy), "menu_guardar");
        	menu_izq_elementos.put(getResources().getString(R.string.menu_replace_strategy), "menu_sobreescribir");
        	menu_izq_elementos.put(getResources().getString(R.string.menu_remove_strategy), "menu_eliminar_estrategia");
        	menu_izq_elementos.put(getResources().getString(R.string.menu_share_strategy), "menu_enviar");
        	// Row with no text. Its method exists only so the reflective call on a tap finds
        	// something to run.
        	menu_izq_elementos.put("","menu_separador");
        	menu_izq_elementos.put(getResources().getString(R.string.menu_exit), "menu_salir");  
	        
	        p.setTextSize (20*Float.parseFloat(getResources().getString(R.string.cnf_txt_mult)));
	        
	        // Starts at the smallest positive float, so the first measured label width (zero or
	        // more) replaces it and the loop ends with the widest label.
	        menu_izq_ancho=Float.MIN_VALUE;
	        for (Map.Entry<String, String> elemento : menu_izq_elementos.entrySet()) {
	        	float ancho = p.measureText(elemento.getKey());        
	        	menu_izq_ancho = menu_izq_ancho <= ancho ? ancho : menu_izq_ancho;	
	        }
	        // Adds 30 percent of margin. For example, a widest label of 200 px gives a 260 px
	        // panel.
	        menu_izq_ancho*= 1.30f;
	        
	        menu_der_elementos.clear();
	        // The lock row's label shows the action the tap will take, based on the current state,
	        // while the method name stays the same.
	        if(pantalla_bloqueada) menu_der_elementos.put(getResources().getString(R.string.menu_unlock_screen), "menu_bloquear");
	        else menu_der_elementos.put(getResources().getString(R.string.menu_lock_screen), "menu_bloquear");
	        
	        if(accion_lineas) menu_der_elementos.put(getResources().getString(R.string.menu_line_mode_off), "menu_lineas");
	        else menu_der_elementos.put(getResources().getString(R.string.menu_line_mode_on), "menu_lineas");
	        
	        // A single space keeps this separator distinct from the left menu's "" key and the "
	        // " key below.
	        menu_der_elementos.put(" ","menu_separador");	  
	        menu_der_elementos.put(getResources().getString(R.string.menu_add_players), "menu_insercion");
	        menu_der_elementos.put(getResources().getString(R.string.menu_remove_players), "menu_eliminar");
	        menu_der_elementos.put(getResources().getString(R.string.menu_relocate_players), "menu_limpiar");
	        menu_der_elementos.put(getResources().getString(R.string.menu_repaint_players), "menu_pintar");	        
	        menu_der_elementos.put("  ","menu_separador");
	        menu_der_elementos.put(getResources().getString(R.string.menu_about), "menu_acerca");	        
	    	p.setTextSize (20*Float.parseFloat(getResources().getString(R.string.cnf_txt_mult)));
	    	menu_der_ancho=Float.MIN_VALUE;
	        for (Map.Entry<String, String> elemento : menu_der_elementos.entrySet()) {
	        	float ancho = p.measureText(elemento.getKey());
	        	menu_der_ancho = menu_der_ancho <= ancho ? ancho : menu_der_ancho;	
	        }	        
	        menu_der_ancho*= 1.30f;
	        
	        //Seccion de dibujado cronologico: necesita dibujar al final
	        //para estar en foreground.
	        //Menus, mas alla.
	        dibujar_terreno();
	        
	        // Stored arrows are drawn before any player so tokens cover the ends of the lines.
	        for (Elemento elemento : elementos)
	        	dibujar_flecha(elemento.get_flecha());			
	        // While an arrow is dragged, the banner names its player. When nothing is held, a
	        // banner that still starts with that message's fixed text (the template with "%"
	        // removed) is cleared. Other messages are left untouched.
	        if (flechaMoviendo != null) {
	        	dibujar_flecha(flechaMoviendo);
	        	mensaje_auxiliar = getResources().getString(R.string.msg_directing).
	        			replace("%", elementoFlecha.get_nombre()); 
			}
	        else if (elementoMoviendo != null) dibujar_flecha(elementoMoviendo.get_flecha());
	        else if (mensaje_auxiliar.startsWith(getResources().getString
        			(R.string.msg_directing).replace("%", ""))) mensaje_auxiliar = "";
	        
	        // Players in list order, so the most recently re-added player is on top.
	        for (Elemento elemento : elementos)
	        	dibujar_jugador(elemento);
			// The held player is outside elementos, so it is drawn separately and last among
			// tokens. The same prefix check as for arrows clears a stale "moving" banner once it
			// is released.
			if (elementoMoviendo != null) {
	        	dibujar_jugador(elementoMoviendo);   	
	        	mensaje_auxiliar = getResources().getString(R.string.msg_moving).
	        			replace("%", elementoMoviendo.get_nombre());	
			}	
	        else if (mensaje_auxiliar.startsWith(getResources().getString
	        			(R.string.msg_moving).replace("%", ""))) mensaje_auxiliar = "";
			
	        
	        /*
	         * --------------------------------------------------
	         * Dibujado de los menus (izquierda y derecha)
	         * --------------------------------------------------
	         */		
	        dibujar_menu_izquierdo();
			// Menus are drawn after the players so open panels cover them. The banner comes last
			// so it stays visible over everything.
			dibujar_menu_derecho();
			if(mensaje_auxiliar.length() > 0) dibujar_mensaje();
        }
    	
        /**
         * Paints the selected field's background and markings, then restores colour, dash effect
         * and stroke width on the shared Paint so the arrow and player drawing that follows starts
         * from defaults.
         */
        private void dibujar_terreno(){
        	//Cacheo local
	        Terreno_2 terreno = terrenos.get(terreno_seleccionado);
	        // The field image is applied as a shader, so the rectangle below is filled with the
	        // image rather than a flat colour.
	        p.setShader(terreno.get_imagen());
	        // Inset by cnf_linea_grosor on every side. With a 3 px inset on a 1200x800 view, the
	        // field covers 3..1197 by 3..797 and the colour filled by onDraw shows as a frame.
	        c.drawRect(cnf_linea_grosor, cnf_linea_grosor, getWidth()-cnf_linea_grosor, 
	        		getHeight()-cnf_linea_grosor, p);
	        // Cleared so the solid-colour shapes and everything drawn later are not painted with
	        // the image.
	        p.setShader(null);
	        
	        for (Circulo circulo : terreno.get_circulos()) {
	        	p.setColor(circulo.get_color());
		        p.setStyle(circulo.get_estilo());
		        p.setPathEffect(circulo.get_punteado());
		        p.setStrokeWidth(circulo.get_ancho()*Float.parseFloat(
		        		getResources().getString(R.string.cnf_grosor_mult)));
		        // Centre scaled by width and height, radius by height. For example, on 1200x800 a
		        // centre at 0.0917, 0.5 maps to about 110, 400.
		        c.drawCircle(circulo.get_centro_x()*getWidth(), circulo.get_centro_y()*getHeight(),
		        		circulo.get_radio()*getHeight(), p);
		        
	        }
	        for (Rectangulo rectangulo : terreno.get_rectangulos()) {
	        	p.setColor(rectangulo.get_color());
		        p.setStyle(rectangulo.get_estilo());
		        p.setPathEffect(rectangulo.get_punteado());
		        p.setStrokeWidth(rectangulo.get_ancho()*Float.parseFloat(
		        		getResources().getString(R.string.cnf_grosor_mult)));
		        // Corners are scaled the same way, so a rectangle from 0.0 to 0.1375 across covers
		        // 0 to 165 px on a 1200 px wide view.
		        c.drawRect(rectangulo.get_izquierda()*getWidth(), rectangulo.get_arriba()*getHeight(),
		        		rectangulo.get_derecha()*getWidth(),rectangulo.get_abajo()*getHeight(), p);	        
	        }
	        for (Arco arco : terreno.get_arcos()) {
	        	p.setColor(arco.get_color());
		        p.setStyle(arco.get_estilo());
		        p.setPathEffect(arco.get_punteado());
		        p.setStrokeWidth(arco.get_ancho()*Float.parseFloat(
		        		getResources().getString(R.string.cnf_grosor_mult)));
		        // The arcs are drawn with useCenter false, so only the curve is drawn and no wedge
		        // lines run to the centre. Android measures these angles clockwise from the
		        // positive x axis.
		        c.drawArc(arco.get_rectangulo(getWidth(), getHeight()), 
		        		arco.get_angulo_inicio(), arco.get_angulo_barrido(), false, p);	        	       
	        } 
	        for (Linea linea : terreno.get_lineas()) {
	        	p.setColor(linea.get_color());
		        p.setStyle(linea.get_estilo());
		        p.setPathEffect(linea.get_punteado());
		        p.setStrokeWidth(linea.get_ancho()*Float.parseFloat(
		        		getResources().getString(R.string.cnf_grosor_mult)));
		        // Endpoints scaled independently by width and height, so lines stretch with the
		        // view.
		        c.drawLine(linea.get_origen_x()*getWidth(), linea.get_origen_y()*getHeight(),
		        		linea.get_destino_x()*getWidth(), linea.get_destino_y()*getHeight(), p);	        
	        }
	        // Resets the defaults that onDraw set, because the shapes above changed them per
	        // shape.
	        p.setColor(cnf_linea_color);
	        p.setPathEffect(null);
        	p.setStrokeWidth(cnf_linea_grosor*Float.parseFloat(
	        		getResources().getString(R.string.cnf_grosor_mult)));
        }
        
        /**
         * Draws a token in layers: a translucent shadow offset down and right, an optional yellow
         * ring for the captain, the name label, a light rim and a body split into two coloured
         * halves. Every size derives from cnf_elemento_radio, so changing the radius scales the
         * whole token.
         */
        private void dibujar_jugador(Elemento elemento) {
    		// Sombra desplazada del nombre y del circulo.
	        p.setStyle(Style.FILL);
	        p.setTextSize (15*Float.parseFloat(getResources().getString(R.string.cnf_txt_mult))); 
	        
	        // The label width comes from the name's measured width at this text size, so the label
	        // box fits the name.
	        float texto_tam =  p.measureText(elemento.get_nombre());
	        // Shadow offset as a fraction of the radius. With radius 20, the shadow is shifted 8
	        // px right and 8 px down.
	        float desp = 0.4f;
	        // Shadow of the label: the same box as the label further down, shifted by the offset.
	        RectF rectangulo = new RectF(
	        		elemento.get_x()-texto_tam/2-cnf_elemento_radio*0.2f+cnf_elemento_radio*desp, 
	        		elemento.get_y()+cnf_elemento_radio*0.8f + cnf_elemento_radio*desp, 
	        		elemento.get_x()+texto_tam/2+cnf_elemento_radio*0.2f + cnf_elemento_radio*desp, 
	        		elemento.get_y()+cnf_elemento_radio*1.8f + cnf_elemento_radio*desp);	
	        // Alpha 175 of 255 makes the shadow partly transparent.
	        p.setColor(Color.argb(175, 0, 0 , 0));
	        c.drawRoundRect(rectangulo,5,5,p);	        

	        c.drawCircle(elemento.get_x()+cnf_elemento_radio*desp, 
					elemento.get_y()+cnf_elemento_radio*desp, cnf_elemento_radio, p);
	        
	        // Captains get a yellow outline around the circle and a second one around the label,
	        // both slightly larger than the shapes they enclose.
	        if (elemento.get_capitan()) {
	        	// Borde alrededor para el que sea capitan
	        	p.setColor(Color.rgb(255, 255, 0));
		        p.setStyle(Style.STROKE);
	        	c.drawCircle(elemento.get_x(), elemento.get_y(), cnf_elemento_radio*1.05f, p);
	        	RectF rectangulo1 = new RectF(
		        		elemento.get_x()-texto_tam/2-cnf_elemento_radio*0.2f-cnf_elemento_radio*0.05f, 
		        		elemento.get_y()+cnf_elemento_radio*0.8f-cnf_elemento_radio*0.05f, 
		        		elemento.get_x()+texto_tam/2+cnf_elemento_radio*0.2f+cnf_elemento_radio*2*0.04f, 
		        		elemento.get_y()+cnf_elemento_radio*1.8f+cnf_elemento_radio*2*0.04f);
		        c.drawRoundRect(rectangulo1,7,7,p);	
	        }
	        // Final de borde de capitan.
		        
	        p.setStyle(Style.FILL);
	        
	        // Label box below the token, from 0.8 to 1.8 radii under the centre. With radius 20,
	        // that is 16 to 36 px below the centre.
	        RectF rectangulo1 = new RectF(
	        		elemento.get_x()-texto_tam/2-cnf_elemento_radio*0.2f, 
	        		elemento.get_y()+cnf_elemento_radio*0.8f, 
	        		elemento.get_x()+texto_tam/2+cnf_elemento_radio*0.2f, 
	        		elemento.get_y()+cnf_elemento_radio*1.8f);
	        
	        //Nombre: color del portero
	        if(elemento.get_portero()) p.setColor(Color.rgb(200, 200, 200));
	        else p.setColor(Color.WHITE);
	        // A goalkeeper's label and rim are light grey instead of white, so they stand out from
	        // the other players.
	        c.drawRoundRect(rectangulo1, 5, 5, p);
	        p.setColor(Color.BLACK);
	        
	        // The text baseline sits at 1.5 radii, inside the label box that spans 0.8 to 1.8
	        // radii.
	        c.drawText(elemento.get_nombre(), elemento.get_x() - texto_tam/2, 
	        		elemento.get_y() + cnf_elemento_radio * 1.5f, p);
	        
	        
	        // Cuerpo exterior del elemento.
	        if(elemento.get_portero()) p.setColor(Color.rgb(200, 200, 200));
	        else p.setColor(Color.WHITE);
			// Outer disc at the full radius. The grey disc at 0.95 radius leaves a rim 0.05 radius
			// wide, for example 1 px at radius 20.
			c.drawCircle(elemento.get_x(), elemento.get_y(), cnf_elemento_radio, p);		
			p.setColor(Color.GRAY);
			c.drawCircle(elemento.get_x(), elemento.get_y(), cnf_elemento_radio*0.95f, p);
			
	        // Cuerpo interior del elemento.
			p.setColor(elemento.get_color1());
			// Square bounding a 0.9 radius circle for the two half discs.
			RectF rec = new RectF (elemento.get_x()-cnf_elemento_radio*0.9f, 
					elemento.get_y()-cnf_elemento_radio*0.9f,
					elemento.get_x()+cnf_elemento_radio*0.9f,
					elemento.get_y()+cnf_elemento_radio*0.9f);
			// Starting at 90 degrees (the bottom) and sweeping 180 clockwise covers the left half
			// with colour 1. The next arc, from 270 (the top), covers the right half with colour
			// 2.
			c.drawArc(rec, 90, 180, true, p);
			p.setColor(elemento.get_color2());
			c.drawArc(rec, 270, 180, true, p);
        }
        
        /**
         * Draws the left panel at its current slide width and records each row's hit rectangle for
         * the release handler. Text and background fade with how far the panel is open.
         */
        private void dibujar_menu_izquierdo() {
        	// La opacidad del menu es proporcional a lo que esta desplegado.
        	p.setStyle(Style.FILL);         	
        	// Opacity is proportional to the open fraction. Half open (130 of 260 px) gives 100 of
        	// a possible 200.
        	int opacidad = (int) (200 * (dibujar_menu_izq / menu_izq_ancho)); 
        	
        	p.setColor(Color.argb(opacidad, 44, 44, 44));
        	p.setTextSize (20*Float.parseFloat(getResources().getString(R.string.cnf_txt_mult)));        	        	
        	// The panel is drawn only while its flag is set. Its width comes from
        	// dibujar_menu_izq.
        	if (menu_izquierdo) {
	        	c.drawRect(0, 0, dibujar_menu_izq, getHeight(), p);
				p.setColor(Color.argb(opacidad, 255, 255, 255));        				
				int anterior = 0;
				Rect limites = new Rect();			
				for (Map.Entry<String, String> elemento_menu : menu_izq_elementos.entrySet()) {
					p.getTextBounds(elemento_menu.getKey(), 0, elemento_menu.getKey().length(), limites);	
					// Labels are centred in the full panel width, then moved left by the hidden
					// part. With a 260 px panel, a 100 px label and 130 px shown, x = 80 - 130 =
					// -50, so the label slides in with the panel.
					c.drawText(elemento_menu.getKey(), 
							(menu_izq_ancho - limites.right)/2 - (menu_izq_ancho - dibujar_menu_izq), 
							(int) (50 * Float.parseFloat(
									getResources().getString(R.string.cnf_grosor_mult))) + anterior + limites.bottom, p);
					// Separator rows take 25 instead of 50 scaled units. Both kinds still get a
					// hit rectangle, pointing at menu_separador.
					if(elemento_menu.getValue().equals("menu_separador")) {
						// Hit rectangles always span the full panel width from x 0, whatever the
						// slide position. The release handler only uses them once the panel has
						// snapped fully open.
						elementosMenuIzq.put(new Rect (0, (int) (20 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult))) + anterior, 
								(int) (menu_izq_ancho), (int) (25 * Float.parseFloat(
										getResources().getString(R.string.cnf_grosor_mult))) + anterior + limites.bottom + 20), 
										elemento_menu.getValue());
						anterior += limites.bottom + (int) (25 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult)));
					}
					else {
						elementosMenuIzq.put(new Rect (0, (int) (20 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult))) + anterior, 
								(int) (menu_izq_ancho), (int) (50 * Float.parseFloat(
										getResources().getString(R.string.cnf_grosor_mult))) + anterior + limites.bottom + 20), 
										elemento_menu.getValue());
						// anterior accumulates the height of the rows above, so each row starts
						// below the previous one.
						anterior += limites.bottom + (int) (50 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult)));
					}						
				}
	        	// Bright strip at the panel's moving edge, half a radius wide, with alpha up to
	        	// 255 when fully open.
	        	opacidad = (int) (255 * (dibujar_menu_izq / menu_izq_ancho));
	        	p.setColor(Color.argb(opacidad, 255, 255, 255));
	        	c.drawRect(dibujar_menu_izq,0,dibujar_menu_izq+
	        			cnf_elemento_radio*0.5f*Float.parseFloat(getResources().getString(R.string.cnf_grosor_mult)), getHeight(), p);	       	
        	}        	        	
        }
        
        /**
         * Mirror of the left panel, anchored to the right edge. p_izq is where the visible part
         * starts.
         */
        private void dibujar_menu_derecho() {
        	// La opacidad del menu es proporcional a lo que esta desplegado.
        	p.setStyle(Style.FILL);         	
        	int opacidad = (int) (200 * (dibujar_menu_der / menu_der_ancho)); 
        	
        	p.setColor(Color.argb(opacidad, 44, 44, 44));
        	p.setTextSize (20*Float.parseFloat(getResources().getString(R.string.cnf_txt_mult)));        	        	
        	if (menu_derecho) {
        		// Left edge of the visible part. With a 1200 px view and 130 px shown, it is 1070.
        		float p_izq =  getWidth()-dibujar_menu_der;

	        	c.drawRect(getWidth(), 0, p_izq, getHeight(), p);
				p.setColor(Color.argb(opacidad, 255, 255, 255));        				
				int anterior = 0;
				Rect limites = new Rect();			
				for (Map.Entry<String, String> elemento_menu : menu_der_elementos.entrySet()) {			
					p.getTextBounds(elemento_menu.getKey(), 0, elemento_menu.getKey().length(), limites);	
					c.drawText(elemento_menu.getKey(), 
							(menu_der_ancho - limites.right)/2 + p_izq, 
							(int) (50 * Float.parseFloat(
									getResources().getString(R.string.cnf_grosor_mult))) + anterior + limites.bottom, p);
					if(elemento_menu.getValue().equals("menu_separador")) {
						// Right-hand hit rectangles start at the current p_izq and reach the
						// view's right edge.
						elementosMenuDer.put(new Rect ( (int) (p_izq), (int) (20 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult))) + anterior,  
								getWidth(), (int) (25 * Float.parseFloat(
										getResources().getString(R.string.cnf_grosor_mult))) + anterior + limites.bottom + 20), 
										elemento_menu.getValue());
						anterior += limites.bottom + (int) (25 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult)));
					}
					else {
						elementosMenuDer.put(new Rect ((int) (p_izq), (int) (20 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult))) + anterior, getWidth(),
								(int) (50 * Float.parseFloat(getResources().getString(R.string.cnf_grosor_mult))) 
								+ anterior + limites.bottom + 20), 										
								elemento_menu.getValue());
						anterior += limites.bottom + (int) (50 * Float.parseFloat(
								getResources().getString(R.string.cnf_grosor_mult)));
					}						
				}
	        	// Edge strip on the panel's inner side, with the same fade rule as the left panel.
	        	opacidad = (int) (255 * (dibujar_menu_der / menu_der_ancho));
	        	p.setColor(Color.argb(opacidad, 255, 255, 255));
	        	c.drawRect(getWidth()-dibujar_menu_der,0,getWidth()-dibujar_menu_der+
	        			cnf_elemento_radio*0.5f*Float.parseFloat(
	        					getResources().getString(R.string.cnf_grosor_mult)), getHeight(), p);	       	
        	}        	        	
        }
        
        /**
         * Draws the banner: a white rounded box centred at the top and sized to the text, with
         * dark text inside.
         */
        private void dibujar_mensaje() {
        	Rect limites = new Rect();
        	p.setTextSize (23*Float.parseFloat(getResources().getString(R.string.cnf_txt_mult)));
        	p.getTextBounds(mensaje_auxiliar, 0, mensaje_auxiliar.length(), limites);
        	p.setColor(Color.WHITE);  
        	
        	// The top is at -10, so the upper rounded corners fall off-screen and the box appears
        	// attached to the top edge.
        	RectF rectangulo1 = new RectF(
        			getWidth()/2-limites.right/2-10, -10, 
        			getWidth()/2+limites.right/2+10, limites.bottom+30);
	        c.drawRoundRect(rectangulo1,10,10,p);
	        
    		
    		p.setColor(Color.rgb(44, 44, 44));        	
        	// The text starts half its measured width left of the centre, so it is centred
        	// horizontally.
        	c.drawText(mensaje_auxiliar, getWidth()/2-limites.right/2, limites.bottom+20, p);
        }
        
        /**
         * Draws an arrow as a dashed line to its end point with a translucent disc there. A null
         * arrow draws nothing, so callers can pass players without one.
         */
        private void dibujar_flecha(Flecha flecha) {
        	if(flecha != null) {
	        	p.setStyle(Style.STROKE);
	    		p.setColor(Color.WHITE);
	    		// Dash pattern of 10 px drawn and 10 px gap. The effect is removed at the end so
	    		// later shapes are solid.
	    		p.setPathEffect(new DashPathEffect(new float[] {10,10}, 0));
	    		c.drawLine(flecha.get_x1(), flecha.get_y1(), flecha.get_x2(), flecha.get_y2(), p);
	    		p.setStyle(Style.FILL);
	    		p.setColor(Color.argb(150, 255, 255, 255));    		
	    		// The disc at the tip has the token radius, which makes it easy to grab;
	    		// onTouchEvent measures tip distances from this point.
	    		c.drawCircle(flecha.get_x2(), flecha.get_y2(), cnf_elemento_radio, p);
	    		p.setPathEffect(null);
        	}
        }
        
        /*
         * ------------------------------------------------------------
         * EN OBRAS (NO USAR)
         * ------------------------------------------------------------
         */
        private void dibujar_menu_terreno() {
        	// Saves style and stroke width so they can be set back on the shared Paint at the end.
        	Style antiguo = p.getStyle();
        	float ancho = p.getStrokeWidth();
        	
        	p.setStyle(Style.STROKE);
    		p.setStrokeWidth(5*Float.parseFloat(getResources().getString(R.string.cnf_grosor_mult)));    		
    		p.setColor(Color.WHITE);	
    		p.setShadowLayer(15, 0, 0, Color.WHITE);
    		// A ring of fixed radius 100 around the long-press point, with a white glow from the
    		// shadow layer.
    		c.drawCircle(menu_terreno_x, menu_terreno_y, 100f, p);
        	// The sample token is placed 100 px right of the ring's centre and drawn 1.8 times
        	// larger than a normal token.
        	final int dx = 100;
        	final int dy = 0;
        	p.clearShadowLayer();
        	
    		
    		p.setStyle(Style.FILL);
    		p.setColor(Color.BLACK);
    		c.drawCircle(menu_terreno_x+dx, menu_terreno_y+dy, 
					cnf_elemento_radio*1.8f, p);		
			p.setColor(Color.GRAY);
			c.drawCircle(menu_terreno_x+dx, menu_terreno_y+dy, 
					cnf_elemento_radio*0.95f*1.8f, p);
			// Cuerpo interior del elemento.
			p.setColor(Color.GREEN);
			RectF rec = new RectF (menu_terreno_x+dx-cnf_elemento_radio*0.9f*1.8f, 
					menu_terreno_y+dy-cnf_elemento_radio*0.9f*1.8f,
					menu_terreno_x+dx+cnf_elemento_radio*0.9f*1.8f,
					menu_terreno_y+dy+cnf_elemento_radio*0.9f*1.8f);
			c.drawArc(rec, 90, 180, true, p);
			p.setColor(Color.BLUE);
			c.drawArc(rec, 270, 180, true, p); 
			
			p.setStyle(antiguo);
        	p.setStrokeWidth(Float.parseFloat(getResources().getString(R.string.cnf_grosor_mult)) * ancho);
        	p.clearShadowLayer();
        }
        
		/**
		 * Handles every touch. On ACTION_DOWN it grabs the nearest player or arrow, or records
		 * where a menu drag starts. On ACTION_MOVE it updates the held item or the menu widths. On
		 * ACTION_UP it runs menu actions and places, drops or attaches what is held. Returning
		 * true keeps the MOVE and UP events of the gesture coming to this view.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent ev) {	
			// The detector sees each event before the code below, so onScroll and onLongPress can
			// change menu and hold state within the same gesture.
			gd.onTouchEvent(ev);
			
			if (!pantalla_bloqueada && ev.getAction() == MotionEvent.ACTION_DOWN) {
				// A press counts as a board touch only outside any open panel: right of the left
				// menu's width and left of the right menu's start.
				if( ((menu_izquierdo && (ev.getX() > menu_izq_ancho)) || !menu_izquierdo)
						&& ( (menu_derecho && ev.getX() < (getWidth() - menu_der_ancho) ) || !menu_derecho) ) {
					// Finds the nearest player by straight-line distance truncated to an int. The
					// <= lets later list entries win ties, and those are the ones drawn on top.
					int candidato = -1;
					int candidato_distancia = Integer.MAX_VALUE;
					for (int i = 0; i < elementos.size(); i++) {
						int elemento_distancia = (int)Math.sqrt(Math.pow(elementos.get(i).get_x() - ev.getX(), 2) + Math.pow(elementos.get(i).get_y() - ev.getY(), 2));
						if(elemento_distancia <= candidato_distancia) {
							candidato = i;
							candidato_distancia = elemento_distancia;
						}
					}
					
					// Same search over arrow tips. Players without an arrow are skipped, so the
					// index stays -1 and the distance stays at the maximum when no arrow exists.
					int candidato_flecha = -1;
					int candidato_distancia_flecha = Integer.MAX_VALUE;
					for (int i = 0; i < elementos.size(); i++) {
						Flecha flecha_actual = elementos.get(i).get_flecha();
						if(flecha_actual != null) {
							int elemento_distancia_flecha = (int)Math.sqrt(Math.pow(flecha_actual.get_x2() - ev.getX(), 2) + Math.pow(flecha_actual.get_y2() - ev.getY(), 2));
							if(elemento_distancia_flecha <= candidato_distancia_flecha) {
								candidato_flecha = i;
								candidato_distancia_flecha = elemento_distancia_flecha;
							}
						}
					}
					
					if(accion_lineas) {
						// A player wins when it is at least as close as the nearest tip and within
						// three radii, 60 px at radius 20. Otherwise the tip's owner is chosen if
						// the tip is within the same distance.
						if(candidato_distancia <= candidato_distancia_flecha && candidato_distancia <= cnf_elemento_radio * 3) {
							synchronized (elementos) {
								elementoFlecha = elementos.get(candidato);
								// The chosen player's arrow is cleared and the player moved to the
								// end of the list. Release then attaches whatever arrow was
								// dragged, so a tap without a drag leaves the player with no
								// arrow.
								Elemento mod = elementos.remove(candidato);
								mod.set_flecha(null);
								elementos.add(mod);
							}
						}
				        else if(candidato_distancia_flecha <= cnf_elemento_radio * 3) {
				        	synchronized (elementos) {
				        		elementoFlecha = elementos.get(candidato_flecha);
				        		Elemento mod = elementos.remove(candidato_flecha);
								mod.set_flecha(null);
								elementos.add(mod);	
							}
				        }
					}
			        else if(candidato_distancia <= cnf_elemento_radio * 3) {
			        	synchronized (elementos) {
			        		// The player leaves elementos while held, so only the separate draw in
			        		// onDraw shows it and it cannot be matched by the nearest-player
			        		// search.
			        		elementoMoviendo = elementos.remove(candidato);
						}
			        }				
				}

				// Keeps the current open width at the start of a drag. With 260 px open and a
				// touch at 300, inicio_menu becomes 40, and moving to 200 then shows 160 px.
				if (menu_izquierdo || menu_derecho) {
					if (dibujar_menu_izq!=0) 
						inicio_menu = ev.getX() - dibujar_menu_izq;
					else if (dibujar_menu_der!=0) 
						inicio_menu = ev.getX() + dibujar_menu_der;
				}
			}
			else if (pantalla_bloqueada && ev.getAction() == MotionEvent.ACTION_DOWN) {
				// While locked, only the menu drag reference is recorded, so panels stay usable.
				if (menu_izquierdo || menu_derecho) {
					if (dibujar_menu_izq!=0) 
						inicio_menu = ev.getX() - dibujar_menu_izq;
					else if (dibujar_menu_der!=0) 
						inicio_menu = ev.getX() + dibujar_menu_der;
				}
			}
			
	        if(MotionEvent.ACTION_UP == ev.getAction()) {
	        	// Any release ends a long press on empty space.
	        	menu_terreno_x = null;
	        	menu_terreno_y = null;
	        	// En el ultimo tocado, hacer accion del menu (si no necesario reorganizar)
	        	if(menu_izquierdo && (dibujar_menu_izq != 0)) {
	        		// A panel released at least half open snaps fully open, and the release is
	        		// treated as a tap on its rows. Released less than half open, both flags drop
	        		// and the panel closes.
	        		if(dibujar_menu_izq >= menu_izq_ancho/2) {
	        			dibujar_menu_izq= menu_izq_ancho;
	        			if (ev.getX() <= menu_izq_ancho) {
		        			for (Map.Entry<Rect, String> mp : elementosMenuIzq.entrySet())	        				
			        			if(mp.getKey().contains((int)ev.getX(), (int)ev.getY())) {
			        				try {
			        					Method metodo = this.getClass().getMethod(mp.getValue());
			        					metodo.invoke(this);
									} catch (Exception e) {
										e.printStackTrace();
									}
			        				// Stops after the first matching row, so overlapping
			        				// rectangles run only one action.
			        				break;
			        			}
	        			}
	        		}
	        		else{
	        			menu_izquierdo=false;
	        			menu_derecho=false;
	        		}

	        	}
	        	else if(menu_derecho && (dibujar_menu_der != 0)){
	        		// Right panel: the same snap-or-close rule. A tap only counts when x is inside
	        		// the panel's full width from the right edge.
	        		if(dibujar_menu_der >= menu_der_ancho/2) {
	        			dibujar_menu_der = menu_der_ancho;
	        			if (ev.getX() >= getWidth() - menu_der_ancho) {
	        				for (Map.Entry<Rect, String> mp : elementosMenuDer.entrySet())	        				
			        			if(mp.getKey().contains((int)ev.getX(), (int)ev.getY())) {
			        				try {	
			        					Method metodo = this.getClass().getMethod(mp.getValue());
			        					metodo.invoke(this);
									} catch (Exception e) {
										e.printStackTrace();
									}
			        				break;
			        			}
	        			}
	        		}
	        		else {
	        			menu_derecho=false;
	        			menu_izquierdo=false;
	        		}

	        	}
	        	
	        	// Placement on release. A held player is dropped at the release point. Otherwise,
	        	// in insertion mode, a new player or the next pending player is placed.
	        	// primer_tras_recolocar skips this once, right after the relocate menu tap.
	        	if(!pantalla_bloqueada && (accion_insertar || elementoMoviendo != null) && !accion_eliminar && !primer_tras_recolocar) { 
	        		if(elementoMoviendo != null) {
	        			synchronized (elementos) {
	        				// Re-added as a new Elemento with the same name, colours, roles and
	        				// arrow, at the release point and at the end of the list.
	        				elementos.add(new Elemento(elementoMoviendo.get_nombre(), 
							ev.getX(), ev.getY(), elementoMoviendo.get_color1(), elementoMoviendo.get_color2(), elementoMoviendo.get_capitan(), elementoMoviendo.get_portero(), elementoMoviendo.get_flecha()));
						}	        			
	        		}
	        		else if (elementos_pendientes.size() == 0) {
	        			// Default name with "%" replaced by the next count. With 3 players on the
	        			// board the new one gets 4.
	        			String nombre = getContext().getString(R.string.player_name).
	        					replace("%", ""+(elementos.size()+1));
	        			synchronized (elementos) {
		        			elementos.add(new Elemento(nombre, 
				        			ev.getX(), ev.getY(), cnf_color_1, cnf_color_2, false, false, null));
	        			}
	        		}
	        		else {
	        			// During relocation, the first pending player is moved to the release
	        			// point and put back.
	        			Elemento primero = elementos_pendientes.remove(0);
	        			primero.set_pos((int)ev.getX(),(int)ev.getY());
	        			synchronized (elementos) {
	        				elementos.add(primero);
						}
	        		}
	        	        		
	        		elementoMoviendo = null;
	        		
	        		// Ends insertion when the board reaches the target. For example, with 3
	        		// players and a request for 2, the target is 5, and the second placement turns
	        		// the mode off.
	        		if(elementos.size() == cnf_elementos_cantidad) accion_insertar=false;
	        	}
	        	else if(!pantalla_bloqueada && accion_eliminar) {
	        		// In deletion mode the held player is simply not re-added. Both the remaining
	        		// deletion count and the target count drop by one.
	        		if(elementoMoviendo != null) {
	        			elementoMoviendo=null;
	        			elementos_eliminar--;
	        			cnf_elementos_cantidad--;
	        		}
	        		// The mode ends when the requested number of players has been discarded. A
	        		// release that held no player does not change the count.
	        		if(elementos_eliminar == 0) accion_eliminar=false;		
	        	}
	        	else if(accion_lineas && elementoFlecha != null) {
	        		synchronized (elementos) {
	        			elementos.remove(elementoFlecha);
						// Attaches the dragged arrow, or null if the finger never moved, and puts
						// the player back at the end of the list.
						elementoFlecha.set_flecha(flechaMoviendo);
		        		elementos.add(elementoFlecha);
		        		elementoFlecha = null;
		        		flechaMoviendo = null;
	        		}
	        	}
	        	
	        	// Cleared on every release, so the relocation guard affects only the release right
	        	// after the menu tap.
	        	primer_tras_recolocar = false;
	        	invalidate();
	        }
	        
	        else if(MotionEvent.ACTION_MOVE == ev.getAction()) {		        			        
	        	pos_y = ev.getY();
		    	// Each move in insertion mode, or while holding, moves the held player to the
		    	// finger. If nothing is held yet, the first move creates a new player or takes a
		    	// pending one.
		    	if(!pantalla_bloqueada && (accion_insertar || elementoMoviendo != null)) {
		    		if(elementoMoviendo != null) {	
	        			// A new Elemento is built on every move instead of updating the held one,
	        			// carrying over name, colours, roles and arrow.
	        			elementoMoviendo = new Elemento(elementoMoviendo.get_nombre(), 
	        					ev.getX(), ev.getY(), elementoMoviendo.get_color1(), elementoMoviendo.get_color2(),
	        							elementoMoviendo.get_capitan(), elementoMoviendo.get_portero(), elementoMoviendo.get_flecha());
	        		}
	        		else if (elementos_pendientes.size() == 0) {
	        			String nombre = getContext().getString(R.string.player_name).
	        					replace("%", ""+(elementos.size()+1));
	        			// Same naming rule as on release. The count is taken from elementos, which
	        			// does not yet include this player.
	        			elementoMoviendo = new Elemento(nombre, 
		        				ev.getX(), ev.getY(), cnf_color_1, cnf_color_2, false, false, null);		        			
	        		}
	        		else {
	        			// Takes the first pending player as soon as the finger moves, so it
	        			// follows the finger until release.
	        			Elemento primero = elementos_pendientes.remove(0);
	        			primero.set_pos((int)ev.getX(),(int)ev.getY());
	        			elementoMoviendo = primero;
	        		}
		        	    		
		    		
		    		// Counts only players already in elementos, not the one being held.
		    		if(elementos.size() == cnf_elementos_cantidad) accion_insertar=false;
		    	}	
		    	// The arrow is rebuilt on every move, from the player's stored position to the
		    	// finger.
		    	if(!pantalla_bloqueada && accion_lineas && elementoFlecha != null) {
		    		flechaMoviendo = new Flecha(elementoFlecha.get_x(), elementoFlecha.get_y(), ev.getX(), ev.getY());
		    	}
		    	// Menus slide only when no mode or hold is active. Both widths come from the
		    	// single reference, and at most one of them is positive at a time.
		    	if(!accion_insertar && !accion_eliminar && elementoMoviendo == null && elementoFlecha == null) {
		    		// Left width is x minus the reference, clamped to 0..menu_izq_ancho. When
		    		// clamped at the top, the reference moves so that dragging back closes the
		    		// panel at once. With a reference of 30, moving to 130 shows 100 px.
		    		dibujar_menu_izq = ev.getX()-inicio_menu;
		    		dibujar_menu_izq = dibujar_menu_izq < 0 ? 0 : dibujar_menu_izq;
		    		if (dibujar_menu_izq > menu_izq_ancho) {
		    			dibujar_menu_izq= menu_izq_ancho;
		    			inicio_menu = ev.getX() - menu_izq_ancho;
		    		}
		    			
		    		// Right width is the reference minus x, with the same clamping. Moving left of
		    		// the reference grows the right panel.
		    		dibujar_menu_der = inicio_menu-ev.getX();
		    		dibujar_menu_der = dibujar_menu_der < 0 ? 0 : dibujar_menu_der;
		    		if (dibujar_menu_der > menu_der_ancho) {
		    			dibujar_menu_der= menu_der_ancho;
		    			inicio_menu = ev.getX() + menu_der_ancho;
		    		}		    		
		    	}
		    	invalidate();
	        }      
		
			return true;
		}
		
		/*
		 * ---------------------------------------------------------------------
		 * Funciones que responden a las acciones de los menus (interfaz)
		 * ---------------------------------------------------------------------
		 */
		public void menu_nuevo() {
			// Dialog for choosing a field. Confirming it replaces the selected field and clears
			// the board.
			View lo = li.inflate(R.layout.dialog_new_terrain, null);			
			// The shared builder takes this new view. The dialog created at the end is stored in
			// alert_d so the buttons can dismiss it.
			alert_b.setView(lo);			
			Spinner lista = 
			        (Spinner) lo.findViewById(R.id.d_new_terrain_lista);
			
			// Names in terrenos order, so the spinner position doubles as the field index.
			LinkedList<String> nombre_terrenos = new LinkedList<String>();
			for (Terreno_2 t: terrenos)
				nombre_terrenos.add(t.get_nombre());
			
			ArrayAdapter<String> lista_adaptador = new ArrayAdapter<String>(getContext(), 
			        android.R.layout.simple_spinner_item,
			        nombre_terrenos);
			
			lista_adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			lista.setAdapter(lista_adaptador);
			// Preselects the current field.
			lista.setSelection(terreno_seleccionado);
			
			lo.findViewById(R.id.d_new_terrain_cancel).setOnClickListener( new View.OnClickListener() {
				public void onClick(View v){
					alert_d.dismiss();
				}
      	  });	
			lo.findViewById(R.id.d_new_terrain_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{						
					// Spinner position used directly as the index into terrenos.
					terreno_seleccionado = ((Spinner) lo.
							findViewById(R.id.d_new_terrain_lista)).
								getSelectedItemPosition();
					accion_insertar = false;
					synchronized (elementos) {
						// A fresh list empties the board, and the target count is reset to match.
						elementos = new ArrayList<Elemento>();
					}
					cnf_elementos_cantidad = 0;
					menu_izquierdo=false;
					menu_derecho=false;
					alert_d.dismiss();
					invalidate();
													
				}
			});
			alert_d = alert_b.create();    	
			alert_d.show();			
		}
		
		/**
		 * With no saved strategies this only shows an information dialog. Otherwise the user picks
		 * one by name, and the board is rebuilt from its stored player strings.
		 */
		public void menu_cargar() {
			Basededatos db = Basededatos.getInstancia(getContext());
			List<String> estrategias = db.estrategias();
			// An empty list means there is nothing to choose, so the fail layout is shown instead
			// of the spinner.
			if(estrategias.isEmpty()) {
				
				View lo = li.inflate(R.layout.dialog_load_terrain_fail, null);			
				alert_b.setView(lo);		
				
				lo.findViewById(R.id.d_load_terrain_fail_ok).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });	
				alert_d = alert_b.create();    	
				alert_d.show();				
			}
			else {
				View lo = li.inflate(R.layout.dialog_load_terrain, null);			
				alert_b.setView(lo);		
				Spinner lista = 
				        (Spinner) lo.findViewById(R.id.d_load_terrain_lista);
				
				ArrayAdapter<String> lista_adaptador = new ArrayAdapter<String>(getContext(), 
				        android.R.layout.simple_spinner_item,
				        estrategias);
				
				lista_adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				lista.setAdapter(lista_adaptador);					
				lo.findViewById(R.id.d_load_terrain_cancel).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });	
				lo.findViewById(R.id.d_load_terrain_ok).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {						
						/*
						 * ----------------------------------------------------------------------------
						 * 			RECONSTRUCCION DE LOS JUGADORES GUARDADOS EN LA ESTRATEGIA
						 * ----------------------------------------------------------------------------
						 */ 
						
						Basededatos db = Basededatos.getInstancia(getContext());						
						// The strategy is identified by the text of the selected spinner row, not
						// by its position.
						String estrategia_seleccionada = ((TextView) ((Spinner) lo.findViewById(R.id.d_load_terrain_lista)).getSelectedView()).
								getText().toString();							
						//Spinner con todo activo. La estrategia la determina el nombre.						
						List<String> jug_est = db.recuperar_estrategia(estrategia_seleccionada);
						// Clears the board before adding the loaded players.
						synchronized (elementos) {
							elementos = new ArrayList<Elemento>();
						}
						
						cnf_elementos_cantidad = 0;
						// Each stored string becomes a player through Elemento's string
						// constructor, the counterpart of get_db used when saving. The target
						// count ends equal to the number loaded.
						for (String jug_est_act : jug_est) {
							synchronized (elementos) {
								elementos.add(new Elemento(jug_est_act));
							}
							cnf_elementos_cantidad++;
						}
						accion_insertar = false;
						menu_izquierdo=false;
						menu_derecho=false;
						alert_d.dismiss();
						// Banner with "%" replaced by the loaded strategy's name.
						mensaje_auxiliar = getResources().getString(R.string.msg_load_terrain).
								replace("%", estrategia_seleccionada);
						invalidate();									
					}
				});
				alert_d = alert_b.create();    	
				alert_d.show();	
			}			
		}
		
		/**
		 * Overwrites an existing strategy: the chosen name is deleted, then saved again with the
		 * current board.
		 */
		public void menu_sobreescribir() {
			Basededatos db = Basededatos.getInstancia(getContext());
			List<String> estrategias = db.estrategias();
			if(estrategias.isEmpty()) {
				View lo = li.inflate(R.layout.dialog_replace_terrain_fail, null);			
				alert_b.setView(lo);
				lo.findViewById(R.id.d_replace_terrain_fail_ok).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				alert_d = alert_b.create();    	
				alert_d.show();			
			}
			else {
				View lo = li.inflate(R.layout.dialog_replace_terrain, null);			
				alert_b.setView(lo);		
				Spinner lista = 
				        (Spinner) lo.findViewById(R.id.d_replace_terrain_lista);			
				ArrayAdapter<String> lista_adaptador = new ArrayAdapter<String>(getContext(), 
				        android.R.layout.simple_spinner_item,
				        estrategias);				
				lista_adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				lista.setAdapter(lista_adaptador);
				
				lo.findViewById(R.id.d_replace_terrain_cancel).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				lo.findViewById(R.id.d_replace_terrain_ok).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Basededatos db = Basededatos.getInstancia(getContext());
						String estrategia_seleccionada = ((TextView) ((Spinner) lo.findViewById(R.id.d_replace_terrain_lista)).getSelectedView()).
								getText().toString();							
						//Spinner con todo activo. La estrategia la determina el nombre.
						db.eliminar_estrategia(estrategia_seleccionada);
						// Serialises the players in list order, one string per player, through
						// get_db.
						LinkedList<String> jugadoresdb = new LinkedList<String>();
						for(Elemento e: elementos) jugadoresdb.add(e.get_db());
						
						db.guardar_estrategia(estrategia_seleccionada, jugadoresdb);
						alert_d.dismiss();
						mensaje_auxiliar = getResources().getString(R.string.msg_replace_terrain).
								replace("%", estrategia_seleccionada);
						invalidate();									
					}
				});
				alert_d = alert_b.create();    	
				alert_d.show();		
			}
		}
		
		/**
		 * Saves the board under a new name. Blank or already used names show a toast and leave the
		 * dialog open for another try.
		 */
		public void menu_guardar() {		
			View lo = li.inflate(R.layout.dialog_save_terrain, null);			
			alert_b.setView(lo);
			lo.findViewById(R.id.d_save_terrain_cancel).setOnClickListener( new View.OnClickListener() {
				public void onClick(View v){
					alert_d.dismiss();
				}
  	    });
			lo.findViewById(R.id.d_save_terrain_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String nombre = ((TextView) lo.
							findViewById(R.id.d_save_terrain_nombre)).
								getText().toString();
					// Whitespace-only names are rejected, but a name that passes is saved without
					// trimming.
					if(nombre.trim().length() > 0) {
						Basededatos db = Basededatos.getInstancia(getContext());
						// Existing names are refused here, while menu_sobreescribir handles
						// replacing them.
						if(!db.existe_estrategia(nombre)) {
							LinkedList<String> jugadoresdb = new LinkedList<String>();
							for(Elemento e: elementos) jugadoresdb.add(e.get_db());					
							db.guardar_estrategia(nombre, jugadoresdb);					
							alert_d.dismiss();
							mensaje_auxiliar = getResources().getString(R.string.msg_save_terrain).
									replace("%", nombre);
							invalidate();		
						}
						else {
			    			Toast.makeText(getContext(), getResources().
			    					getString(R.string.dialog_save_terrain_repeated), Toast.LENGTH_LONG).show();  		    			
			    		}
					}
					else {
		    			Toast.makeText(getContext(), getResources().
		    					getString(R.string.dialog_save_terrain_void), Toast.LENGTH_SHORT).show();  		    			
		    		}
											
				}
			});
			alert_d = alert_b.create();    	
			alert_d.show();	
		}
		
		/**
		 * At the 50-player target, only a fail dialog appears. Otherwise the dialog chooses how
		 * many players to add and then switches on insertion mode.
		 */
		public void menu_insercion() {
			if(cnf_elementos_cantidad == cnf_elementos_cantidad_maxima) {
				View lo = li.inflate(R.layout.dialog_add_player_fail, null);			
				alert_b.setView(lo);
				lo.findViewById(R.id.d_add_player_fail_ok).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				alert_d = alert_b.create();    	
				alert_d.show();			
			}
			else {
				View lo = li.inflate(R.layout.dialog_add_player, null);			
				alert_b.setView(lo);
				lo.findViewById(R.id.d_add_player_cancel).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				lo.findViewById(R.id.d_add_player_add).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						TextView cantidad_view = (TextView) lo.findViewById(R.id.d_add_player_num);
						// The count is read back from the field's text each time, so the field
						// must always hold a number.
						int cantidad = Integer.parseInt(cantidad_view.getText().toString());
						// The increment stops at the ceiling. With 47 players, a count of 2 can
						// rise to 3 but not to 4, since 47 + 3 = 50 is not less than 50.
						if (elementos.size() + cantidad < cnf_elementos_cantidad_maxima)
							cantidad_view.setText("" + ++cantidad);
					}
	      	    });
				lo.findViewById(R.id.d_add_player_remove).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						TextView cantidad_view = (TextView) lo.findViewById(R.id.d_add_player_num);
						int cantidad = Integer.parseInt(cantidad_view.getText().toString());
						// Never goes below 1.
						if (cantidad > 1)
							cantidad_view.setText("" + --cantidad);
					}
	      	    });
				lo.findViewById(R.id.d_add_player_ok).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mensaje_auxiliar = getResources().getString(R.string.msg_add_player);
						TextView cantidad_view = (TextView) lo.findViewById(R.id.d_add_player_num);
						int cantidad = Integer.parseInt(cantidad_view.getText().toString());
						// Turns on insertion and raises the target. Each release then adds one
						// player until elementos reaches it.
						accion_insertar = true;
						cnf_elementos_cantidad += cantidad;
						menu_izquierdo=false;
						menu_derecho=false;
						invalidate();
						alert_d.dismiss();												
					}
				});
				alert_d = alert_b.create();    	
				alert_d.show();	
			}		
		}
		
		/**
		 * Toggles the lock. The banner shows the locked message or is cleared, and both panels
		 * close.
		 */
		public void menu_bloquear() {
			pantalla_bloqueada=!pantalla_bloqueada;
			mensaje_auxiliar = pantalla_bloqueada ? getResources().getString(R.string.msg_locked_screen) : "";
			menu_izquierdo = false;
			menu_derecho = false;
			invalidate();
		}
		
		/**
		 * Toggles arrow mode. Touches then edit arrows instead of moving players, until this runs
		 * again.
		 */
		public void menu_lineas() {
			accion_lineas = !accion_lineas;
			mensaje_auxiliar = accion_lineas ? getResources().getString(R.string.msg_line_mode_on) : "";
			menu_izquierdo = false;
			menu_derecho = false;
			invalidate();
		}
		
		/**
		 * Relocation: all players leave the board and become pending, and insertion mode places
		 * them back one per release. The target count is unchanged, so insertion ends when all are
		 * placed again.
		 */
		public void menu_limpiar() {
			if(cnf_elementos_cantidad == 0) {
				View lo = li.inflate(R.layout.dialog_relocate_player_fail, null);			
				alert_b.setView(lo);
				lo.findViewById(R.id.d_relocate_player_fail_ok).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				alert_d = alert_b.create();    	
				alert_d.show();			
			}
			else {
				// The tap that ran this menu will itself end in an ACTION_UP, and this flag keeps
				// that release from placing the first pending player at the menu's position.
				primer_tras_recolocar = true;
				mensaje_auxiliar = getResources().getString(R.string.msg_relocate_player);	
				synchronized (elementos) {
					// clone copies the list, but the player objects are the same, so names,
					// colours and arrows carry over when they are put back.
					elementos_pendientes = (ArrayList<Elemento>) elementos.clone();
					elementos= new ArrayList<Elemento>();  
					
				}
				
				accion_insertar = true;
				menu_izquierdo = false;
				menu_derecho = false;
				invalidate();
			}			
		}
		
		/**
		 * With no players, only a fail dialog appears. Otherwise the dialog sets how many players
		 * the following grab-and-release gestures will remove.
		 */
		public void menu_eliminar() {
			if(cnf_elementos_cantidad == 0) {
				View lo = li.inflate(R.layout.dialog_remove_player_fail, null);			
				alert_b.setView(lo);
				lo.findViewById(R.id.d_remove_player_fail_ok).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				alert_d = alert_b.create();    	
				alert_d.show();			
			}
			else {
				View lo = li.inflate(R.layout.dialog_remove_player, null);			
				alert_b.setView(lo);
				lo.findViewById(R.id.d_remove_player_cancel).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				lo.findViewById(R.id.d_remove_player_add).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						TextView cantidad_view = (TextView) lo.findViewById(R.id.d_remove_player_num);
						int cantidad = Integer.parseInt(cantidad_view.getText().toString());
						// The count can rise to the number of players on the board, and the
						// decrement below stops at 1.
						if (cantidad < elementos.size())
							cantidad_view.setText("" + ++cantidad);
					}
	      	    });
				lo.findViewById(R.id.d_remove_player_remove).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						TextView cantidad_view = (TextView) lo.findViewById(R.id.d_remove_player_num);
						int cantidad = Integer.parseInt(cantidad_view.getText().toString());
						if (cantidad > 1)
							cantidad_view.setText("" + --cantidad);
					}
	      	    });
				lo.findViewById(R.id.d_remove_player_ok).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mensaje_auxiliar = getResources().getString(R.string.msg_remove_player);
						TextView cantidad_view = (TextView) lo.findViewById(R.id.d_remove_player_num);
						int cantidad = Integer.parseInt(cantidad_view.getText().toString());
						// Starts deletion mode. Each grabbed player is dropped on release until
						// elementos_eliminar reaches 0.
						accion_eliminar = true;
						elementos_eliminar = cantidad;
						menu_izquierdo=false;
						menu_derecho=false;
						invalidate();
						alert_d.dismiss();												
					}
				});
				alert_d = alert_b.create();    	
				alert_d.show();	
			}			
		}
				
		/**
		 * Asks for confirmation. Confirming finishes the activity.
		 */
		public void menu_salir() {
			View lo = li.inflate(R.layout.dialog_exit, null);			
			alert_b.setView(lo);
			lo.findViewById(R.id.d_exit_cancel).setOnClickListener( new View.OnClickListener() {
				public void onClick(View v){
					alert_d.dismiss();
				}
  	    });
			lo.findViewById(R.id.d_exit_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();										
				}
			});
			alert_d = alert_b.create();    	
			alert_d.show();	
		}
		
		/**
		 * Only shows the repaint hint. Recolouring happens in the long-press edit dialog.
		 */
		public void menu_pintar() {
			mensaje_auxiliar = getResources().getString(R.string.msg_repaint_player);
			invalidate();
		}
		
		/**
		 * Deletes a saved strategy chosen by name, or shows a fail dialog when none exist.
		 */
		public void menu_eliminar_estrategia() {
			Basededatos db = Basededatos.getInstancia(getContext());
			List<String> estrategias = db.estrategias();
			if(estrategias.isEmpty()) {				
				View lo = li.inflate(R.layout.dialog_remove_terrain_fail, null);			
				alert_b.setView(lo);
				
				lo.findViewById(R.id.d_remove_terrain_fail_ok).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				alert_d = alert_b.create();    	
				alert_d.show();								
				
			}
			else {
				View lo = li.inflate(R.layout.dialog_remove_terrain, null);			
				alert_b.setView(lo);		
				Spinner lista = 
				        (Spinner) lo.findViewById(R.id.d_remove_terrain_lista);			
				ArrayAdapter<String> lista_adaptador = new ArrayAdapter<String>(getContext(), 
				        android.R.layout.simple_spinner_item,
				        estrategias);				
				lista_adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				lista.setAdapter(lista_adaptador);
				
				lo.findViewById(R.id.d_remove_terrain_cancel).setOnClickListener( new View.OnClickListener() {
					public void onClick(View v){
						alert_d.dismiss();
					}
	      	    });
				lo.findViewById(R.id.d_remove_terrain_ok).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Basededatos db = Basededatos.getInstancia(getContext());
						String estrategia_seleccionada = ((TextView) ((Spinner) lo.findViewById(R.id.d_remove_terrain_lista)).getSelectedView()).
								getText().toString();							
						//Spinner con todo activo. La estrategia la determina el nombre.
						db.eliminar_estrategia(estrategia_seleccionada);
						mensaje_auxiliar = getResources().getString(R.string.msg_remove_terrain).
								replace("%", estrategia_seleccionada);
						alert_d.dismiss();
						invalidate();								
					}
				});
				alert_d = alert_b.create();    	
				alert_d.show();		
			}
		}
		
		public void menu_acerca() {
			View lo = li.inflate(R.layout.dialog_about, null);			
			alert_b.setView(lo);
			lo.findViewById(R.id.d_about_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					//Bloque para abrir link
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + google_play_reference));
					getContext().startActivity(i);
					
					//Bloque para cerrar
					alert_d.dismiss();
				}
			});
			lo.findViewById(R.id.d_about_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					alert_d.dismiss();
				}
			});
			alert_d = alert_b.create();    	
			alert_d.show();
		}
		/*
		 * -------------------------------------------------------------------------------------
		 * Inserta la captura de la pizarra en MediaStore, e invoca ACTION_SEND con su Uri.
		 * -------------------------------------------------------------------------------------
		 */
		public void menu_enviar() {
			// Closes both panels and asks for a redraw before the board is captured.
			menu_izquierdo = false;
			menu_derecho = false;
			invalidate();
			
			// Reads the view's drawing cache, which onDraw keeps enabled.
			Bitmap imagen = this.getDrawingCache(true);		
			// Stores the bitmap in the shared image collection. The returned string is parsed as
			// the Uri to share.
			String path = MediaStore.Images.Media.insertImage(getContentResolver(), imagen, "TableAssistant", null);
			Uri screenshotUri = Uri.parse(path);
			final Intent i=new Intent(android.content.Intent.ACTION_SEND);
			i.setType("image/png");
			// NEW_TASK flag, since the intent is started from the view's context rather than
			// directly through the activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,  
		    		getResources().getString(R.string.menu_share_strategy_title));
			// The image travels as EXTRA_STREAM, and the subject comes from a string resource.
			i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			getContext().startActivity(i);
		}
		
		/**
		 * Target for separator rows, so a tap on a gap finds a method and does nothing.
		 */
		public void menu_separador() {
			/*
			 * ---------------------------
			 * No se hace nada, realmente.
			 * ---------------------------
			 */
		}
		/*
		 * ----------------------------------------------------------------------
		 * Contenedor para los eventos asociados a gestos del movil
		 * ----------------------------------------------------------------------
		 */
		private class detector_gestos extends GestureDetector.SimpleOnGestureListener{        

	        /**
	         * Opens a menu when a mostly horizontal scroll reaches the outer fifth of the screen.
	         * On a 1000 px wide view, x below 200 arms the left panel and above 800 the right.
	         * Both flags are set, and the drag code decides which width grows.
	         */
	        @Override
	        public boolean onScroll (MotionEvent e1, MotionEvent e2, float distX, float distY) {	
	        	if (e2.getX() < getWidth()/5 && Math.abs(distY) < getHeight()/5 && !menu_izquierdo &&
	        			elementoMoviendo == null && elementoFlecha == null) {
	        		menu_derecho=true;
	        		menu_izquierdo=true;
	        		// The current x becomes the reference, and the panel's width restarts at 0, so
	        		// it grows as the finger moves inward.
	        		inicio_menu = e2.getX();
	        		dibujar_menu_izq =0;
	        		mensaje_auxiliar = "";
	        		invalidate();
	        	}
	        	else if (e2.getX() > getWidth()/5*4 && Math.abs(distY) < getHeight()/5 && !menu_derecho &&
	        			elementoMoviendo == null && elementoFlecha == null) {
	        		// Right-edge case: the same setup with the right width reset to 0.
	        		menu_izquierdo=true;
	        		menu_derecho=true;
	        		inicio_menu = e2.getX();
	        		dibujar_menu_der =0;
	        		mensaje_auxiliar = "";
	        		invalidate();
	        	}
	            return true;
	        }
	        
	        /**
	         * Consumes double taps so they trigger nothing else.
	         */
	        @Override
	        public boolean onDoubleTap (MotionEvent ev) {
	        	return true;
	        }
	        
	        /**
	         * A long press while holding a player opens its edit dialog. Anywhere else it records
	         * the press point for dibujar_menu_terreno. Requiring a held player keeps the dialog
	         * from opening when the press fires without a grab.
	         */
	        @Override
	        public void onLongPress(MotionEvent ev) {  	
	        	//Se hace una comprobacion previa para no abrir un dialogo cuando se active a destiempo.
	        	if(elementoMoviendo != null) {
	        		// editando is the object held at the time of the press. The colour buttons
	        		// change it at once, but it only returns to the board when OK is pressed.
	        		final Elemento editando = elementoMoviendo;	     
		        	View lo = li.inflate(R.layout.dialog_edit_player, null);			
					alert_b.setView(lo);
					((EditText) lo.findViewById(R.id.d_edit_player_nombre)).
						setText(elementoMoviendo.get_nombre());
					lo.findViewById(R.id.d_edit_player_cancel).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							alert_d.dismiss();
						}
		      	    });
					// The two preview boxes start with the player's current colours.
					lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(elementoMoviendo.get_color1());
					lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(elementoMoviendo.get_color2());
					// If the checkbox views are missing or are not CheckBoxes, the exception is
					// ignored and they keep their default state.
					try {
						((CheckBox)lo.findViewById(R.id.d_edit_player_leader)).setChecked(elementoMoviendo.get_capitan());
						((CheckBox)lo.findViewById(R.id.d_edit_player_goalkeeper)).setChecked(elementoMoviendo.get_portero());
					} catch (Exception e) {}					
					
					// Only the first swatch of each row gets its background set here. The others
					// keep their layout appearance.
					lo.findViewById(R.id.d_edit_player_c1_1).setBackgroundColor(getResources().getColor(R.color.pcolor1));
					lo.findViewById(R.id.d_edit_player_c2_1).setBackgroundColor(getResources().getColor(R.color.pcolor1));
					
					// Each swatch sets one palette colour on the preview box and on editando. The
					// first row sets colour 1, the second colour 2.
					lo.findViewById(R.id.d_edit_player_c1_1).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor1);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);							
							editando.set_color1(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c1_2).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor2);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c1_3).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor3);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c1_4).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor4);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c1_5).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor5);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c1_6).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor6);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c1_7).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor7);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c1_8).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor8);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });
					lo.findViewById(R.id.d_edit_player_c1_9).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor9);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });
					lo.findViewById(R.id.d_edit_player_c1_10).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor10);
							lo.findViewById(R.id.d_edit_player_c1).setBackgroundColor(color);
							editando.set_color1(color);
						}
		      	    });
					
					// Ahora con color2.
					lo.findViewById(R.id.d_edit_player_c2_1).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor1);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c2_2).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor2);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c2_3).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor3);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c2_4).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor4);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c2_5).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor5);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c2_6).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor6);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c2_7).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor7);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					lo.findViewById(R.id.d_edit_player_c2_8).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor8);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });
					lo.findViewById(R.id.d_edit_player_c2_9).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor9);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });
					lo.findViewById(R.id.d_edit_player_c2_10).setOnClickListener( new View.OnClickListener() {
						public void onClick(View v){
							int color = getResources().getColor(R.color.pcolor10);
							lo.findViewById(R.id.d_edit_player_c2).setBackgroundColor(color);
							editando.set_color2(color);
						}
		      	    });	
					
					// OK applies the edit: it removes the board copy, clears the other captain or
					// goalkeeper if needed, then adds editando back with the new name, roles and
					// colours.
					lo.findViewById(R.id.d_edit_player_ok).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String nombre = ((TextView) lo.findViewById(R.id.d_edit_player_nombre)).getText().toString();
							// Si las casillas no estan disponibles, el jugador no queda como capitan.
							boolean capitan = false;
							// Both roles start false. Any failure reading the checkboxes leaves
							// both false, because the catch also resets capitan if it was already
							// read.
							boolean portero = false;							
							try {
								capitan =  ((CheckBox) lo.findViewById(R.id.d_edit_player_leader)).isChecked();
								portero =  ((CheckBox) lo.findViewById(R.id.d_edit_player_goalkeeper)).isChecked();						
							} catch (Exception e) {
								capitan = false;
							}							
							
							//Se elimina el anterior.
							synchronized (elementos) {
								// The release put the held player's copy last in the list, so only
								// the last entry with its old name is removed.
								for (ListIterator<Elemento> it = elementos.listIterator(elementos.size()); it.hasPrevious();)
									if (it.previous().get_nombre().equals(editando.get_nombre())) { it.remove(); break; }
							}													
							
							//Solo puede haber un capitan y un portero.							
							if (capitan) { synchronized (elementos) { for (Elemento elemento : elementos) elemento.set_capitan(false); } }
							// Only one captain and one goalkeeper. Clearing the flag on every
							// player before editando is added back means the edited one ends up as
							// the only holder.
							if (portero) { synchronized (elementos) { for (Elemento elemento : elementos) elemento.set_portero(false); } }
							
							editando.set_nombre(nombre);
							editando.set_capitan(capitan);
							editando.set_portero(portero);
							// Later players created in insertion mode take these colours.
							cnf_color_1 = editando.get_color1();
							cnf_color_2 = editando.get_color2();
							
							// Appended last, so the edited player is drawn on top.
							synchronized (elementos) {
								elementos.add(editando);
							}
							
							alert_d.dismiss();					
							invalidate();
						}						
					}); 
					alert_d = alert_b.create();    	
					alert_d.show();	
	        	}
	        	else {
    				// Stores the press point for dibujar_menu_terreno. The next ACTION_UP clears
    				// it.
    				menu_terreno_x = ev.getX();
        			menu_terreno_y = ev.getY();
        			invalidate();
    			}
					   	        	
	        }
	    }
	}
}
