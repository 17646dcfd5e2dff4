/*
 * Tests the cartera download end to end under Robolectric. Each test reaches DescargarCartera by
 * launching the manifest's start activity and clicking its button, then checks the screen's
 * defaults, its back button or a real download. A download types fixed credentials, clicks, pumps
 * the main looper until a final toast appears and reads the local SQLite table. One test compares
 * that table row by row with the same query run directly against PostgreSQL on localhost port
 * 5433.
 */
package com.example.omegamovilfinasi7c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

@RunWith(RobolectricTestRunner.class)
public class CarteraTest {

    @SuppressWarnings("unchecked")
    static Activity abrir(Intent intent) throws Exception {
        Class<?> clase = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) clase, intent).setup().get();
    }

    /** Abre la actividad de inicio del manifiesto y sigue su boton hasta la descarga. */
    static DescargarCartera descarga() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher intent rather than naming MainActivity, so the test also
        // proves which activity is declared as the start screen.
        Activity inicio = abrir(contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName()));
        inicio.findViewById(R.id.btnDescargarCartera).performClick();
        // The click only records the started intent on the shadow, so the activity has to be built
        // from that intent here.
        return (DescargarCartera) abrir(shadowOf(inicio).getNextStartedActivity());
    }

    static Cursor descargar(DescargarCartera pantalla, String password) throws Exception {
        pantalla.txtUsuarioD.setText("cobrador7");
        pantalla.txtPasswordD.setText(password);
        pantalla.txtServidor.setText("localhost");
        ShadowToast.reset();
        pantalla.findViewById(R.id.btnDescargar).performClick();
        // La descarga corre fuera del hilo de la pantalla: el clic vuelve sin mostrar nada
        assertNull(ShadowToast.getTextOfLatestToast());
        // Waits at most 3000 rounds of 10 ms, about 30 seconds, for a toast other than the
        // progress one; idling the main looper runs the work the background task posted back, such
        // as its toasts.
        for (int i = 0; i < 3000 && (ShadowToast.getTextOfLatestToast() == null || ShadowToast.getTextOfLatestToast().startsWith("Descargando")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reads through the app's own ConectaBD helper, ordered by prestamoid so that rows line up
        // with the server query.
        return new ConectaBD(pantalla, "ofinasi7c", null, 1).getReadableDatabase()
                .rawQuery("select * from ofinasi7c order by prestamoid", null);
    }

    @Test
    public void inicioAbreLaDescarga() throws Exception {
        assertNotNull(descarga());
    }

    @Test
    public void descargaAbreConSusValores() throws Exception {
        DescargarCartera pantalla = descarga();
        // Joining both fields checks in one assertion that user and password both start empty.
        assertEquals("", pantalla.txtUsuarioD.getText().toString() + pantalla.txtPasswordD.getText());
        assertEquals("sucursal7", pantalla.txtSucursal.getText().toString());
        assertEquals("ofinasi7c", pantalla.txtBD.getText().toString());
        assertEquals("servidor.example", pantalla.txtServidor.getText().toString());
        assertEquals("5433", pantalla.txtPuerto.getText().toString());
        assertFalse(pantalla.txtSucursal.isEnabled() || pantalla.txtBD.isEnabled() || pantalla.txtPuerto.isEnabled());
        assertTrue(pantalla.txtUsuarioD.isEnabled() && pantalla.txtPasswordD.isEnabled() && pantalla.txtServidor.isEnabled());
    }

    @Test
    public void regresarVuelveAlInicio() throws Exception {
        DescargarCartera pantalla = descarga();
        pantalla.findViewById(R.id.btnRegresar).performClick();
        // Back must start a fresh MainActivity and also finish this screen.
        assertTrue(abrir(shadowOf(pantalla).getNextStartedActivity()) instanceof MainActivity);
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void descargaGuardaLaCarteraDelUsuario() throws Exception {
        Cursor c = descargar(descarga(), "cobro7");
        assertEquals("Descarga Completa", ShadowToast.getTextOfLatestToast());
        assertTrue(c.getCount() > 0);

        Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5433/ofinasi7c", "cobrador7", "cobro7");
        PreparedStatement st = con.prepareStatement("select * from sclientemovil(?,?) order by prestamoid");
        st.setString(1, "cobrador7");
        st.setString(2, "sucursal7");
        ResultSet rs = st.executeQuery();
        // Local column i is checked against server column columnas[i]; for example, local column
        // 16 is checked against server column 24, so server columns 17 to 23 are never compared.
        int[] columnas = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 24, 25, 26};
        while (rs.next()) {
            assertTrue(c.moveToNext());
            for (int i = 0; i < columnas.length; i++) {
                Object servidor = rs.getObject(columnas[i]);
                // Server doubles compare numerically with zero tolerance, and every other value
                // compares by its string form, so a server null must read locally as the text
                // null.
                if (servidor instanceof Double) assertEquals((Double) servidor, c.getDouble(i), 0);
                else assertEquals(String.valueOf(servidor), c.getString(i));
            }
        }
        assertFalse(c.moveToNext());
        con.close();
    }

    @Test
    public void errorDeConexionConservaLaTabla() throws Exception {
        DescargarCartera pantalla = descarga();
        int filas = descargar(pantalla, "cobro7").getCount();
        assertTrue(filas > 0);
        // A failed connection must leave the row count from the earlier successful download
        // unchanged.
        assertEquals(filas, descargar(pantalla, "equivocado").getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error de conexion"));
    }
}
