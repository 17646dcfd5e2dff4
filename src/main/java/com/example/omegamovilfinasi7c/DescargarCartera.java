/*
 * Downloads a user's loan portfolio from a PostgreSQL server and copies it into the local SQLite
 * table defined by ConectaBD. The form starts with fixed branch, database and port values.
 * Pressing download reads every field on the UI thread and passes the values to Descarga_Registros
 * on a new thread. That method opens a JDBC connection, calls the server function sclientemovil
 * with user and branch, clears the local table and inserts each returned row through Llena_Tabla.
 * It reports progress with toasts that Muestra_Mensaje posts back to the UI thread.
 */
package com.example.omegamovilfinasi7c;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DescargarCartera extends AppCompatActivity {
    public EditText txtUsuarioD, txtPasswordD, txtSucursal, txtBD, txtServidor, txtPuerto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descargar_cartera);

        //Conectarse con componentes de activity_descargar_cartera.xml
        txtUsuarioD = findViewById(R.id.txtUsuarioD);
        txtPasswordD = findViewById(R.id.txtPasswordD);
        txtSucursal = findViewById(R.id.txtSucursal);
        txtBD = findViewById(R.id.txtBD);
        txtServidor = findViewById(R.id.txtServidor);
        txtPuerto = findViewById(R.id.txtPuerto);
        Button regresar, descargar;
        regresar = findViewById(R.id.btnRegresar);
        descargar = findViewById(R.id.btnDescargar);

        //Datos Default
        txtUsuarioD.setText("");
        txtPasswordD.setText("");
        txtSucursal.setText("sucursal7");
        // Disabled fields still keep their text, and the download click reads it like any other
        // field.
        txtSucursal.setEnabled(false);
        txtBD.setText("ofinasi7c");
        txtBD.setEnabled(false);
        txtServidor.setText("servidor.example");
        txtPuerto.setText("5433");
        txtPuerto.setEnabled(false);

        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button opens MainActivity and then finishes this screen, so this screen
                // does not stay on the back stack.
                Intent regresar = new Intent(view.getContext(), MainActivity.class);
                startActivityForResult(regresar, 0);
                finish();
            }
        });


        descargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The texts are read here on the UI thread, before the worker starts, because
                // views should not be touched from another thread. They are final so the anonymous
                // Runnable can capture them.
                final String sUsuario = txtUsuarioD.getText().toString(), sPassword = txtPasswordD.getText().toString(), sSucursal = txtSucursal.getText().toString(), sBD = txtBD.getText().toString(), sServidor = txtServidor.getText().toString(), sPuerto = txtPuerto.getText().toString();
                //Descarga Informacion
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each press starts a new thread. Because Descarga_Registros is
                        // synchronized on the activity, two quick presses run their downloads one
                        // after the other instead of overlapping.
                        Descarga_Registros(sUsuario, sPassword, sSucursal, sBD, sServidor, sPuerto);
                    }
                }).start();
            }
        });

    }

    /**
     * Inserts one row. It opens its own helper and database on each call and closes it afterwards,
     * so a download of N rows opens the database N times. Values are bound by position, so their
     * order must match the column list in cadena.
     */
    private void Llena_Tabla(int iClienteID, int iPrestamoID, String sClave, String sNombre, String sNoPrestamo, double fCapital, double fInteres, double fMoratorio, double fIva, double fGtoCobranza, double fTotal, double fAbono, double fDeposito, int iFolioMovil, String sEsquema, String sUsuarioID, int iDiasAtraso, String sFechaVencimiento, String sDomicilio){
        //Instancia Base de Datos
        ConectaBD conectar= new ConectaBD(this, "ofinasi7c", null, 1);
        SQLiteDatabase base = conectar.getReadableDatabase();

        //String parAlta
        String cadena = "insert into ofinasi7c (clienteid ,prestamoid ,clave ,nombre, noprestamo ,capital, interes, moratorio, iva, gtocobranza, total, abono, deposito, foliomovil, esquema, usuarioid, diasatraso, fechavencimiento, domicilio) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Text values are bound as "null" text when missing, as the literal insert did
        base.execSQL(cadena, new Object[]{iClienteID, iPrestamoID, String.valueOf(sClave), String.valueOf(sNombre), String.valueOf(sNoPrestamo), fCapital, fInteres, fMoratorio, fIva, fGtoCobranza, fTotal, fAbono, fDeposito, iFolioMovil, String.valueOf(sEsquema), String.valueOf(sUsuarioID), iDiasAtraso, String.valueOf(sFechaVencimiento), String.valueOf(sDomicilio)});
        base.close();

    }

    /**
     * Deletes every local row. It runs once the server has answered the query, so a failed
     * connection keeps the stored rows.
     */
    private  void Limpia_Tabla(){
        //Instancia Base de Datos
        ConectaBD conectar= new ConectaBD(this, "ofinasi7c", null, 1);
        SQLiteDatabase base = conectar.getReadableDatabase();

        //String para borrar
        String cadena = "delete from ofinasi7c";

        base.execSQL(cadena);
        base.close();

    }

    /**
     * Shows a toast on the screen's thread; the download runs on its own thread.
     */
    private void Muestra_Mensaje(final String sMensaje, final int iDuracion){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DescargarCartera.this, sMensaje, iDuracion).show();
            }
        });
    }

    /**
     * The local variables only copy the parameters into the names used to build the URL.
     */
    public synchronized void Descarga_Registros(String sUsuario, String sPassword, String sSucursal, String sBD, String servidor, String sPuerto){
        String user = "", password = "", database = "", ip = "", port="";
        Connection con = null;
        user = sUsuario;
        password = sPassword;
        database = sBD;
        ip = servidor;
        port = sPuerto;

        try {

            try {
                // If the driver class is missing, only a toast is shown. getConnection then finds
                // no suitable driver and throws an SQLException, which the catch below reports.
                Class.forName("org.postgresql.Driver");
            } catch (ClassNotFoundException ex) {
                Muestra_Mensaje("Error al registrar el driver de PostgreSQL:" + ex, Toast.LENGTH_LONG);
            }

            // Allows the network access on this thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            con = DriverManager.getConnection("jdbc:postgresql://" + ip + ":" + port + "/" + database, user, password);

            String stsql = "select * from sclientemovil(?,?);";

            PreparedStatement st = con.prepareStatement(stsql);
            st.setString(1, sUsuario);
            st.setString(2, sSucursal);
            ResultSet rs = st.executeQuery();
            //Limpia Tabla
            Limpia_Tabla();

            while(rs.next()){

                // A short toast is queued for every row, showing the row's fourth column.
                Muestra_Mensaje("Descargando: " + rs.getString(4), Toast.LENGTH_SHORT);
                // Result columns 1 to 16 and 24 to 26 feed the parameters in order, and columns 17
                // to 23 are not stored. Column 24 becomes diasatraso.
                Llena_Tabla(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getDouble(6), rs.getDouble(7), rs.getDouble(8), rs.getDouble(9), rs.getDouble(10), rs.getDouble(11), rs.getDouble(12), rs.getDouble(13), rs.getInt(14), rs.getString(15), rs.getString(16), rs.getInt(24), rs.getString(25), rs.getString(26));

            }
            Muestra_Mensaje("Descarga Completa", Toast.LENGTH_LONG);
            rs.close();
            st.close();
            con.close();

        } catch (SQLException sqle) {

            // The toast shows the exception's text after the message, with no separator.
            Muestra_Mensaje("Error de conexion" + sqle, Toast.LENGTH_LONG);

        } finally {
            //Cierra la conexion tambien cuando hay error
            try {
                // On the success path the connection was already closed above, and closing a
                // closed JDBC connection does nothing. On the error path this is the only close.
                if (con != null) con.close();
            } catch (SQLException ignorada) {
            }
        }

    }

}
