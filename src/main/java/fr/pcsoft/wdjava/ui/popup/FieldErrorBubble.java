/*
 * Shows a small icon cut from a shared sprite sheet next to or inside a field, and opens a
 * PopupMenu bubble holding the field's message when that icon is touched. Callers choose the
 * sprite with showIcon and the placement with setPlacement, then call setMessage. The icon is
 * attached to the AbsoluteLayout parent of the field's container and placed by computePosition on
 * the main thread through scheduleUpdate. As a ChampListener the object follows the field: size
 * and position changes move the icon, and hiding the field hides the icon while remembering to
 * show it again. showIcon or loadIcon must run before the first update, since computePosition
 * reads the icon's size and scale, and release ends all use of the object.
 */
package fr.pcsoft.wdjava.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.ComboChamp;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.saisie.EditChamp;
import fr.pcsoft.wdjava.ui.image.drawable.CroppedBitmapDrawable;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import res.R;

/**
 * Classe de gestion des messages affichés à l'utilisateur lors de la validation/saisie d'un champ.<br>
 * <br>
 * Cette classe gère l'affichage d'une icône accompagnant un champ. À l'appui sur l'icône, un
 * {@link PopupMenu} contenant le message associé s'affiche à proximité de l'icône.
 */
public class FieldErrorBubble implements ChampListener {
	/**
	 * Placement de l'icône à droite de la zone principale, alignée sur son bord inférieur.
	 */
	public static final int RIGHT_BOTTOM_ANCHOR = 9;
	/**
	 * Placement de l'icône en dessous de la zone principale, alignée sur son bord droit.
	 */
	public static final int BELOW_END_ANCHOR = 10;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_11 = 11;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_12 = 12;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_13 = 13;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_14 = 14;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_15 = 15;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_16 = 16;
	/**
	 * Placement de l'icône au-dessus de la zone principale, centrée horizontalement.
	 */
	public static final int ABOVE_CENTER_ANCHOR = 17;
	/**
	 * Placement de l'icône en dessous de la zone principale, centrée horizontalement.
	 */
	public static final int BELOW_CENTER_ANCHOR = 18;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_19 = 19;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_20 = 20;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int EDIT_KIND_21 = 21;
	/**
	 * Placement sans position calculée : l'icône est placée à l'origine.
	 */
	public static final int PLACEMENT_22 = 22;
	/**
	 * Placement sans position calculée : l'icône est placée à l'origine.
	 */
	public static final int PLACEMENT_23 = 23;
	/**
	 * Placement de l'icône à l'intérieur du champ, sur sa droite.
	 */
	public static final int PLACEMENT_INSIDE = 0;
	/**
	 * Placement de l'icône au-dessus de la zone principale, alignée sur son bord gauche.
	 */
	public static final int ABOVE_START_ANCHOR = 1;
	/**
	 * Placement de l'icône à gauche de la zone principale, alignée sur son bord supérieur.
	 */
	public static final int LEFT_TOP_ANCHOR = 2;
	/**
	 * Placement de l'icône à gauche de la zone principale du champ, centrée verticalement.
	 */
	public static final int LEFT_CENTER_ANCHOR = 3;
	/**
	 * Placement de l'icône à gauche de la zone principale, alignée sur son bord inférieur.
	 */
	public static final int LEFT_BOTTOM_ANCHOR = 4;
	/**
	 * Placement de l'icône au-dessous du coin inférieur gauche de la zone principale du champ.
	 */
	public static final int BELOW_START_ANCHOR = 5;
	/**
	 * Placement de l'icône au-dessus du coin supérieur droit de la zone principale du champ.
	 */
	public static final int ABOVE_END_ANCHOR = 6;
	/**
	 * Placement de l'icône à droite de la zone principale, alignée sur son bord supérieur.
	 */
	public static final int RIGHT_TOP_ANCHOR = 7;
	/**
	 * Placement de l'icône à droite de la zone principale du champ, centrée verticalement.
	 */
	public static final int RIGHT_CENTER_ANCHOR = 8;
	/**
	 * Dimensions de base de l'icône, dans sa résolution d'origine.
	 */
	private static final int ICON_SIZE_DP = 24;
	/**
	 * Distance séparant l'icône de l'ancre en cas de placement à l'extérieur de la zone principale du
	 * Champ.
	 */
	private static final int ANCHOR_GAP = DisplayUtils.SPACING;

	/**
	 * Cache de la planche d'icônes.
	 */
	private static Bitmap invalidIcon;

	/**
	 * Composant du champ associé à la vue.
	 */
	private final ChampComponent champ;
	/**
	 * Vue conteneur du champ, servant de référence pour le placement de l'icône et du popup.
	 */
	private View anchorView;
	/**
	 * Vue de l'icône de message.
	 */
	private ImageView iconView;
	/**
	 * Sous-image de l'icône, correspondant à sa version recadrée à la bonne position de la
	 * planche.
	 */
	private CroppedBitmapDrawable icon;
    /**
     * Menu popup affichant le message
     */
    private PopupMenu popupMenu;

	/**
	 * EDIT_KIND_21 falls into the in-field branch of computePosition, although isEditMode returns
	 * false for it.
	 */
	private int placement = EDIT_KIND_21;
	/**
	 * Set by loadIcon from the sheet density; it stays 0 until then.
	 */
	private int iconSizePx;

	/**
	 * Null or empty means no popup is shown; setMessage compares against it to skip repeated work.
	 */
	private String message;

	/**
	 * The one Runnable that scheduleUpdate keeps posted; it sets itself back to null after
	 * running, and hide removes and clears it.
	 */
	private Runnable showTask = null;
	/**
	 * True once a message was set and the icon should appear; hide clears it, and
	 * onVisibilityChanged reads it to show the icon again once the field is visible.
	 */
	private boolean pendingShow = false;

	/**
	 * Constructeur.
	 *
	 * @param pChamp
	 *            Composant du champ associé à cette classe.
	 */
	public FieldErrorBubble(final ChampComponent pChamp) {
		champ = pChamp;
		// The container is the reference for every position; the icon view is created here but
		// only attached to a parent on the first updatePosition.
		anchorView = pChamp.getCompConteneur();
		iconView = new ImageView(anchorView.getContext());
		// Registering here lets size, position and visibility events reach this object until
		// release removes it.
		pChamp.addChampListener(this);
	}


	/**
	 * Charge la planche d'icônes d'erreur de validation de la saisie de l'utilisateur.
	 *
	 * @param pResources
	 *            Contexte des ressources Android.
	 *
	 * @return Bitmap de la planche d'icônes.
	 */
	public static synchronized Bitmap loadInvalidIcon(final Resources pResources) {
		// Decoded once and shared by every instance; synchronized so concurrent first calls decode
		// it only once.
		if(invalidIcon == null) {
			final int lRessourceId = R.drawable.wm_planche_picto_saisie_invalide;
			final BitmapFactory.Options lOptions = new BitmapFactory.Options();
			lOptions.inScaled = false; // Pour pas être "retaillée" en fonction du DPI
			invalidIcon = BitmapFactory.decodeResource(pResources, lRessourceId, lOptions);
		}
		return invalidIcon;
	}

	/**
	 * Affiche le message.
	 */
	private void showMessage() {
		// Any open popup is closed first, so at most one bubble exists per field; with an empty
		// message the method stops after that.
		if( popupMenu != null) {
			popupMenu.dismiss();
		}

		if( StringUtils.isEmpty(message)) {
			return;
		}

		// Construction du Popup
		final Context lContext = iconView.getContext();
		// A new touch-aware PopupMenu is built for every display, so it can take focus.
		popupMenu = new PopupMenu(lContext, PopupMenu.Orientation.HORIZONTAL, true);
		final Configuration config = lContext.getResources().getConfiguration();
		// Night mode picks DKGRAY as tint and GRAY as secondary color, and day mode swaps them.
		final int lUiMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		final int lDefaultColor = lUiMode == Configuration.UI_MODE_NIGHT_YES?Color.DKGRAY:Color.GRAY;
		final int lDefaultSecondaryColor = lUiMode != Configuration.UI_MODE_NIGHT_YES?Color.DKGRAY:Color.GRAY;

		popupMenu.setTint(lDefaultColor);
		popupMenu.setSecondaryColor(lDefaultSecondaryColor);

		// Ajout des items du menu
        popupMenu.addItemView(lContext,new PopupMenu.PopupItem(0,message,null),16,Color.WHITE);

		// Calcul de la zone occupée par l'icône
		final int[] lLocation = new int[2];
		// The icon's window coordinates form the target rect. An offset of half the icon width
		// puts the target point at the icon's horizontal center, where the bubble is centered and
		// its point aims; -1 lets showAt choose above or below by free space, and true selects the
		// drawn bubble background.
		iconView.getLocationInWindow(lLocation);

		popupMenu.showAt(anchorView
			, new WDGraphicObjects.Rect(lLocation[0]
				, lLocation[1]
				, lLocation[0] + iconView.getWidth()
				, lLocation[1] + iconView.getHeight())
			, iconView.getWidth() / 2
			, -1
			, true);
	}

	/**
	 * Calcule la position de l'instance de la vue d'icône d'erreur pour se repositionner à la
	 * suite d'un déplacement/redimensionnement de la zone principale du champ.
	 *
	 * @return Position où placer la vue d'icône.
	 */
	private Point computePosition() {
		final Point lResult = new Point();

		// Positions are in the coordinate space of the container's parent, the AbsoluteLayout the
		// icon is added to, so the container's own x and y are the base.
		final int lBaseX = (int)anchorView.getX();
		final int lBaseY = (int)anchorView.getY();
		// Icon size after the drawable's scale, which needs loadIcon to have set icon and
		// iconSizePx; for example 48 px at scale 1 gives 48.
		final int lScaledSize = (int)(iconSizePx * icon.getScale());

		ComboChamp lCombo;
		switch(placement) {
		// These placements leave the point at (0, 0).
		case PLACEMENT_23:
		case PLACEMENT_22:
			break;
		case EDIT_KIND_11:
		case EDIT_KIND_19:
		case EDIT_KIND_16:
		case EDIT_KIND_21:
		case EDIT_KIND_12:
		case EDIT_KIND_20:
		case EDIT_KIND_13:
		case EDIT_KIND_14:
		case EDIT_KIND_15:
		case PLACEMENT_INSIDE:
			// The two checkType results pick the branch: a non-null EditChamp first, then a
			// non-null WDCombo, else the default.
			final EditChamp lEdit = champ.checkType(EditChamp.class);
			lCombo = champ.checkType(WDCombo.class);
			if(lEdit != null) {
				// Multi-line edits keep the icon at the top of the main component plus the gap;
				// single-line ones center it vertically on the edit area.
				final int lTop = (int)(champ.getCompPrincipal().getY() + lBaseY + ANCHOR_GAP);
				final View lMaskView = lEdit.getCompPrincipal();
				int lButtonWidth = 0;
				final Drawable lDrawable = lEdit.getActionButtonDrawable();
				if(lDrawable != null) {
					final Rect lBounds = lDrawable.getBounds();
					lButtonWidth = lBounds.right - lBounds.left;
				}

				// Placement centré ou à la limite haute du conteneur
				int top = lTop;
				if(!lEdit.isChampSaisieMultiLigne()) {
					// Centrage vertical de l'icône sur la zone de saisie
					top = (int)(lMaskView.getY() + (lMaskView.getHeight() / 2 + lBaseY) - lScaledSize / 2);
				}
				// Right-aligned inside the edit area, left of any action button. Example: base x
				// 100 with the edit at x 0, width 400, icon 48 and button 40 gives 412 minus the
				// gap.
				final int left = (int)lMaskView.getX()
								 + lBaseX
								 + lMaskView.getWidth() - lScaledSize - lButtonWidth - ANCHOR_GAP;
				lResult.set(left, top);
			} else if(lCombo != null) { // Champ combo
				// Same layout for a combo, using the fixed WDCombo.BUTTON_WIDTH in place of a
				// drawable's width and always centering vertically.
				final View lMaskView = lCombo.getCompPrincipal();
				final int left = lBaseX
								 + (int)lMaskView.getX()
								 + lMaskView.getWidth() - lScaledSize - WDCombo.BUTTON_WIDTH - ANCHOR_GAP;
				final int top = (int)(lMaskView.getY() + (lMaskView.getHeight() / 2 + lBaseY) - lScaledSize / 2);
				lResult.set(left, top);
			} else { // Par défaut
				// Any other field type gets the icon inside the container's right edge, centered
				// vertically and shifted down by the gap.
				lResult.set(lBaseX + anchorView.getWidth() - lScaledSize - ANCHOR_GAP
						, lBaseY + (anchorView.getHeight() / 2) - lScaledSize / 2 + ANCHOR_GAP);
			}
			break;
		// Outside placements put the icon against one side of the container with ANCHOR_GAP
		// between them; here the icon's right edge is aligned with the container's, one gap below
		// its bottom.
		case BELOW_END_ANCHOR:
			lResult.set(lBaseX + anchorView.getWidth() - lScaledSize
					, lBaseY + anchorView.getHeight() + ANCHOR_GAP);
			break;
		case RIGHT_BOTTOM_ANCHOR:
			lResult.set(lBaseX + anchorView.getWidth() + ANCHOR_GAP
					, lBaseY + anchorView.getHeight() - lScaledSize);
			break;
		case ABOVE_END_ANCHOR:
			lResult.set(lBaseX + anchorView.getWidth() - lScaledSize, lBaseY - lScaledSize - ANCHOR_GAP);
			break;
		case ABOVE_START_ANCHOR:
			lResult.set(lBaseX, lBaseY - lScaledSize - ANCHOR_GAP);
			break;
		case ABOVE_CENTER_ANCHOR:
			lResult.set(lBaseX + (anchorView.getWidth() / 2) - (lScaledSize / 2)
					, lBaseY - lScaledSize - ANCHOR_GAP);
			break;
		case BELOW_CENTER_ANCHOR:
			lResult.set(lBaseX + (anchorView.getWidth() / 2) - (lScaledSize / 2)
					, lBaseY + anchorView.getHeight() + ANCHOR_GAP);
			break;
		case BELOW_START_ANCHOR:
			lResult.set(lBaseX, lBaseY + anchorView.getHeight() + ANCHOR_GAP);
			break;
		case LEFT_BOTTOM_ANCHOR:
			lResult.set(lBaseX - lScaledSize - ANCHOR_GAP
					, lBaseY - lScaledSize + anchorView.getHeight());
			break;
		// The two center placements center the icon on the field's main component rather than on
		// the container.
		case LEFT_CENTER_ANCHOR:
			lResult.set(lBaseX - lScaledSize - ANCHOR_GAP
					, (int)(champ.getCompPrincipal().getY() + lBaseY
					+ champ.getCompPrincipal().getHeight() / 2 - lScaledSize / 2));
			break;
		case LEFT_TOP_ANCHOR:
			lResult.set(lBaseX - lScaledSize - ANCHOR_GAP, lBaseY);
			break;
		case RIGHT_CENTER_ANCHOR:
			lResult.set(lBaseX + anchorView.getWidth() + ANCHOR_GAP
					, (int)(champ.getCompPrincipal().getY() + lBaseY
					+ champ.getCompPrincipal().getHeight() / 2 - lScaledSize / 2));
			break;
		case RIGHT_TOP_ANCHOR:
			lResult.set(lBaseX + anchorView.getWidth() + ANCHOR_GAP, lBaseY);
			break;
		}

		return lResult;
	}

	/**
	 * Positionne (ou repositionne) l'instance de la vue d'icône d'erreur à la suite d'un
	 * déplacement/redimensionnement de la zone principale du champ.
	 */
	private void updatePosition() {
		// Ajout de l'icône au parent, si ce n'est pas déjà fait
		if(iconView.getParent() == null) {
			// On cast directement le parent du composant du champ
			final ViewGroup lParent = (ViewGroup)champ.getCompConteneur().getParent();
			// The parent must be an AbsoluteLayout: the debug check reports otherwise, and the
			// icon is then not attached, though it is still made visible.
			DebugAssert.assertInstanceOf(lParent, AbsoluteLayout.class,
					"La vue parente n'est pas un WDAbsoluteLayout.");
			if(lParent instanceof AbsoluteLayout) {
				((AbsoluteLayout)lParent).addView(iconView);
			}
			iconView.setVisibility(View.VISIBLE);
		}

		// Calcul de la nouvelle position et Mise à jour de la position ET dans le cas où le popup est
		// affiché, de sa position
		final Point lPosition = computePosition();
		// AbsoluteLayout params carry the x and y from computePosition, so the icon moves on the
		// next layout pass.
		iconView.setLayoutParams(new AbsoluteLayout.LayoutParams(lPosition.x,
				lPosition.y,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// An open bubble is rebuilt so it follows the moved icon.
		if( popupMenu != null && popupMenu.isShowing()) {
			showMessage();
		}
	}

	/**
	 * Réalise un affichage différé de l'icône, ou son repositionnement si elle est déjà à l'écran.
	 * Une demande en attente est remplacée par la nouvelle.
	 */
	private void scheduleUpdate() {
		// All updates run on the main thread.
		final Handler lHandler = ThreadUtils.getMainHandler();
		// At most one update is pending: an existing task is removed and posted again, so a burst
		// of events gives a single reposition.
		if(showTask == null) {
			showTask = new Runnable() {
				@Override
				public void run() {
					// Leaves a field that was released in the meantime alone.
					if(champ.isReleased()) {
						return;
					}
					updatePosition();
					showTask = null;
				}

			};
		} else {
			lHandler.removeCallbacks(showTask);
		}
		lHandler.post(showTask);
	}

	/**
	 * Affiche l'icône correspondant au sprite pNumero de la planche d'images.
	 *
	 * @param pNumero
	 *            Numéro de sprite à afficher dans la planche de sprites, à partir de 1.
	 */
	public final void showIcon(final int pNumero) {
		// showIcon numbers sprites from 1, while loadIcon numbers them from 0.
		loadIcon(pNumero - 1, ICON_SIZE_DP);
		iconView.setImageDrawable(icon);
	}

	/**
	 * Charge l'icône à la bonne position de la planche d'images.
	 *
	 * @param pNumero
	 *            Numéro de sprite de l'image à utiliser, à partir de 0.
	 * @param pTailleDp
	 *            Taille de l'icône dans sa résolution de base (densité 1.0), en dp.
	 */
	public void loadIcon(final int pNumero, final int pTailleDp) {
		final Bitmap lIcon = loadInvalidIcon(iconView.getResources());
		// Size in pixels from the sheet's own density, which loadInvalidIcon keeps unscaled; for
		// example, density 320 and 24 dp give 48 px.
		iconSizePx = (int)(lIcon.getDensity() / 160f * pTailleDp);
		// Sprites per row, used to split the sprite index into column and row. Example: a
		// 480-pixel-wide sheet at 48 px holds 10 per row, so sprite 13 is at x 144, y 48.
		final int lPlanchePosX = lIcon.getWidth() / iconSizePx;

		final int lSourceX = (pNumero % lPlanchePosX) * iconSizePx;
		final int lSourceY = (pNumero / lPlanchePosX) * iconSizePx;

		// A new drawable on each call, sharing the cached sheet bitmap and showing only the chosen
		// square.
		icon = new CroppedBitmapDrawable(lIcon);
		icon.setSourceRect(lSourceX, lSourceY, lSourceX + iconSizePx, lSourceY + iconSizePx);
		icon.setBounds(0,0,iconSizePx,iconSizePx);
	}

	/**
	 * Affecte un message d'erreur à afficher pour ce champ.
	 *
	 * @param pMessage
	 *            Message d'erreur à afficher, vide ou null pour masquer la bulle.
	 */
	public void setMessage(final String pMessage) {
		// A non-null message equal to the current one skips this part, while null always enters it
		// and dismisses any open popup.
		if(pMessage == null || !pMessage.equals(message)) {
			message = pMessage;
			if(StringUtils.isEmpty(message)) {
				if(popupMenu != null) {
					popupMenu.dismiss();
				}
			} else {
				// Installed for each new non-empty message, replacing the previous listener.
				installTouchListener();
			}
		}
		// The icon is scheduled only when it is not already on screen and the field is visible.
		// Otherwise pendingShow lets onVisibilityChanged show it later, and an icon already shown
		// keeps its place while the new text is used on the next touch.
		pendingShow = true;
		if(!isShowing() && champ.isVisibleExt()) {
			scheduleUpdate();
		}
	}

	/**
	 * Affecte le mode de placement de l'icône par rapport à la zone principale du champ.
	 *
	 * @param pPlacement
	 *            Mode de placement de la vue d'icône.
	 */
	public final void setPlacement(final int pPlacement) {
		// Takes effect on the next updatePosition; calling it alone does not move an icon already
		// shown.
		placement = pPlacement;
	}

	/**
	 * Masque l'icône et libère toute ressource utilisée pour son affichage.
	 */
	public void hide() {
		// Cancels any pending update so it cannot reattach the icon after hiding.
		if(showTask != null) {
			ThreadUtils.getMainHandler().removeCallbacks(showTask);
			showTask = null;
		}
		iconView.setVisibility(View.GONE);
		final ViewGroup lParent = (ViewGroup)iconView.getParent();
		if(lParent != null) {
			lParent.removeView(iconView);
		}
        // Masque et libère le popup
        if( popupMenu != null ) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        // Cleared last, so a caller wanting a later reshow must set it again afterwards, as
        // onVisibilityChanged does.
        pendingShow = false;
	}

	public boolean isEditMode() {
		// True for EDIT_KIND_11 to EDIT_KIND_16, 19 and 20; EDIT_KIND_21 and PLACEMENT_INSIDE
		// share the in-field branch of computePosition but return false here.
		switch(placement) {
		case EDIT_KIND_11:
		case EDIT_KIND_19:
		case EDIT_KIND_16:
		case EDIT_KIND_12:
		case EDIT_KIND_20:
		case EDIT_KIND_13:
		case EDIT_KIND_14:
		case EDIT_KIND_15:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Indique la visibilité de l'icône d'erreur sur le champ associé.
	 *
	 * @return Vrai si l'icône d'erreur est affichée sur le champ associé, faux sinon.
	 */
	public final boolean isShowing() {
		// Requires both a parent and VISIBLE; hide detaches the view, so this is false afterwards.
		return iconView.getParent() != null && iconView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onModification(final WDChamp pChamp) {
		// Non implémenté
	}

	@Override
	public void onPositionChanged(final WDChamp pChamp, final int pWidth, final int pHeight, final int pProfondeur) {
		// Moves only an icon already shown; a hidden one is placed fresh when it is next shown.
		if(isShowing()) {
			scheduleUpdate();
		}
	}

	@Override
	public boolean onPreferredSizeChanged(final WDChamp pChamp, final int pWidth, final int pHeight) {
		// Ignoré
		return false;
	}

	@Override
	public void onSizeChanged(final WDChamp pChamp, final int pWidth, final int pHeight, final int pProfondeur) {
		if(isShowing()) {
			scheduleUpdate();
		}
	}

	@Override
	public void onVisibilityChanged(final WDChamp pChamp, final boolean pShow) {
		// Hiding the field hides the icon and then sets pendingShow back to true, since hide
		// cleared it. Showing the field with a pending message replays setMessage with the same
		// text, which reaches scheduleUpdate without changing the message.
		if(!pShow) {
			if(isShowing() || showTask != null) {
				hide();
				pendingShow = true;
			}
		} else if(pendingShow && !isShowing()) {
			// Le message a été défini alors que le champ était masqué
			// On souhaite du coup le réafficher maintenant
			setMessage(message);
		}
	}


    /**
	 * Supprime toutes les références et libère toutes les ressources gérées par cette classe. <br>
	 * <br>
	 * Attention : après l'appel à cette méthode, il n'est plus possible de de réafficher des
	 * messages avec cet objet.
	 */
	public void release() {
		// hide needs iconView, so it runs only while the view exists; iconView is null afterwards,
		// and messages can no longer be shown.
		if(iconView != null) {
			hide();
			iconView = null;
		}
		icon = null;
		anchorView = null;
		if(champ != null) {
			// Unregisters from the field so no further events arrive.
			champ.removeChampLister(this);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void installTouchListener() {
		iconView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View pV, final MotionEvent pEvent) {
				// Only the press opens the bubble; returning false leaves the event unconsumed by
				// this listener.
				if( pEvent.getAction() == MotionEvent.ACTION_DOWN) {
					showMessage();
				}
				return false;
			}
		});
	}
}
