package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Description de l'écran de lancement de l'application (générée avec le projet).
 * Les identifiants sont ceux de ressources Android, 0 pour aucune.
 */
public interface IWDSplashScreen
{
	boolean isAvecAnimationChargement();

	/** Couleur de fond, 0xBBGGRR */
	int getCouleurFond();

	/** Couleur des textes, 0xBBGGRR */
	int getCouleurLibelle();

	/** Dégradé du fond, null pour la couleur de fond */
	IWDDegrade getFondDegrade();

	int getIdNomApplication();

	int getIdInfoVersion();

	int getIdMessageChargement();

	int getIdLogo();

	int getIdImageFond();

	/** Affichage de l'image de fond : 0 centrée, 1 étirée, 2 homothétique */
	int getModeAffichageImageFond();
}
