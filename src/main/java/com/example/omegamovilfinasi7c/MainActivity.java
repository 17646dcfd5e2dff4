/*
 * Shows the start screen and, when its download button is tapped, opens the DescargarCartera
 * screen with an explicit intent; it keeps no state of its own.
 */
package com.example.omegamovilfinasi7c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Pantalla de inicio: abre la descarga de la cartera.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Conectarse con componentes de activity_main.xml
        Button descargarCartera = findViewById(R.id.btnDescargarCartera);

        descargarCartera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's context is this activity, so the download screen opens in the same
                // task and this screen is not finished.
                Intent descargar = new Intent(view.getContext(), DescargarCartera.class);
                startActivity(descargar);
            }
        });
    }
}
