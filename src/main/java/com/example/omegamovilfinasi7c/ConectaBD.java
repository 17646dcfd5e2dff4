/*
 * Creates the one local SQLite table that holds a downloaded loan portfolio. SQLiteOpenHelper
 * calls onCreate only when the database file does not exist yet, and onCreate then runs the CREATE
 * TABLE statement held in base.
 */
package com.example.omegamovilfinasi7c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConectaBD extends SQLiteOpenHelper {
    /**
     * Columns marked NOT NULL make an insert fail if it passes null for them; the numeric columns
     * and usuarioid accept null.
     */
    public String base = "CREATE TABLE ofinasi7c " +
            "(clienteid int," +
            "prestamoid int," +
            "clave TEXT NOT NULL," +
            "nombre TEXT NOT NULL," +
            "noprestamo TEXT NOT NULL," +
            "capital double," +
            "interes double," +
            "moratorio double," +
            "iva double," +
            "gtocobranza double," +
            "total double," +
            "abono double," +
            "deposito double," +
            "foliomovil int," +
            "esquema TEXT NOT NULL," +
            "usuarioid text," +
            "diasatraso INT," +
            "fechavencimiento TEXT NOT NULL," +
            "domicilio TEXT NOT NULL)";

    //Constructor
    public ConectaBD(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This runs once per database file, so editing base changes nothing for a table that
        // already exists on a device.
        sqLiteDatabase.execSQL(base);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
