package fr.pcsoft.wdjava.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public class ListItemCollapseAnimation extends ViewSizeAnimator implements ListItemAnimation
	{
	private int position = -1;
	private AbsListView listView = null;
	private boolean cancelled = false;
	private ListItemCollapseAnimation(View itemView,int duree,int hauteurElement,AbsListView modele,int _position)
		{
		super(itemView, duree, hauteurElement, 0, null);
		listView=modele;
		position =_position;
		}

	
	private void setItemHeight(int height)
		/**
		 * 
		 *	Change la hauteur de l'élément de liste
		 * 
		 *	@param height	Hauteur à appliquer à l'élément
		 */
        {
        if(view!=null && view.getParent()!=null)
            {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
            }
        }
	
	public static ListItemCollapseAnimation create(AbsListView modele,int position)
		/**
		 *	Constructeur
		 * 
		 *	@param modele	Liste à laquelle appartient l'élément à animer (compty, simple liste ...)
		 *	@param position	Position de l'élément dans la liste
		 */
		{
		final int firstVisiblePosition = modele.getFirstVisiblePosition();
		View itemView = modele.getChildAt( position - firstVisiblePosition );
		int startValue = itemView!=null?itemView.getHeight():-1;
		return new ListItemCollapseAnimation(itemView, 300,startValue, modele, position);
		}

	@Override
	public final int getPosition()
		/**
		 * 
		 *	Envoie la position de l'élément dans la liste
		 * 
		 *	@return position de l'élément à animer
		 */
		{
		return position;
		}
	@Override
	public void cancel()
		{
		//On termine l'animation
		cancelled=true;
		end();
		}

	@Override
	protected void applyValue(int currentValue)
		/**
		 * 
		 *	Change la hauteur de l'élément
		 * 
		 *	@param currentValue	Nouvelle hauteur à affecter à l'élément 
		 */
		{
		setItemHeight(currentValue);
		}
	@Override
	public boolean isCancelled()
		{
		return cancelled;
		}

	
	@Override
	public void onAnimationUpdate(ValueAnimator currentAnimation)
		{
		int currentValue = (Integer) currentAnimation.getAnimatedValue();
		applyValue(currentValue);
		if ( currentValue == 0)
			{
			//L'animation est terminée, on remet la taille initiale de l'élément.
			ThreadUtils.getMainHandler().post(new Runnable(){

				@Override
				public void run()
					{
					setItemHeight(startValue);
					}});
			}
		}

	@Override
	public final void release()
		{
		super.release();
		listView = null;
		}

	@Override
	public void start()
		{
		if (view==null || position==listView.getCount()-1)
			{
			end();
			}
		else
			{
			super.start();
			}
		}

	}
