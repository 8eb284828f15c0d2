/*
 * Checks how a style resolves a value it does not set itself. getInheritedInfo with true falls
 * back to the style returned by getParentStyle, with false it does not, and defaults apply when
 * there is no parent. Children are anonymous subclasses whose getParentStyle returns a fixed
 * parent. Frame styles inherit color, background, frame and font, while spacing styles keep their
 * own margin defaults yet still inherit color and font.
 */
package fr.pcsoft.wdjava.ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.ui.cadre.Frame;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.DynamicFont;
import fr.pcsoft.wdjava.ui.font.Font;

@RunWith(RobolectricTestRunner.class)
public class StyleInheritanceTest
{
	private static final WDCouleur ROUGE = new WDCouleur(0xFFFF0000);
	private static final WDCouleur VERT = new WDCouleur(0xFF00FF00);
	private static final WDCouleur BLEU = new WDCouleur(0xFF0000FF);

	@Test
	public void frameStyleTakesWhatItDoesNotSetFromItsParent()
	{
		Font police = new Font("sans-serif", 12, 0);
		// cadre sans fond (-1) : c'est le style qui le lui donne
		Frame cadre = WDCadreFactory.creerCadre_GEN(1, 0x000000, 0, -1, 0, 0, 1, 0, null);
		final FrameStyle parent = new FrameStyle(cadre, police, ROUGE, BLEU);
		FrameStyle enfant = new FrameStyle()
		{
			@Override
			public Style getParentStyle()
			{
				return parent;
			}
		};
		enfant.setStyleInfo(Style.COLOR_ID, VERT);
		// DEFAULT_COLOR counts as unset, so the background is looked up in the parent.
		enfant.setStyleInfo(Style.BACKGROUND_ID, Style.DEFAULT_COLOR);

		assertSame(VERT, enfant.getInheritedInfo(Style.COLOR_ID, true));
		assertSame(police, enfant.getInheritedInfo(Style.FONT_ID, true));
		// With false the parent is not consulted, and the child has no font of its own yet.
		assertNull(enfant.getInheritedInfo(Style.FONT_ID, false));
		assertSame(BLEU, enfant.getInheritedInfo(Style.BACKGROUND_ID, true));
		// le cadre hérité prend le fond hérité
		assertSame(cadre, enfant.getInheritedInfo(Style.FRAME_ID, true));
		// The frame's drawable is expected to carry BLEU, the background given to the parent.
		assertEquals(0xFF0000FF, ((GradientDrawable) cadre.creerDrawable(1f)).getColor().getDefaultColor());

		// gras ajouté à l'enfant seulement, sur la police héritée
		assertTrue(enfant.setFontStyle(Font.GRAS, true));
		assertTrue(enfant.hasStyle(Font.GRAS));
		assertFalse(parent.hasStyle(Font.GRAS));
		assertEquals("sans-serif", ((Font) enfant.getStyleInfo(Style.FONT_ID)).getName());

		// une police dynamique prend celle du parent avec ses propres attributs
		enfant.setStyleInfo(Style.FONT_ID, new DynamicFont(Font.ITALIQUE));
		Font resolue = (Font) enfant.getInheritedInfo(Style.FONT_ID, true);
		assertEquals("sans-serif", resolue.getName());
		// The style is exactly ITALIQUE: the child's earlier bold is dropped once the dynamic font
		// replaces its font.
		assertEquals(Font.ITALIQUE, resolue.getStyle());

		// sans parent : couleur et police par défaut
		FrameStyle seul = new FrameStyle();
		seul.setStyleInfo(Style.BACKGROUND_ID, Style.DEFAULT_COLOR);
		// The unset background resolves to the shared default color instance, and the font to
		// Font.getDefault().
		assertSame(WDCouleur.getDefaultColor(), seul.getInheritedInfo(Style.BACKGROUND_ID, true));
		assertSame(Font.getDefault(), seul.getInheritedInfo(Style.FONT_ID, true));
	}

	@Test
	public void spacingStyleKeepsItsMarginsAndInheritsItsFont()
	{
		// Margin 6 and spacing 2 on the parent, read back as VALUE_A and VALUE_B.
		final SpacingStyle parent = new SpacingStyle(new Font("serif", 10, Font.SOULIGNE), ROUGE, 6, 2);
		SpacingStyle enfant = new SpacingStyle()
		{
			@Override
			public Style getParentStyle()
			{
				return parent;
			}
		};
		assertEquals(6, parent.getStyleInfo(Style.VALUE_A_ID));
		assertEquals(2, parent.getStyleInfo(Style.VALUE_B_ID));
		// marge 0 et interligne 1 par défaut, pas hérités
		assertEquals(0, enfant.getInheritedInfo(Style.VALUE_A_ID, true));
		assertEquals(1, enfant.getInheritedInfo(Style.VALUE_B_ID, true));
		assertSame(ROUGE, enfant.getInheritedInfo(Style.COLOR_ID, true));
		// Underline comes from the inherited parent font.
		assertTrue(enfant.hasStyle(Font.SOULIGNE));
	}
}
