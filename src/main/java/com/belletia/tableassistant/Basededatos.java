package com.belletia.tableassistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

// CLASE SINGLETON
public class Basededatos {

	static private Basededatos instancia = null;
	//
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "com.belletia.tableassistant";
	//
	// TABLA DE ESTRATEGIAS.
	private static final String DATABASE_TABLE_1 = "estrategias";
	private static final String KEY_1_IDENT = "id";
	private static final String KEY_1_NOMBR = "nombre";
	// SCRIPT DE CREACION DE LA TABLA DE ESTRATEGIAS.
    private static final String DATABASE_CREATE_1 =
        "create table " + DATABASE_TABLE_1 + " ("
        + KEY_1_IDENT + " integer primary key autoincrement, "
        + KEY_1_NOMBR + " text not null);";
    //
    // TABLA DE JUGADORES
	private static final String DATABASE_TABLE_2 = "jugadores";
	private static final String KEY_2_IDENT = "id";
	private static final String KEY_2_ESTRA = "estrategia";
	private static final String KEY_2_JUGAD = "jugador";
	// SCRIPT DE CREACION DE LA TABLA DE JUGADORES.
    private static final String DATABASE_CREATE_2 =
        "create table " + DATABASE_TABLE_2 + " ("
        + KEY_2_IDENT + " integer primary key autoincrement, "
        + KEY_2_ESTRA + " integer not null,"
        + KEY_2_JUGAD + " text not null);";
	//
    private static databaseHelper DBHelper;
    private static SQLiteDatabase db;
	
// privado para que ninguno pueda llamarlo desde afuera.
    private Basededatos()
    {
    }
// privado y sincronizado.
    private static synchronized void crearInstancia(Context ctx)
    {
    	// Opens a writable database once; it stays open for the life of the process.
    	DBHelper =  new databaseHelper(ctx);
    	db =  DBHelper.getWritableDatabase();
    	instancia = new Basededatos();
    }
// getinstancia para que cuando no existe TIENE que recibir el Context    
    public static Basededatos getInstancia(Context ctx)
    {
		// This check runs outside the lock, so two threads can both see null and each build a new
		// helper.
		if (instancia == null)
		{
			crearInstancia(ctx);
		}
		return instancia;
    }
// getinstancia para que cuando ya existe no recibe nada.
    public static Basededatos getInstancia()
    {
		return instancia;
    } 		

// versionamiento muy basico.    
	private static class databaseHelper extends SQLiteOpenHelper
	{
		databaseHelper(Context context)
		{
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
		}
	// CREA LA BASE DE DATOS DE LA NADA.		
        @Override
        public void onCreate(SQLiteDatabase db)
        {
        	db.execSQL(DATABASE_CREATE_1);
        	db.execSQL(DATABASE_CREATE_2);
        }
	// ACTUALIZA LA BASE DE DATOS DESTRUYENDO LO ANTERIOR.        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_1);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_2);
            onCreate(db);
        } 
	}
	
	/**
	 * Keeps the single instance from being copied.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
// LEER ESTRATEGIAS.	
	public List<String> estrategias()
	{
		// No ordering is requested, so the order of names is whatever SQLite returns.
		Cursor resultado = db.query(DATABASE_TABLE_1, new String[]{KEY_1_IDENT,KEY_1_NOMBR}, null, null, null, null, null);
		List<String> estrategias = new LinkedList<String>();
		while(resultado.moveToNext())
		{
			estrategias.add(resultado.getString(resultado.getColumnIndex(KEY_1_NOMBR)));
		}
		resultado.close();
		return estrategias;
	}
	
// VERIFICAR SI UNA ESTRATEGIA YA EXISTE O NO.	
	public boolean existe_estrategia(String n)
	{
		// Match is exact on the name; the table itself does not require names to be unique.
		Cursor resultado = db.query(DATABASE_TABLE_1, new String[]{KEY_1_IDENT}, KEY_1_NOMBR+"=?", new String []{n}, null, null, null);
		boolean existe = (resultado.getCount() != 0);
		resultado.close();
		return existe;
	}
	public void guardar_estrategia(String n, List<String> j)
	{
// CARGA TITULO DE LA ESTRATEGIA.
		ContentValues res = new ContentValues();
		res.put(KEY_1_NOMBR,n);
		// If the insert fails est_id is -1, and players are still inserted under that id.
		long est_id = db.insert(DATABASE_TABLE_1, null, res);
// CARGA EL LISTADO DE JUGADORES PARA LA ESTRATEGIA.
		for (String jug : j)
		{
			ContentValues res_j = new ContentValues();
			// Player rows link to the strategy only by this id; no foreign key is declared.
			res_j.put(KEY_2_ESTRA, est_id);
			res_j.put(KEY_2_JUGAD, jug);
			db.insert(DATABASE_TABLE_2, null, res_j);
		}
	}
	public List<String> recuperar_estrategia(String n)
	{
// TRAE EL CODIGO PARA LA ESTRATEGIA QUE SE DESEA.
		Cursor resultado = db.query(DATABASE_TABLE_1, new String[]{KEY_1_IDENT}, KEY_1_NOMBR+"=?", new String []{n}, null, null, null);
		// The first match wins if the name repeats. An unknown name leaves the cursor empty, so
		// reading the id throws.
		resultado.moveToFirst();
		String est_id = resultado.getString(resultado.getColumnIndex(KEY_1_IDENT));
		resultado.close();
// TRAE LOS JUGADORES PARA ESA ESTRATEGIA
		 resultado = db.query(DATABASE_TABLE_2, new String[]{KEY_2_JUGAD}, KEY_2_ESTRA+"=?", new String []{est_id}, null, null, null);
		 List<String> jugadores = new LinkedList<String>();
			while(resultado.moveToNext())
			{
				jugadores.add(resultado.getString(resultado.getColumnIndex(KEY_2_JUGAD)));
			}
			resultado.close();
			return jugadores;
	}
	/**
	 * Needs the name to exist, for the same reason as recuperar_estrategia; only the first match
	 * is deleted.
	 */
	public void eliminar_estrategia(String n)
	{
// TRAE EL CODIGO PARA LA ESTRATEGIA QUE SE DESEA ELIMINAR.
		Cursor resultado = db.query(DATABASE_TABLE_1, new String[]{KEY_1_IDENT}, KEY_1_NOMBR+"=?", new String []{n}, null, null, null);
		resultado.moveToFirst();
		String est_id = resultado.getString(resultado.getColumnIndex(KEY_1_IDENT));
		resultado.close();
// BORRA EL NOMBRE DE LA ESTRATEGIA.
		db.delete(DATABASE_TABLE_1, KEY_1_IDENT+"=?", new String []{est_id});
// BORRA LOS JUGADORES DE LA ESTRATEGIA
		db.delete(DATABASE_TABLE_2, KEY_2_ESTRA+"=?", new String []{est_id});
	}


}
