package fr.pcsoft.wdjava.ui.activite;

import android.content.Intent;
import android.content.res.Configuration;
import android.speech.RecognizerIntent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Activité Android d'une fenêtre : chaque fenêtre générée en déclare une (classe imbriquée WDActiviteFenetre)
 * qui donne la fenêtre qu'elle affiche. Elle a un cycle de vie (LifecycleOwner) que suivent la caméra et les
 * observateurs des champs.
 * Activité AppCompat : le dialogue d'empreinte et l'invite biométrique s'y ouvrent.
 */
public abstract class WDActivite extends AppCompatActivity
{
	/**
	 * @return la fenêtre affichée par cette activité
	 */
	protected abstract WDFenetre getFenetre();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// le contexte de l'application suit les activités dès la création de celle-ci
		AppContext.getInstance();
		WDFenetre fenetre = getFenetre();
		if (!fenetre.isAvecBarreDeTitre())
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		fenetre.creer(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getFenetre().onActivation();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for (WDActivityListener ecouteur : getFenetre().getEcouteursActivite())
		{
			ecouteur.onPause(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		for (WDActivityListener ecouteur : getFenetre().getEcouteursActivite())
		{
			ecouteur.onConfigurationChanged(this, newConfig);
		}
	}

	/**
	 * Relaie le résultat du sélecteur de l'album (demande 4104) et de la reconnaissance vocale (demande 4102)
	 * à l'application, par les diffusions que les fonctions attendent (code de retour : extra WM_CODE_RETOUR_ACTIVITY).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Intent diffusion;
		if (requestCode == 4104)
		{
			diffusion = new Intent("fr.pcsoft.wdandroid.ACTION_ALBUM");
			if (data != null)
			{
				diffusion.putExtra("EXTRA_URI_ALBUM", data.getData());
			}
		}
		else if (requestCode == 4102)
		{
			diffusion = new Intent("fr.pcsoft.wdandroid.ACTION_RECONNAISSANCE_VOCALE");
			if (data != null)
			{
				diffusion.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
			}
		}
		else
		{
			return;
		}
		diffusion.putExtra("WM_CODE_RETOUR_ACTIVITY", resultCode);
		diffusion.setPackage(getPackageName());
		sendBroadcast(diffusion);
	}

	@Override
	public void finish()
	{
		getFenetre().onFermeture();
		for (WDActivityListener ecouteur : getFenetre().getEcouteursActivite())
		{
			ecouteur.onFinish(this);
		}
		super.finish();
	}
}
