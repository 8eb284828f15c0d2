package fr.pcsoft.wdjava.ui.animation;

/**
 * Animation d'un élément de liste, repéré par sa position dans la liste.
 */
public interface ListItemAnimation
{
	int getPosition();

	boolean isCancelled();

	void cancel();
}
