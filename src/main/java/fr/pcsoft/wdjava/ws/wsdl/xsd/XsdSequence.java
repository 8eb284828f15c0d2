package fr.pcsoft.wdjava.ws.wsdl.xsd;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>
 * Le contenu d'un type complexe : la liste de ses particules (suite d'éléments, dérivation d'un type de base).
 * </p>
 */
public class XsdSequence implements Releasable
{
	private LinkedList<XsdParticle>	particles	= null;

	public XsdSequence()
	{
	}

	/**
	 * Ajoute une nouvelle particule à ce contenu.
	 * @return La particule créée.
	 */
	public final XsdParticle createParticle()
	{
		XsdParticle p = new XsdParticle()
		{
		};
		if( particles == null )
		{
			particles = new LinkedList<XsdParticle>();
		}
		particles.add( p );
		return p;
	}

	public final Iterator<XsdParticle> iterateParticles()
	{
		return particles != null ? particles.iterator() : null;
	}

	@Override
	public void release()
	{
		if( particles != null )
		{
			for( XsdParticle p : particles )
			{
				p.release();
			}
			particles.clear();
			particles = null;
		}
	}
}
