package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Surface de dessin blanche des tests de graphes, écrite en PNG sous target/charts pour être regardée. */
final class ChartPng
{
	final Bitmap bitmap;
	final Canvas canvas;

	ChartPng(int largeur, int hauteur)
	{
		bitmap = Bitmap.createBitmap(largeur, hauteur, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		canvas = new Canvas(bitmap);
	}

	int pixel(int x, int y)
	{
		return bitmap.getPixel(x, y) | 0xFF000000;
	}

	/** @return le nombre de pixels de la couleur donnée dans le rectangle [x0, x1[ x [y0, y1[ */
	int count(int couleur, int x0, int y0, int x1, int y1)
	{
		int n = 0;
		for (int x = x0; x < x1; x++)
		{
			for (int y = y0; y < y1; y++)
			{
				n += pixel(x, y) == (couleur | 0xFF000000) ? 1 : 0;
			}
		}
		return n;
	}

	void save(String nom) throws IOException
	{
		File dossier = new File("target/charts");
		dossier.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dossier, nom + ".png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
