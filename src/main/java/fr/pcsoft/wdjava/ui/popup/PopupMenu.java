/*
 * Builds and shows a floating menu in a PopupWindow whose content is a RelativeLayout holding a
 * LinearLayout of item views plus an up-arrow image and a down-arrow image. Callers add items with
 * addItem or addItemView, which append a PopupItem to the items list and a clickable sub-layout
 * tagged with that item. Then showAnchoredTo, showAtRect or showAt measure the layout, pick a
 * screen position above or below a target rectangle, and place the visible arrow under the target
 * point. A click on any item view reaches onClick, which forwards the tagged PopupItem to the
 * listener and closes the window. setTint and setSecondaryColor must be called before showAt for
 * their stored colors to reach the background drawn in transparent mode, and release drops every
 * reference, after which only isShowing still works.
 */
package fr.pcsoft.wdjava.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe permet de concevoir menu Android personnalisé. <br>
 * Pour cela vous devez ajouter les différents items du menu par l'appel à
 * {@link PopupMenu#addItem(Context, PopupItem)}. Puis vous pouvez afficher le menu par
 * {@link PopupMenu#showAnchoredTo(View, int)} vous devez alors fournir une ancre qui correspond à la vue qui appelle
 * le menu, ainsi qu'un offset horizontal.<br>
 * <br>
 * Le menu est une vue d'items distincts décrits par {@link PopupItem}. Les appuis sur les items sont notifiés à
 * l'écouteur {@link ItemClickListener}. La vue d'un item est accessible par l'appel à
 * {@link #findItemView(int)}.
 */
public class PopupMenu implements View.OnClickListener {

	/**
	 * Classe décrivant un item du PopupMenu
	 */
	public static final class PopupItem {
		/**
		 * May be null: addItemView then builds no TextView for the item, and clear resets it to
		 * null.
		 */
		private String text;
		/**
		 * Compared by findItem; ids need not be unique, and the first added item with a given id
		 * wins.
		 */
		private int id;
		/**
		 * May be null: addItemView then builds no ImageView for the item.
		 */
		private Drawable icon;

		/**
		 * Constructeur de PopupItem
		 *
		 * @param pId   identifiant de l'item
		 * @param pText texte principal de l'item
		 * @param pIcon icône éventuelle pour l'item
		 */
		public PopupItem(final int pId, final String pText, final Drawable pIcon) {
			text = pText;
			id = pId;
			icon = pIcon;
		}

		/**
		 * Retourne l'icône de l'item.
		 *
		 * @return l'icône de l'item.
		 */
		public final Drawable getIcon() {
			return icon;
		}

		/**
		 * Retourne l'identifiant de l'item.
		 *
		 * @return l'identifiant de l'item.
		 */
		public final int getId() {
			return id;
		}

		/**
		 * Retourne le texte de l'item.
		 *
		 * @return le texte de l'item.
		 */
		public final String getText() {
			return text;
		}

		/**
		 * Cette méthode supprime les références sur les objets de la classe.
		 */
		public void clear() {
			// Only text and icon are dropped; the id stays, and views already built from this item
			// keep what they were given.
			text = null;
			icon = null;
		}
	}

	/**
	 * Cette interface permet de consulter les appui sur les items.
	 */
	public interface ItemClickListener {
		/**
		 * Notification de l'appui sur un item du PopupMenu
		 *
		 * @param item l'élément de PopupItem cliqué.
		 */
		void onItemClick(PopupItem item);
	}

	/**
	 * Created once in the constructor and set to null by release; isShowing is the only method
	 * that checks it for null.
	 */
	private PopupWindow window;
	/**
	 * Content view of the window; showAt measures it to size the window and, in transparent mode,
	 * gives it the drawn bubble background.
	 */
	private RelativeLayout rootLayout;
	/**
	 * Holds one sub-layout per item, in the order the items were added.
	 */
	private LinearLayout itemContainer;
	/**
	 * Shown when the menu opens below the target, pointing up from the top-left of rootLayout;
	 * showAt moves it with its left margin.
	 */
	private ImageView arrowUp;
	/**
	 * Shown when the menu opens above the target; it sits below itemContainer and is pulled up by
	 * ARROW_OVERLAP so it overlaps the container edge.
	 */
	private ImageView arrowDown;
	/**
	 * Tint given to setTint; apart from the color filters, only the transparent-mode background in
	 * showAt reads it.
	 */
	private int color;
	/**
	 * Only read when showAt builds the transparent-mode background.
	 */
	private int secondaryColor;
	/**
	 * Overwritten by the constructor; it decides both the container direction and how addItemView
	 * lays out each item.
	 */
	private Orientation orientation = Orientation.HORIZONTAL;
	/**
	 * Created on the first add, so it stays null for an empty menu; findItem and release handle
	 * that null.
	 */
	private List<PopupItem> items;
	/**
	 * When null, clicks still close the menu but nobody is notified.
	 */
	private ItemClickListener itemClickListener = null;

	/**
	 * Enumeration d'orientation d'un PopupMenu
	 */
	public enum Orientation {
		/**
		 * Les items seront affichés les uns sous les autres
		 */
		VERTICAL,
		/**
		 * Les items seront affichés les uns à coté des autres
		 */
		HORIZONTAL
	}

	/**
	 * Constructeur d'un nouveau popup menu.
	 *
	 * @param pContext     le contexte utilisé pour l'affichage du PopupMenu
	 * @param pOrientation l'orientation du menu
	 * @param pTouchAware si le PopupMenu peut prendre le focus.
	 */
	public PopupMenu(final Context pContext, final Orientation pOrientation, final boolean pTouchAware) {
		orientation = pOrientation;
		rootLayout = new RelativeLayout(pContext);

		// Items go into this container, which keeps the background drawable that setTint later
		// filters.
		itemContainer = new LinearLayout(pContext);
		itemContainer.setBackgroundDrawable(ResourceManager.getDrawable(BACKGROUND_KEY));
		final RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Marge laissant la place à la flèche supérieure
		lLayoutParams.topMargin = DisplayUtils.toPixels(12, 3);

		int padding;

		// This fixed id is the one used by addRule(BELOW, 100) for the down arrow, so both must
		// change together.
		itemContainer.setId(100);

		arrowUp = new ImageView(pContext);
		arrowUp.setImageDrawable(ResourceManager.getDrawable(ARROW_UP_KEY));

		// The up arrow gets no rule, so it sits at the top-left of rootLayout, inside the top
		// margin left free above the container.
		final RelativeLayout.LayoutParams lArrowUpLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		arrowDown = new ImageView(pContext);
		arrowDown.setImageDrawable(ResourceManager.getDrawable(ARROW_DOWN_KEY));

		final RelativeLayout.LayoutParams lArrowDownLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lArrowDownLayoutParams.topMargin = -DisplayUtils.ARROW_OVERLAP;
		lArrowDownLayoutParams.addRule(RelativeLayout.BELOW, 100);

		if (orientation == Orientation.HORIZONTAL) {
			itemContainer.setOrientation(LinearLayout.HORIZONTAL);
			itemContainer.setWeightSum(1.0f);
			padding = DisplayUtils.PADDING;
		} else {
			itemContainer.setOrientation(LinearLayout.VERTICAL);
			padding = DisplayUtils.VERTICAL_PADDING;

		}

		itemContainer.setPadding(padding, padding, padding, padding);

		// Arrows are added after the container, so they draw over its edge where they overlap.
		rootLayout.addView(itemContainer, lLayoutParams);
		rootLayout.addView(arrowUp, lArrowUpLayoutParams);
		rootLayout.addView(arrowDown, lArrowDownLayoutParams);

		// The window wraps its content at first; showAt later sets an explicit width, which stays
		// for any later show.
		window = new PopupWindow(pContext);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// Outside-touchable makes taps outside the window reach the interceptor below as
		// ACTION_OUTSIDE; focus is only taken when pTouchAware is true.
		window.setTouchable(true);
		window.setFocusable(pTouchAware);
		window.setOutsideTouchable(true);
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				boolean lResult = false;
				// A touch outside the window closes the menu and is consumed; every other event
				// returns false so the window handles it normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					lResult = true;
				}
				return lResult;
			}
		});

		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		window.setContentView(rootLayout);
	}

	/**
	 * Fournit la hauteur de mesure d'une vue selon sa future largeur prévue.
	 *
	 * @param pView la vue à mesurer
	 * @param pWidth la largeur vue en pixels pour laquelle il faut estimer la hauteur.
	 * @return la mesure en pixels de la hauteur de la vue selon la largeur.
	 */
	public static int measureHeight(final View pView, final int pWidth) {
		final View lView = pView;

		// Width is capped with AT_MOST and height left UNSPECIFIED, so text can wrap and the
		// result is the height the view needs at that width; the view also keeps these new
		// measured sizes.
		lView.measure(MeasureSpec.makeMeasureSpec(pWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return lView.getMeasuredHeight();
	}

	/**
	 * Recherche et retourne la vue associé à l'item du menu dont l'identifiant est pItemId.
	 *
	 * @param pItemId l'identifiant de l'item recherché.
	 * @return la vue associé à l'item ou {@code null} si l'item n'existe pas.
	 */
	public final View findItemView(final int pItemId) {
		// Item views are tagged with their PopupItem object, so the lookup goes from id to item to
		// the view carrying that tag; an unknown id or an empty menu gives null.
		final PopupItem lPopupItem = findItem(pItemId);
		return lPopupItem != null?itemContainer.findViewWithTag(lPopupItem):null;
	}

	/**
	 * Cette méthode permet de cacher le menu d'Android en cours d'affichage.
	 */
	public void dismiss() {
		// Also called by the outside-touch interceptor and by onClick, so any tap on an item
		// closes the menu.
		window.dismiss();
	}

	/**
	 * Ajoute un nouvel item pItem au menu, avec la taille et la couleur de police par défaut.
	 *
	 * @param pContext le contexte utilisé pour la vue à ajouter.
	 * @param pItem l'item à ajouter au menu
	 */
	public final void addItem(final Context pContext, final PopupItem pItem) {
		// Uses font size 16 and white text; the size is still passed through
		// DisplayUtils.toFontSize in addItemView.
		addItemView(pContext, pItem, 16, Color.WHITE);
	}

	/**
	 * Ajoute un nouvel item pItem au menu.
	 *
	 * @param pContext le contexte utilisé pour la vue à ajouter.
	 * @param pItem l'item à ajouter au menu
	 * @param pFontSize la taille de la police du texte de l'item
	 * @param pFontColor la couleur du texte de l'item
	 */
	public final void addItemView(final Context pContext, final PopupItem pItem, final int pFontSize,
			final int pFontColor) {
		if (items == null) {
			items = new ArrayList<PopupItem>();
		}

		// The item is recorded before its view exists, so the vertical branch can use items.size()
		// - 1 as the index of the new view.
		items.add(pItem);

		final int lPadding = DisplayUtils.PADDING;

		ImageView lCurrentImageView = null;
		if (pItem.getIcon() != null) {
			lCurrentImageView = new ImageView(pContext);
			lCurrentImageView.setImageDrawable(pItem.getIcon());
		}

		// An item with neither text nor icon still gets an empty, clickable sub-layout.
		TextView lCurrentTextView = null;
		final String lText = pItem.getText();
		if (lText != null) {
			lCurrentTextView = new TextView(pContext);
			lCurrentTextView.setText(lText);
			lCurrentTextView.setTextColor(pFontColor);
			lCurrentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.toFontSize(pFontSize, 3));
		}

		final LinearLayout lCurrentContainer = new LinearLayout(pContext);

		// In a horizontal menu each item is a column with the icon centered above the text; in a
		// vertical menu each item is a row with the icon left of the text, which is centered on
		// the row.
		if (orientation == Orientation.HORIZONTAL) {
			lCurrentContainer.setOrientation(LinearLayout.VERTICAL);
			if (lCurrentImageView != null) {
				final LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				lCurrentContainer.addView(lCurrentImageView, lLayoutParams);
			}

			if (lCurrentTextView != null) {
				lCurrentTextView.setPadding(lPadding, 0, lPadding, 0);
				lCurrentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				final LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lCurrentContainer.addView(lCurrentTextView, lLayoutParams);
			}

			final LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			itemContainer.addView(lCurrentContainer, lLayoutParams);
		} else {
			lCurrentContainer.setOrientation(LinearLayout.HORIZONTAL);
			if (lCurrentImageView != null) {
				final LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lCurrentContainer.addView(lCurrentImageView, lLayoutParams);
			}

			if (lCurrentTextView != null) {
				lCurrentTextView.setGravity(Gravity.CENTER_VERTICAL);
				lCurrentTextView.setPadding(lPadding, 0, lPadding, 0);
				final LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lLayoutParams.gravity = Gravity.CENTER_VERTICAL;
				lLayoutParams.leftMargin = lPadding;
				lCurrentContainer.addView(lCurrentTextView, lLayoutParams);
			}

			final LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lLayoutParams.topMargin = lPadding;
			lLayoutParams.bottomMargin = lPadding;
			// items.size() - 1 is the index just past the existing item views, so the new view
			// lands at the end as long as the container holds only item views; for example, the
			// third item goes to index 2.
			itemContainer.addView(lCurrentContainer, (items.size() - 1), lLayoutParams);
		}

		// Clickable and focusable, so taps reach onClick through the listener set below.
		lCurrentContainer.setClickable(true);
		lCurrentContainer.setFocusable(true);
		lCurrentContainer.setPadding(lPadding, lPadding, lPadding, lPadding);

		// The tag ties the view to its PopupItem for both onClick and findItemView.
		lCurrentContainer.setTag(pItem);
		lCurrentContainer.setOnClickListener(this);

	}

	/**
	 * Affiche le PopupMenu au dessus ou en dessous selon la position de la zone sélectionnée pRect. L'ancre est un
	 * point, alors la zone sélectionnée doit être associé à une vue parente pour ce rattacher aux coordonnées de la
	 * vue indiquée. L'offset horizontal permet de déplacer la collection horizontalement (ceci est utile si la zone
	 * sélectionnée s'étend sur une grande largeur et que l'on souhaite positionner la collection à l'endroit
	 * physique précis du touché de l'écran ou de la souris.
	 *
	 * @param pAnchorView    la vue utilise pour résoudre les coordonnées de la collection dans la vue.
	 * @param pRect      la zone disponible pour positionner la collection.
	 * @param pHorizontalOffset l'offset horizontal pour déplacer la collection
	 * @param pPreferredTopOffset    l'offset préférentiel de la collection de la zone séléctionnée.
	 */
	public final void showAtRect(final View pAnchorView, final WDGraphicObjects.Rect pRect, final int pHorizontalOffset,
			final int pPreferredTopOffset) {
		// Same as showAt with transparent mode off, so the opaque container background and arrow
		// images are used.
		showAt(pAnchorView, pRect, pHorizontalOffset, pPreferredTopOffset, false);
	}

	/**
	 * Affiche le PopupMenu au dessus ou en dessous selon la position de la zone sélectionnée pRect. L'ancre est un
	 * point, alors la zone sélectionnée doit être associé à une vue parente pour ce rattacher aux coordonnées de la
	 * vue indiquée. L'offset horizontal permet de déplacer la collection horizontalement (ceci est utile si la zone
	 * sélectionnée s'étend sur une grande largeur et que l'on souhaite positionner la collection à l'endroit
	 * physique précis du touché de l'écran ou de la souris.
	 *
	 * @param pAnchorView    la vue utilise pour résoudre les coordonnées de la collection dans la vue.
	 * @param pRect      la zone disponible pour positionner la collection.
	 * @param pHorizontalOffset l'offset horizontal pour déplacer la collection.
	 * @param pPreferredTopOffset    l'offset préférentiel de la collection de la zone séléctionnée.
	 * @param pTransparentBackMode transparence du fond de la bulle d'affichage. Si {@code true}, le fond d'écran
	 *                                 apparait sous la bulle d'affichage.
	 */
	public final void showAt(final View pAnchorView, final WDGraphicObjects.Rect pRect, final int pHorizontalOffset,
			final int pPreferredTopOffset, final boolean pTransparentBackMode) {
		// Measures the whole content to get its natural width and height before any position is
		// chosen.
		arrowUp.setVisibility(View.VISIBLE);
		arrowDown.setVisibility(View.VISIBLE);
		rootLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int lHeight = rootLayout.getMeasuredHeight();
		int lWidth = rootLayout.getMeasuredWidth();

		// Screen size comes from the anchor's default display, and all placement below is clamped
		// to it.
		final Display lDisplay = ((WindowManager) pAnchorView.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		final int lScreenWidth = lDisplay.getWidth();
		final int lScreenHeight = lDisplay.getHeight();

		// A menu wider than the screen is narrowed to the screen width, and its height is measured
		// again because wrapped text can make it taller.
		if (lWidth > lScreenWidth) {
			// On recalcule la hauteur nécessaire pour afficher ce menu avec une contrainte sur la largeur disponible.
			lHeight = measureHeight(rootLayout, lScreenWidth);
			lWidth = lScreenWidth;
		}

		// lItemX starts at the target point and lTriangleX at the middle of the menu, so by
		// default the menu is centered on the point. The clamps below shift the menu and move the
		// arrow by the same amount, so the arrow still lands on the point. Example: width 300,
		// left 50 and offset 20 give 70 - 150 = -80, so the menu moves to x 0 and the arrow to 150
		// - 80 = 70.
		int lItemX = pRect.getLeft() + pHorizontalOffset;
		int lTriangleX = (lWidth / 2);

		lItemX -= lTriangleX;
		if (lItemX < 0) {
			lTriangleX += lItemX;
			lItemX = 0;
		} else if ((lItemX + lWidth) > lScreenWidth) {
			final int lXExceed = (lItemX + lWidth) - lScreenWidth;
			lTriangleX += lXExceed;
			lItemX -= lXExceed;
		}

		int lItemY;
		boolean lAbove;
		// With a non-negative preferred offset, the menu goes above when it fits there with more
		// than that offset to spare. Otherwise, or with -1, it goes above only when the space
		// above the rect exceeds the space below. Example: top 1500, bottom 1600 and screen height
		// 1920 give 1500 > 320, so the menu goes above.
		if ((pPreferredTopOffset >= 0 && (pRect.getTop() - lHeight) > pPreferredTopOffset)
				|| pRect.getTop() > lScreenHeight - pRect.getBottom()) {
			// Affichage au-dessus de la zone
			lItemY = pRect.getTop() - lHeight;
			lAbove = true;
		} else {
			lItemY = pRect.getBottom();
			lAbove = false;
		}

		View lCurrentArrow = null;

		// Above uses the down arrow under the menu, below uses the up arrow over it, and the
		// unused arrow is GONE. In transparent mode the arrow image is not shown: INVISIBLE under
		// the menu still keeps its space in the layout, while GONE over it does not.
		if (lAbove) {
			lCurrentArrow = arrowDown;
			lCurrentArrow.setVisibility(pTransparentBackMode?View.INVISIBLE:View.VISIBLE);
			arrowUp.setVisibility(View.GONE);
		} else {
			lCurrentArrow = arrowUp;
			lCurrentArrow.setVisibility(pTransparentBackMode?View.GONE:View.VISIBLE);
			arrowDown.setVisibility(View.GONE);
		}

		// Keeps the whole arrow image within the menu width by clamping its center to at least
		// half the arrow width from each side. Example: a 40-pixel arrow and lTriangleX 10 give
		// 20, so the left margin is 0; the arrow's measured width comes from the measure above.
		int lArrowLeft = lCurrentArrow.getMeasuredWidth() / 2;
		if (lTriangleX - lArrowLeft < 0) {
			lTriangleX = lArrowLeft;
		} else if (lTriangleX + lArrowLeft > lWidth) {
			lTriangleX = lWidth - lArrowLeft;
		}

		// The arrow's RelativeLayout params are changed in place, and the margin takes effect when
		// the window lays out its content.
		final ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) lCurrentArrow.getLayoutParams();
		lParams.leftMargin = lTriangleX - lArrowLeft;

		// The animation style name depends on both the side and the transparent mode; a lookup
		// result of 0 or less leaves the window's previous style.
		final int lAnimationId = ResourceManager
				.getStyleId(pTransparentBackMode?
						lAbove?"Animations.PopupMenuTopAlpha":"Animations.PopupMenuBottomAlpha":
						lAbove?"Animations.PopupMenuTop":"Animations.PopupMenuBottom");
		if (lAnimationId > 0) {
			window.setAnimationStyle(lAnimationId);
		}
		// Transparent mode drops the container's tinted drawable and lets rootLayout draw a
		// PopupBackground built from the arrow position, the side and the final size, colored with
		// the values from setTint and setSecondaryColor.
		if( pTransparentBackMode ) {
			itemContainer.setBackground(null);
			final PopupBackground lBackground = new PopupBackground(lTriangleX, lAbove, lWidth, lHeight);
			lBackground.setColor(color);
			lBackground.setSecondaryColor(secondaryColor);
			rootLayout.setBackground(lBackground);
		}

		// The computed width, possibly reduced to the screen width, is set explicitly; with
		// NO_GRAVITY the coordinates act as an offset from the top-left.
		window.setWidth(lWidth);
		window.showAtLocation(pAnchorView, Gravity.NO_GRAVITY, lItemX, lItemY);
	}

	/**
	 * Place un écouteur sur le menu principal. <br>
	 * Cet écouteur recevra l'information de l'item sélectionné par l'utilisateur.
	 *
	 * @param pListener l'écouteur de cliques du menu.
	 */
	public final void setItemClickListener(final ItemClickListener pListener) {
		// Replaces any previous listener; null stops notifications.
		itemClickListener = pListener;
	}

	/**
	 * Retourne la description de l'item identifié par l'identifiant pItemId.
	 *
	 * @param pItemId identifiant de l'item à rechercher.
	 * @return la description de l'item identifié par l'identifiant pItemId ou {@code null} si aucun item ne
	 * correspond à cet identifiant.
	 */
	public final PopupItem findItem(final int pItemId) {
		// Scans in insertion order and returns the first match, or null when nothing matches or
		// nothing was added.
		PopupItem lItem = null;
		if (items != null) {
			for (final PopupItem lCurrent : items) {
				if (lCurrent.getId() == pItemId) {
					lItem = lCurrent;
					break;
				}
			}
		}

		return lItem;
	}

	/**
	 * Affiche la collection autour de la vue pAnchorView en fonction de la place disponible.
	 *
	 * @param pAnchorView la vue autour de laquelle le placement doit être effectué.
	 * @param pHorizontalOffset l'offset horizontal pour déplacer la collection.
	 */
	public final void showAnchoredTo(final View pAnchorView, final int pHorizontalOffset) {
		// The anchor's on-screen bounds become the target rect, and -1 as preferred offset makes
		// showAt choose the side by comparing the space above and below.
		final int[] lLocation = new int[2];

		pAnchorView.getLocationOnScreen(lLocation);

		final int lItemX = lLocation[0];
		final int lItemY = lLocation[1];

		final WDGraphicObjects.Rect lRect = new WDGraphicObjects.Rect(lItemX, lItemY,
				lLocation[0] + pAnchorView.getWidth(), lLocation[1] + pAnchorView.getHeight());
		showAtRect(pAnchorView, lRect, pHorizontalOffset, -1);
	}

	/**
	 * Cette méthode permet de savoir si la collection est en cours d'affichage à l'écran.
	 *
	 * @return {@code true} si la collection actuellement en cours d'affichage. {@code false} dans le cas contraire.
	 */
	public boolean isShowing() {
		// Returns false after release, which nulls window.
		return window != null?window.isShowing():false;
	}

	/**
	 * Cette méthode supprime toute les références sur les objets de la classe.
	 */
	public void release() {
		// Closes first, then drops the views, items and listener; each PopupItem is cleared as
		// well, so items still held elsewhere lose their text and icon.
		if (window.isShowing()) {
			dismiss();
		}

		window = null;
		rootLayout = null;
		itemContainer = null;
		arrowUp = null;
		arrowDown = null;

		if (items != null) {
			for (final PopupItem lCurrent : items) {
				lCurrent.clear();
			}
			items.clear();
			items = null;
		}
		itemClickListener = null;
	}

	/**
	 * Applique une teinte au fond et aux flèches du PopupMenu.
	 *
	 * @param pTint couleur de la teinte
	 */
	public final void setTint(final int pTint) {
		// Stored for the transparent background, then applied as a MULTIPLY filter that darkens
		// each drawable by the tint; a white tint leaves them unchanged.
		color = pTint;

		// After a transparent-mode show the container has no background, so only the arrows are
		// filtered.
		Drawable lDrawable = itemContainer.getBackground();
		if (lDrawable != null) {
			lDrawable.setColorFilter(pTint, PorterDuff.Mode.MULTIPLY);
		}

		lDrawable = arrowUp.getDrawable();
		if (lDrawable != null) {
			lDrawable.setColorFilter(pTint, PorterDuff.Mode.MULTIPLY);
		}

		lDrawable = arrowDown.getDrawable();
		if (lDrawable != null) {
			lDrawable.setColorFilter(pTint, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Définit la couleur secondaire utilisée dans le rendu
	 *
	 * @param pColor couleur secondaire utilisée dans le rendu
	 */
	public final void setSecondaryColor(final int pColor) {
		secondaryColor = pColor;
	}

	@Override
	public void onClick(final View view) {
		// The tag is the PopupItem set in addItemView; the menu closes after every click, with or
		// without a listener.
		if (itemClickListener != null) {
			final PopupItem lItem = (PopupItem) view.getTag();
			if (lItem != null) {
				itemClickListener.onItemClick(lItem);
			}
		}

		dismiss();
	}

	/**
	 * Resource names of the container background and the two arrow images, loaded through
	 * ResourceManager.getDrawable in the constructor.
	 */
	static private final String BACKGROUND_KEY = "wm_popup";
	static private final String ARROW_UP_KEY = "wm_popup_arrow_up";
	static private final String ARROW_DOWN_KEY = "wm_popup_arrow_down";
}
